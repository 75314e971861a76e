/*
 * Turns configuration values loaded through a GroupParameter into a jdiameter configuration, and
 * also publishes the parameter schema those values must follow. The static definition methods
 * build that schema as nested Vectors of groups, list entries with a fixed column order, and flat
 * parameters. processing then reads the values back under dotted keys such as LocalPeer.URI and
 * adds them as jdiameter entries in a fixed order: extensions, the local peer identity with its
 * addresses and applications, timeouts and pools, then peers and realms. List values arrive as row
 * Vectors read by position, so the column order in the definitions and the get indexes must stay
 * in step.
 */
package com.meldevel.core.helper.configuration;

import com.meldevel.thread.GroupParameter;
import com.meldevel.thread.ParameterUtil;
import com.meldevel.util.AppException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdiameter.api.Configuration;
import org.jdiameter.client.impl.helpers.AppConfiguration;
import org.jdiameter.client.impl.helpers.EmptyConfiguration;
import org.jdiameter.client.impl.helpers.ExtensionPoint;
import org.jdiameter.client.impl.helpers.Ordinal;
import org.jdiameter.client.impl.helpers.Parameters;
import org.jdiameter.common.impl.validation.DictionaryImpl;

public class DClientConfiguration extends EmptyConfiguration{

    /**
     * Message timeout in milliseconds, set by addParameters from Parameters.TimeOut; it stays 0
     * until processing has run.
     */
    private long timeout;
    /**
     * Replaced by every addApplicationID call, so after processing it holds the IDs of the last
     * row handled. That is the last realm row when any realms exist, otherwise the last LocalPeer
     * application row, and null if neither list has rows.
     */
    private AppJDConfiguration appConfiguration;

    /**
     * Appends an Extensions entry whose nested rows have two columns, Name then Value.
     * addExtensions reads them as column 0 and column 1, so this order must match.
     */
    public static void definitionExtension( Vector	vtReturn   )
    {
        Vector	vtDefinition  =	new Vector();
        vtDefinition.add(ParameterUtil.createParameter("Name",					"",2,"256","","0"));
        vtDefinition.add(ParameterUtil.createParameter("Value",				"",2,"256","","1"));
        vtReturn.add(ParameterUtil.createParameter("Extensions",				"",6,vtDefinition,"Extensions"));
        return;
    }

    /**
     * Appends the three application-ID columns straight into vtReturn in the order vendor, auth,
     * acct. addApplicationID reads rows at positions 0, 1 and 2, and definitionNetworkReal copies
     * these same three entries to the front of each realm row, so reordering them here shifts
     * every reader.
     */
    public static void definitionApplication( Vector	vtReturn   )
    {
        vtReturn.add(ParameterUtil.createParameter(Parameters.VendorId.name(),				"",1,"9999999999","","0"));
        vtReturn.add(ParameterUtil.createParameter(Parameters.AuthApplId.name(),			"",1,"9999999999","","1"));
        vtReturn.add(ParameterUtil.createParameter(Parameters.AcctApplId.name(),			"",1,"9999999999","","2"));
        return;
    }

    /**
     * Builds the LocalPeer group: scalar identity fields, a nested IPAddresses list and a nested
     * Applications list that uses the application columns. addLocalPeer reads all of these under
     * LocalPeer.<name> keys.
     */
    public static void definitionLocalPeer( Vector	vtReturn   )
    {
        Vector	vtDefinition  =	new Vector();
        Vector	vtDefinitionEntry  =	new Vector();
        Vector	vtApplication  =	new Vector();

        definitionApplication(vtApplication);

        vtDefinition.add(ParameterUtil.createParameter("URI",						"",2,"256",""));
        vtDefinition.add(ParameterUtil.createParameter("Realm",				"",2,"256",""));
        vtDefinition.add(ParameterUtil.createParameter("VendorID",				"",2,"256",""));
        vtDefinition.add(ParameterUtil.createParameter("ProductName",			"",2,"256",""));

        // Each IP address row has a single column, which addLocalPeer reads as column 0 and checks
        // for duplicates.
        vtDefinitionEntry.add(ParameterUtil.createParameter("IPAddress",			"",2,"256",""));
        vtDefinition.add(ParameterUtil.createParameter("IPAddresses",			"",6,vtDefinitionEntry,""));
        vtDefinition.add(ParameterUtil.createParameter("FirmwareRevision",		"",2,"256",""));

        vtDefinition.add(ParameterUtil.createParameter("Applications",			"",6,vtApplication,"Parameters"));

        vtReturn.add(ParameterUtil.createParameter("LocalPeer",				"",9,vtDefinition,"LocalPeer"));
        return;
    }

    /**
     * Peer rows hold name, attempt_connect and rating at positions 0, 1 and 2, which is exactly
     * how addPeer unpacks them.
     */
    public static void definitionNetworkPeer( Vector	vtReturn   )
    {
        Vector	vtDefinitionEntry  =	new Vector();
        vtDefinitionEntry.add(ParameterUtil.createParameter("name",					"",2,"256",""));
        vtDefinitionEntry.add(ParameterUtil.createParameter("attempt_connect",			"",4,boolean.class,""));
        vtDefinitionEntry.add(ParameterUtil.createParameter("rating",					"",2,"256",""));
        vtReturn.add(ParameterUtil.createParameter("Peers",						"",6,vtDefinitionEntry,""));
        return;
    }

    public static void definitionNetworkReal( Vector	vtReturn   )
    {
        Vector	vtApplication  =	new Vector();
        definitionApplication(vtApplication);

        Vector	vtRealmDefine  =	new Vector();
        // Application columns go first, so realm rows carry vendor, auth and acct at positions 0
        // to 2 and name, peers and local_action at 3 to 5; addRealm and addApplicationID both
        // depend on this layout.
        vtRealmDefine.addAll(vtApplication);
        vtRealmDefine.add(ParameterUtil.createParameter("name",					"",2,"256",""));
        vtRealmDefine.add(ParameterUtil.createParameter("peers",					"",2,"256",""));
        vtRealmDefine.add(ParameterUtil.createParameter("local_action",				"",2,"256",""));
        vtReturn.add(ParameterUtil.createParameter("Realms",					"",6,vtRealmDefine,""));
        return;
    }

    /**
     * Describes the flat Parameters group; addParameters reads each entry as Parameters.<name>.
     * The PeerFSMThreadCount key is built from the enum name both here and in addParameters, so
     * the two stay in agreement.
     */
    public static void definitionParameter( Vector	vtReturn   )
    {
        Vector	vtDefinition  =	new Vector();

        vtDefinition.add(ParameterUtil.createParameter("QueueSize",							"",2,int.class,""));
        vtDefinition.add(ParameterUtil.createParameter("UseUriAsFqdn",							"",4,boolean.class,""));
        vtDefinition.add(ParameterUtil.createParameter("AcceptUndefinedPeer",					"",4,boolean.class,""));
        vtDefinition.addElement(ParameterUtil.createParameter(Parameters.PeerFSMThreadCount.name(),		"",1,"999999","PeerFSMThreadCount."));
        vtDefinition.addElement(ParameterUtil.createParameter("ThreadGroupSize",				"",1,"999999","ThreadGroupSize"));
        vtDefinition.addElement(ParameterUtil.createParameter("ProcessingMessageTimerSize",	"",1,"999999","ProcessingMessageTimerSize"));
        vtDefinition.addElement(ParameterUtil.createParameter("PeerOverloadTimerSize",			"",1,"999999","PeerOverloadTimerSize"));

        vtDefinition.addElement(ParameterUtil.createParameter("DuplicationMessageTimerSize",	"",1,"999999","DuplicationMessageTimerSize"));
        vtDefinition.addElement(ParameterUtil.createParameter("RedirectMessageTimerSize",		"",1,"999999","RedirectMessageTimerSize"));
        vtDefinition.addElement(ParameterUtil.createParameter("StatisticTimerSize",			"",1,"999999","StatisticTimerSize"));
        vtDefinition.addElement(ParameterUtil.createParameter("ConnectionTimerSize",			"",1,"999999","ConnectionTimerSize"));

        vtDefinition.addElement(ParameterUtil.createParameter("ApplicationSessionSize",		"",1,"999999","ApplicationSessionSize"));

        vtDefinition.addElement(ParameterUtil.createParameter("DictionaryEnabled",				"",4,new String[]{"Y","N"},""));
        vtDefinition.addElement(ParameterUtil.createParameter("TimeOut",						"",1,"999999","TimeOut"));
        vtDefinition.addElement(ParameterUtil.createParameter("RequestTableSize",						"",1,"999999","RequestTableSize"));
        vtDefinition.addElement(ParameterUtil.createParameter("RequestTableCleanSize",						"",1,"999999","RequestTableSize"));

        vtReturn.add(ParameterUtil.createParameter("Parameters",				"",9,vtDefinition,"Parameters"));
        return;
    }

    /**
     * Assembles the full schema in the order Extensions, LocalPeer, Networks, Parameters. Peers
     * and Realms are nested inside Networks, which is why addNetwork reads them as Networks.Peers
     * and Networks.Realms.
     */
    public static Vector getParameterDefinition(   )
    {
        Vector  vtReturn  =	new Vector();
        definitionExtension(vtReturn);
        definitionLocalPeer(vtReturn);

        Vector vtDefinition  =	new Vector();
        definitionNetworkPeer(vtDefinition);
        definitionNetworkReal(vtDefinition);

        vtReturn.add(ParameterUtil.createParameter("Networks",					"",9,vtDefinition,"LocalPeer"));
        definitionParameter(vtReturn);

        return vtReturn;

    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public AppJDConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public void setAppConfiguration(AppJDConfiguration appConfiguration) {
        this.appConfiguration = appConfiguration;
    }

    /**
     * Applies all loaded values to this configuration. The order matters for appConfiguration:
     * addLocalPeer sets it for each local application row, then addNetwork overwrites it for each
     * realm row. The stack name passed to addParameters only prefixes the concurrent-entity
     * descriptions.
     */
    public void processing(GroupParameter parameterLoader) throws AppException {
        addExtensions(parameterLoader);
        addLocalPeer(parameterLoader);
        addParameters(parameterLoader, "ESP");
        addNetwork(parameterLoader);
    }

    /**
     * Builds a child configuration holding the table size and the clear size and stores it under
     * the given key, so both values travel together as one entry.
     */
    protected void addRequestTable(org.jdiameter.server.impl.helpers.Parameters name, int size, int cleansize) {
        AppConfiguration tableConfiguration = getInstance();
        tableConfiguration.
                add(org.jdiameter.server.impl.helpers.Parameters.RequestTableSize, size).
                add(org.jdiameter.server.impl.helpers.Parameters.RequestTableClearSize, cleansize);
        add(name, tableConfiguration);
    }

    /**
     * Reads the Parameters.* values and adds timeouts, the request table, concurrency pools,
     * dictionary, FSM thread count and peer-handling flags to this configuration, setting the
     * timeout field as a side effect.
     */
    protected void addParameters(GroupParameter parameterLoader, String stackName) throws AppException {
        addRequestTable(
                org.jdiameter.server.impl.helpers.Parameters.RequestTable,
                parameterLoader.loadInteger("Parameters.RequestTableSize"),
                parameterLoader.loadInteger("Parameters.RequestTableCleanSize"));
        // TimeOut is configured in seconds; internal timeouts fall back to 20s when it is below 5s
        timeout = parameterLoader.loadLong("Parameters.TimeOut")* 1000;
        // Example: TimeOut 3 gives timeout 3000, which is below 5000, so the stop, CEA, IAC, DWA,
        // DPA and REC timeouts become 20000 while MessageTimeOut stays 3000; TimeOut 10 gives
        // 10000 for all of them.
        long internalTimeout = (timeout < 5000)?20000L:timeout;
        add(Parameters.MessageTimeOut, timeout);
        add(Parameters.StopTimeOut, internalTimeout);
        add(Parameters.CeaTimeOut, internalTimeout);
        add(Parameters.IacTimeOut, internalTimeout);
        add(Parameters.DwaTimeOut, internalTimeout);
        add(Parameters.DpaTimeOut, internalTimeout);
        add(Parameters.RecTimeOut, internalTimeout);
        // Duplicate protection is always switched on, whatever values were loaded.
        add(org.jdiameter.server.impl.helpers.Parameters.DuplicateProtection, Boolean.TRUE);

        // Each concurrent entity is a child configuration with a name, a description prefixed by
        // stackName and, in most cases, a pool size; all of them are collected and added together
        // under Concurrent.
        List<Configuration> items = new ArrayList<Configuration>();
        AppConfiguration threadGroup = getInstance();
        threadGroup.add(Parameters.ConcurrentEntityName, "ThreadGroup");
        threadGroup.add(Parameters.ConcurrentEntityDescription, stackName + " - ThreadGroup");

        int size = 64;
        // The ThreadGroup entry gets a pool size only when the value parses. Integer.parseInt
        // throws NumberFormatException for null as well as for non-numeric text, so in either case
        // the entry is added without a pool size.
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.ThreadGroupSize"));
            threadGroup.add(Parameters.ConcurrentEntityPoolSize, size);
        }catch(NumberFormatException nfe) {}

        items.add(threadGroup);

        AppConfiguration processingMessageTimer = getInstance();
        processingMessageTimer.add(Parameters.ConcurrentEntityName, "ProcessingMessageTimer");
        processingMessageTimer.add(Parameters.ConcurrentEntityDescription, stackName + " - ProcessingMessageTimer");

        // Unlike the thread group, size is reset to 1 first and the pool size is added after the
        // try, so a missing or non-numeric value still yields a pool size of 1. The same pattern
        // repeats for each timer below.
        size = 1;
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.ProcessingMessageTimerSize"));
        }catch(NumberFormatException nfe) {}

        processingMessageTimer.add(Parameters.ConcurrentEntityPoolSize, size);
        items.add(processingMessageTimer);

        AppConfiguration peerOverloadTimer = getInstance();
        peerOverloadTimer.add(Parameters.ConcurrentEntityName, "PeerOverloadTimer");
        peerOverloadTimer.add(Parameters.ConcurrentEntityDescription, stackName + " - PeerOverloadTimer");

        size = 1;
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.PeerOverloadTimerSize"));
        }catch(NumberFormatException nfe) {}

        peerOverloadTimer.add(Parameters.ConcurrentEntityPoolSize, size);
        items.add(peerOverloadTimer);

        AppConfiguration duplicationMessageTimer = getInstance();
        duplicationMessageTimer.add(Parameters.ConcurrentEntityName, "DuplicationMessageTimer");
        duplicationMessageTimer.add(Parameters.ConcurrentEntityDescription, stackName + " - DuplicationMessageTimer");

        size = 1;
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.DuplicationMessageTimerSize"));
        }catch(NumberFormatException nfe) {}

        duplicationMessageTimer.add(Parameters.ConcurrentEntityPoolSize, size);
        items.add(duplicationMessageTimer);

        AppConfiguration redirectMessageTimer = getInstance();
        redirectMessageTimer.add(Parameters.ConcurrentEntityName, "RedirectMessageTimer");
        redirectMessageTimer.add(Parameters.ConcurrentEntityDescription, stackName + " - RedirectMessageTimer");

        size = 1;
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.RedirectMessageTimerSize"));
        }catch(NumberFormatException nfe) {}

        redirectMessageTimer.add(Parameters.ConcurrentEntityPoolSize, size);
        items.add(redirectMessageTimer);

        AppConfiguration statisticTimer = getInstance();
        statisticTimer.add(Parameters.ConcurrentEntityName, "StatisticTimer");
        statisticTimer.add(Parameters.ConcurrentEntityDescription, stackName + " - StatisticTimer");

        size = 1;
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.StatisticTimerSize"));
        }catch(NumberFormatException nfe) {}

        statisticTimer.add(Parameters.ConcurrentEntityPoolSize, size);
        items.add(statisticTimer);

        AppConfiguration connectionTimer = getInstance();
        connectionTimer.add(Parameters.ConcurrentEntityName, "ConnectionTimer");
        connectionTimer.add(Parameters.ConcurrentEntityDescription, stackName + " - ConnectionTimer");

        size = 1;
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.ConnectionTimerSize"));
        }catch(NumberFormatException nfe) {}

        connectionTimer.add(Parameters.ConcurrentEntityPoolSize, size);
        items.add(connectionTimer);

        AppConfiguration applicationSession = getInstance();
        applicationSession.add(Parameters.ConcurrentEntityName, "ApplicationSession");
        applicationSession.add(Parameters.ConcurrentEntityDescription, stackName + " - ApplicationSession");

        // size is not reset here and the pool size is added inside the try, so ApplicationSession
        // gets a pool size only when its own value parses.
        try{
            size = Integer.parseInt((String) parameterLoader.getParameter("Parameters.ApplicationSessionSize"));
            applicationSession.add(Parameters.ConcurrentEntityPoolSize,     size);
        }catch(NumberFormatException nfe) {}

        items.add(applicationSession);

        // The array keeps insertion order: ThreadGroup, the six timers, then ApplicationSession.
        add(Parameters.Concurrent, items.toArray(new Configuration[items.size()]));

        List<Configuration> dicConfigs = new ArrayList<Configuration>();
        // Any value other than exactly N enables the dictionary; either way the flag is added as a
        // single-entry Dictionary array further down.
        boolean dictionaryEnabled = !parameterLoader.loadYesNo("Parameters.DictionaryEnabled").equals("N");
        AppConfiguration dicConfig = getInstance();
        dicConfig.add(Parameters.DictionaryEnabled, dictionaryEnabled);
        dicConfigs.add(dicConfig);

        // When enabled, the shared DictionaryImpl instance is configured from
        // configuration/dictionary.xml under the process working directory. A missing file becomes
        // an AppException; the stream is closed in the finally block even when configure throws,
        // and an error from close is ignored.
        if (dictionaryEnabled) {
            DictionaryImpl dictionary = (DictionaryImpl) DictionaryImpl.INSTANCE;
            InputStream config = null;
            try {
                config = new FileInputStream(new File(System.getProperty("user.dir") + "/configuration/dictionary.xml"));
            } catch (FileNotFoundException e) {
                throw new AppException(e,"read dictionary file error");
            }
            try{
                dictionary.configure(config);
            }finally{
                try{ config.close(); }catch(IOException ioe) {}
            }
        }
        add(Parameters.Dictionary, dicConfigs.toArray(new Configuration[dicConfigs.size()]));

        // Defaults to 1 when the value is missing or not numeric, since both cases throw
        // NumberFormatException inside the try.
        int fsmThreadCount   = 1;
        try{
            fsmThreadCount = Integer.parseInt((String) parameterLoader.getParameter("Parameters."+Parameters.PeerFSMThreadCount.name()));
        }catch(NumberFormatException nfe) {}
        add(Parameters.PeerFSMThreadCount, fsmThreadCount);


        // Only the exact string Y turns these flags on. QueueSize has no fallback: a non-numeric
        // value throws NumberFormatException out of this method.
        add(Parameters.UseUriAsFqdn,           parameterLoader.getParameter("Parameters.UseUriAsFqdn").equals("Y"));
        add(Parameters.QueueSize,              Integer.parseInt(
                (String) parameterLoader.getParameter("Parameters.QueueSize")));

        add(org.jdiameter.server.impl.helpers.Parameters.AcceptUndefinedPeer,
                parameterLoader.getParameter("Parameters.AcceptUndefinedPeer").equals("Y"));
    }

    /**
     * Peers are added first, then the realm table built from the Networks.Realms rows.
     */
    protected void addNetwork(GroupParameter parameterLoader) throws AppException {
        addPeers(parameterLoader);
        Vector vector = (Vector) parameterLoader.getParameter("Networks.Realms");
        addRealms(vector);
    }

    /**
     * Converts each Networks.Peers row into a peer entry; with a null list PeerTable is still
     * added, built from an empty list.
     */
    protected void addPeers(GroupParameter parameterLoader) throws AppException {
        ArrayList<Configuration> items = new ArrayList<Configuration>();
        Vector  node = (Vector) parameterLoader.getParameter("Networks.Peers");
        if (node != null) {
            int iIndex = 0;
            while (iIndex < node.size())
            {
                Vector  vtRow = (Vector) node.get(iIndex);
                items.add(addPeer(vtRow));
                iIndex++;
            }//end while
        }
        add(Parameters.PeerTable, items.toArray(EMPTY_ARRAY));
    }

    /**
     * Same pattern as addPeers: every row becomes a RealmEntry wrapper, and a null list still
     * produces a RealmTable entry built from an empty list.
     */
    protected void addRealms(Vector node) {
        ArrayList<Configuration> items = new ArrayList<Configuration>();
        if (node != null)
        {
            int iIndex = 0;
            while (iIndex < node.size())
            {
                Vector  vtRow = (Vector) node.get(iIndex);
                items.add(addRealm(vtRow));
                iIndex++;
            }
        }

        add(Parameters.RealmTable, items.toArray(EMPTY_ARRAY));
    }

    /**
     * Reads a realm row by position: columns 0 to 2 give the application IDs, 3 the realm name, 4
     * the hosts and 5 the local action. Each realm is marked static with an expiry time of 1 and
     * wrapped in its own child under RealmEntry. Calling addApplicationID here also replaces
     * appConfiguration.
     */
    protected  Configuration addRealm(Vector node) {
        AppConfiguration realmEntry = getInstance();
        realmEntry.
                add(Parameters.ApplicationId, new Configuration[]{addApplicationID(node)}).
                add(org.jdiameter.server.impl.helpers.Parameters.RealmName, (String) node.get(3)).
                add(org.jdiameter.server.impl.helpers.Parameters.RealmHosts,
                        (String) node.get(4)).
                add(org.jdiameter.server.impl.helpers.Parameters.RealmLocalAction,
                        (String) node.get(5)).
                add(org.jdiameter.server.impl.helpers.Parameters.RealmEntryIsDynamic, Boolean.FALSE).
                add(org.jdiameter.server.impl.helpers.Parameters.RealmEntryExpTime, 1L);

        return getInstance().add(Parameters.RealmEntry, realmEntry);
    }


    /**
     * Unpacks a peer row as name, attempt flag, rating. The rating must be an integer string or
     * parseInt throws NumberFormatException; only an attempt value of exactly Y enables connection
     * attempts.
     */
    protected Configuration addPeer(Vector vtRow) {
        String rating = (String) vtRow.get(2);
        String connecting = (String) vtRow.get(1);
        String name = (String) vtRow.get(0);

        AppConfiguration c = getInstance();
        c.add(Parameters.PeerRating, Integer.parseInt(rating));
        c.add(org.jdiameter.server.impl.helpers.Parameters.PeerAttemptConnection,
                connecting.equals("Y"));
        c.add(Parameters.PeerName, name);
        return c;
    }

    /**
     * Adds the local identity first, loading VendorID and FirmwareRevision as longs. IP addresses
     * are checked for duplicates on column 0 using equals, so listing one address twice throws
     * AppException with the key LocalPeer.IPAddresses before OwnIPAddresses is added. The
     * applications list is handled last.
     */
    protected void addLocalPeer(GroupParameter parameterLoader) throws AppException {
        add(Parameters.OwnDiameterURI, parameterLoader.loadString("LocalPeer.URI"));
        add(Parameters.OwnRealm, parameterLoader.loadString("LocalPeer.Realm"));
        add(Parameters.OwnVendorID, parameterLoader.loadLong("LocalPeer.VendorID"));
        add(Parameters.OwnProductName, parameterLoader.loadString("LocalPeer.ProductName"));
        add(Parameters.OwnFirmwareRevision, parameterLoader.loadLong("LocalPeer.FirmwareRevision"));

        ArrayList<Configuration> items = new ArrayList<Configuration>();

        Vector  node = (Vector) parameterLoader.getParameter("LocalPeer.IPAddresses");
        if (node != null) {
            int i = 0;
            Vector vtUnique = new Vector();
            while (i < node.size()) {
                Vector  vtRow = (Vector) node.get(i);
                if (vtUnique.indexOf(vtRow.get(0)) >= 0)
                    throw new AppException("MELDEVEL-00010","","LocalPeer.IPAddresses");
                vtUnique.add(vtRow.get(0));
                items.add(addIPAddressItem((String) vtRow.get(0)));
                i++;
            }//end while
        }
        add(org.jdiameter.server.impl.helpers.Parameters.OwnIPAddresses, items.toArray(EMPTY_ARRAY));

        Vector vtApplication  =	(Vector) parameterLoader.getParameter("LocalPeer.Applications");
        addApplications(vtApplication);

    }

    /**
     * Turns each application row into a child with vendor, auth and acct IDs; a null list yields
     * an ApplicationId entry built from an empty list.
     */
    protected void addApplications(Vector node) {
        ArrayList<Configuration> items = new ArrayList<Configuration>();

        if (node != null) {
            int i = 0;
            while (i < node.size()) {
                Vector  vtRow = (Vector)node.get(i);
                items.add(addApplicationID(vtRow));
                i++;
            }
        }
        add(Parameters.ApplicationId, items.toArray(EMPTY_ARRAY));
    }

    /**
     * Reads columns 0, 1 and 2 as vendor, auth and acct IDs; for example a row of 100, 4 and 3
     * gives VendorId 100, AuthApplId 4 and AcctApplId 3. A non-numeric column throws
     * NumberFormatException. Each call replaces appConfiguration with a new AppJDConfiguration, so
     * only the last row processed is kept there.
     */
    protected  Configuration addApplicationID(Vector vtRow){
        AppConfiguration e = getInstance();
        AppJDConfiguration appJDConfiguration = new AppJDConfiguration();
        appJDConfiguration.setlAcctApplId(Long.parseLong((String)vtRow.get(2)));
        appJDConfiguration.setlAuthenApplId(Long.parseLong((String)vtRow.get(1)));
        appJDConfiguration.setVendorID(Long.parseLong((String) vtRow.get(0)));
        setAppConfiguration(appJDConfiguration);

        e.add(Parameters.VendorId, Long.parseLong((String) vtRow.get(0)));
        e.add(Parameters.AuthApplId, Long.parseLong((String) vtRow.get(1)));
        e.add(Parameters.AcctApplId, Long.parseLong((String) vtRow.get(2)));
        return e;
    }

    /**
     * Wraps one address in its own child configuration, which is the form OwnIPAddresses lists its
     * items in.
     */
    protected Configuration addIPAddressItem(String ip) {
        return getInstance().add(Parameters.OwnIPAddress, ip);
    }

    /**
     * Each Extensions row is Name then Value, and a repeated name throws AppException with the key
     * Extensions.Name. Both columns pass through GroupParameter.loadString with their key before
     * use. Names matching none of the branches are skipped without error; AgentConfiguration is
     * added directly to this configuration rather than into the internal extensions, and
     * NetworkGuard, NetWork and OverloadManager use the server-side extension points.
     */
    protected void addExtensions(GroupParameter parameterLoader) throws AppException {
        Vector  node = (Vector) parameterLoader.getParameter("Extensions");
        if (node != null)
        {
            int iIndex = 0;
            Vector vtUnique  = new Vector();
            while (iIndex < node.size())
            {
                Vector  vtRow  =	(Vector) node.get(iIndex);
                if (vtUnique.indexOf(vtRow.get(0)) >= 0)
                    throw new AppException("MELDEVEL-00010","","Extensions.Name");

                vtUnique.add(vtRow.get(0));

                // Read extension name and value
                String strName = GroupParameter.loadString("Extensions.Name",(String) vtRow.get(0));
                String strValue =  GroupParameter.loadString("Extensions.Value", (String) vtRow.get(1));

                // Add extensions for different types
                if (strName.equals("MetaData"))
                    addInternalExtension(ExtensionPoint.InternalMetaData,strValue);
                else if (strName.equals("MessageParser"))
                    addInternalExtension(ExtensionPoint.InternalMessageParser,strValue);
                else if (strName.equals("ElementParser"))
                    addInternalExtension(ExtensionPoint.InternalElementParser,strValue);
                else if (strName.equals("RouterEngine"))
                    addInternalExtension(ExtensionPoint.InternalRouterEngine,strValue);
                else if (strName.equals("PeerController"))
                    addInternalExtension(ExtensionPoint.InternalPeerController,strValue);
                else if (strName.equals("RealmController"))
                    addInternalExtension(ExtensionPoint.InternalRealmController,strValue);
                else if (strName.equals("SessionFactory"))
                    addInternalExtension(ExtensionPoint.InternalSessionFactory,strValue);
                else if (strName.equals("TransportFactory"))
                    addInternalExtension(ExtensionPoint.InternalTransportFactory,strValue);
                else if (strName.equals("Connection"))
                    addInternalExtension(ExtensionPoint.InternalConnectionClass,strValue);
                else if (strName.equals("NetworkGuard"))
                    addInternalExtension(org.jdiameter.server.impl.helpers.ExtensionPoint.InternalNetworkGuard,strValue);
                else if (strName.equals("PeerFsmFactory"))
                    addInternalExtension(ExtensionPoint.InternalPeerFsmFactory,strValue);
                else if (strName.equals("StatisticFactory"))
                    addInternalExtension(ExtensionPoint.InternalStatisticFactory,strValue);
                else if (strName.equals("ConcurrentFactory"))
                    addInternalExtension(ExtensionPoint.InternalConcurrentFactory,strValue);
                else if (strName.equals("ConcurrentEntityFactory"))
                    addInternalExtension(ExtensionPoint.InternalConcurrentEntityFactory,strValue);
                else if (strName.equals("StatisticProcessor"))
                    addInternalExtension(ExtensionPoint.InternalStatisticProcessor,strValue);
                else if (strName.equals("NetWork"))
                    addInternalExtension(org.jdiameter.server.impl.helpers.ExtensionPoint.InternalNetWork,strValue);
                else if (strName.equals("SessionDatasource"))
                    addInternalExtension(ExtensionPoint.InternalSessionDatasource,strValue);
                else if (strName.equals("TimerFacility"))
                    addInternalExtension(ExtensionPoint.InternalTimerFacility,strValue);
                else if (strName.equals("AgentRedirect"))
                    addInternalExtension(ExtensionPoint.InternalAgentRedirect,strValue);
                else if (strName.equals("AgentConfiguration"))
                    add (ExtensionPoint.InternalAgentConfiguration, strValue);
                else if (strName.equals("AgentProxy"))
                    addInternalExtension(ExtensionPoint.InternalAgentProxy,strValue);
                else if (strName.equals("OverloadManager"))
                    addInternalExtension(org.jdiameter.server.impl.helpers.ExtensionPoint.InternalOverloadManager,strValue);

                iIndex++;
            }//end while
        }
    }

    /**
     * Fetches the extension children of this configuration, picks the one at the Internal index
     * and adds the value under the given extension point there. It changes that child in place and
     * relies on it already being present.
     */
    protected void addInternalExtension(Ordinal ep, String value) {

        Configuration[] extensionConfs = getChildren(Parameters.Extensions.ordinal());
        AppConfiguration internalExtensions = ((AppConfiguration) extensionConfs[ExtensionPoint.Internal.id()]);
        internalExtensions.add(ep, value);


    }
}
