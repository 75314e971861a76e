/*
 * Builds a JDiameter client configuration from a parameter group. getParameterDefinition describes
 * the expected parameters: extensions, the local peer, a "Networks" group holding the Peers and
 * Realms definitions, and general parameters. processing reads the same sections back. addPeers
 * stores a one-entry peer table and records the destination host taken from the peer name.
 * addRealms stores a one-entry realm table with a single application-id entry and records the
 * destination realm. destHost and destReal are assigned only by these two steps or by their public
 * setters, so they stay null until one of them runs.
 */
package com.meldevel.core.helper.configuration;

import com.meldevel.thread.GroupParameter;
import com.meldevel.thread.ParameterUtil;
import com.meldevel.util.AppException;

import java.util.ArrayList;
import java.util.Vector;

import org.jdiameter.api.Configuration;
import org.jdiameter.client.impl.helpers.AppConfiguration;
import org.jdiameter.client.impl.helpers.Parameters;

public class JDClientConfiguration extends DClientConfiguration {

    private String destReal;
    private String destHost;


    public static Vector getParameterDefinition() {
        Vector vtReturn = new Vector();

        definitionExtension(vtReturn);
        definitionLocalPeer(vtReturn);
        Vector vtDefinition = new Vector();
        definitionNetworkPeer2(vtDefinition);
        definitionNetworkReal2(vtDefinition);
        // Peers and Realms are nested in a group named "Networks", which is why addPeers and
        // addRealms read keys prefixed with "Networks.".
        vtReturn.add(ParameterUtil.createParameter("Networks", "", 9, vtDefinition, "LocalPeer"));

        definitionParameter(vtReturn);
        return vtReturn;
    }

    public static void definitionNetworkPeer2(Vector vtReturn) {
        Vector vtDefinitionEntry = new Vector();
        vtDefinitionEntry.add(ParameterUtil.createParameter("name", "", 2, "256", ""));
        vtDefinitionEntry.add(ParameterUtil.createParameter("attempt_connect", "", 4, boolean.class, ""));
        vtDefinitionEntry.add(ParameterUtil.createParameter("rating", "", 2, "256", ""));
        vtReturn.add(ParameterUtil.createParameter("Peers", "", 9, vtDefinitionEntry, ""));
    }

    public static void definitionNetworkReal2(Vector vtReturn) {
        Vector vtApplication = new Vector();
        definitionApplication(vtApplication);

        Vector vtRealmDefine = new Vector();
        // The parameters produced by definitionApplication come first, so they sit in the same
        // Realms group as name, peers and local_action.
        vtRealmDefine.addAll(vtApplication);
        vtRealmDefine.add(ParameterUtil.createParameter("name", "", 2, "256", ""));
        vtRealmDefine.add(ParameterUtil.createParameter("peers", "", 2, "256", ""));
        vtRealmDefine.add(ParameterUtil.createParameter("local_action", "", 2, "256", ""));
        vtReturn.add(ParameterUtil.createParameter("Realms", "", 9, vtRealmDefine, ""));

    }

    /**
     * Getter
     *
     * @return the destReal
     */
    public String getDestReal() {
        return destReal;
    }

    /**
     * Setter
     *
     * @param destReal the destReal to set
     */
    public void setDestReal(String destReal) {
        this.destReal = destReal;
    }

    /**
     * Getter
     *
     * @return the destHost
     */
    public String getDestHost() {
        return destHost;
    }

    /**
     * Setter
     *
     * @param destHost the destHost to set
     */
    public void setDestHost(String destHost) {
        this.destHost = destHost;
    }

    @Override
    public void processing(GroupParameter parameterLoader) throws AppException {
        addExtensions(parameterLoader);
        addLocalPeer(parameterLoader);
        addParameters(parameterLoader, "ESP");
        addNetwork(parameterLoader);
    }

    @Override
    protected void addNetwork(GroupParameter parameterLoader) throws AppException {
        addPeers(parameterLoader);
        addRealms(parameterLoader);
    }

    @Override
    protected void addPeers(GroupParameter parameterLoader) throws AppException {
        ArrayList<Configuration> items = new ArrayList<Configuration>();
        /**
         * "Networks.Peers.rating" "Networks.Peers.attempt_connect" "Networks.Peers.name"
         */
        AppConfiguration c = getInstance();

        c.add(Parameters.PeerRating, parameterLoader.loadInteger("Networks.Peers.rating"));
        // Connection attempts are enabled only when the loaded text is exactly "Y"; any other
        // text, such as "y" or "true", gives false.
        c.add(org.jdiameter.server.impl.helpers.Parameters.PeerAttemptConnection,
                parameterLoader.loadString("Networks.Peers.attempt_connect").equals("Y"));
        c.add(Parameters.PeerName, parameterLoader.loadString("Networks.Peers.name"));

        String host = parameterLoader.loadString("Networks.Peers.name");
        if (host.startsWith("aaa://")) {
            host = host.replace("aaa://", "").split(":")[0];
        }
        setDestHost(host);
        // The peer table is always built with this one entry, so only one configured peer reaches
        // PeerTable.
        items.add(c);

        // Set default
        add(Parameters.PeerTable, items.toArray(EMPTY_ARRAY));
    }

    protected void addRealms(GroupParameter parameterLoader) throws AppException {
        ArrayList<Configuration> items = new ArrayList<Configuration>();
        AppConfiguration realmEntry = getInstance();
        /**
         * "Networks.Realms.AcctApplId"
         * "Networks.Realms.AuthApplId"
         * "Networks.Realms.VendorId"
         * "Networks.Realms.name"
         * "Networks.Realms.peers"
         * "Networks.Realms.local_action"
         */
        AppConfiguration e = getInstance();
        // The three application ids are also kept through setAppConfiguration, so they stay
        // available outside the JDiameter realm entry.
        AppJDConfiguration appJDConfiguration = new AppJDConfiguration();
        appJDConfiguration.setlAcctApplId(parameterLoader.loadLong("Networks.Realms.AcctApplId"));
        appJDConfiguration.setlAuthenApplId(parameterLoader.loadLong("Networks.Realms.AuthApplId"));
        appJDConfiguration.setVendorID(parameterLoader.loadLong("Networks.Realms.VendorId"));
        setAppConfiguration(appJDConfiguration);

        e.add(Parameters.VendorId, appJDConfiguration.getVendorID());
        e.add(Parameters.AuthApplId, appJDConfiguration.getlAuthenApplId());
        e.add(Parameters.AcctApplId, appJDConfiguration.getlAcctApplId());

        // The realm entry holds one application-id configuration, the realm name, its peer list
        // and its local action. It is marked as not dynamic, with an expiry time of 1.
        realmEntry
                .add(Parameters.ApplicationId, new Configuration[]{e})
                .add(org.jdiameter.server.impl.helpers.Parameters.RealmName, parameterLoader.loadString("Networks.Realms.name"))
                .add(org.jdiameter.server.impl.helpers.Parameters.RealmHosts,
                        parameterLoader.loadString("Networks.Realms.peers"))
                .add(org.jdiameter.server.impl.helpers.Parameters.RealmLocalAction,
                        parameterLoader.loadString("Networks.Realms.local_action"))
                .add(org.jdiameter.server.impl.helpers.Parameters.RealmEntryIsDynamic, false)
                .add(org.jdiameter.server.impl.helpers.Parameters.RealmEntryExpTime, 1L);
        // The destination realm is the same configured realm name that is written into the realm
        // entry.
        setDestReal(parameterLoader.loadString("Networks.Realms.name"));
        // Added connects
        items.add(getInstance().add(Parameters.RealmEntry, realmEntry));
        // Set default
        add(Parameters.RealmTable, items.toArray(EMPTY_ARRAY));
    }


}
