/*
 * Reads RabbitMQ server connection settings from a parameter group: credentials, a list of host
 * and port pairs, limits for a commons-pool GenericObjectPoolConfig, and the TryTime and DelayTime
 * values. getParameterDefinition declares these parameters. fillParameter fills them in order:
 * credentials, the server list, the pool settings, then the two timing values. Until fillParameter
 * runs, the getters return null or zero. addServers rejects a repeated host or an empty list with
 * AppException.
 */
package com.meldevel.core.helper.configuration;

import com.k.vo.HostAndPort;
import com.k.vo.UserNameAndPassword;
import com.meldevel.thread.GroupParameter;
import com.meldevel.thread.ParameterLoader;
import com.meldevel.thread.ParameterUtil;
import com.meldevel.util.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class RabbitMQServerConfiguration {

    private List<HostAndPort> hostAndPorts;
    private UserNameAndPassword userNameAndPassword;
    private GenericObjectPoolConfig genericObjectPoolConfig;
    private int tryTime;
    private long delayTime;

    public static Vector getParameterDefinition() {
        Vector vtReturn = new Vector();
        Vector vtDefinition = new Vector();

        vtReturn.add(ParameterUtil.createParameter("Username", "", 2, "256", "", "0"));
        vtReturn.add(ParameterUtil.createParameter("Password", "", 3, "256", "", "0"));

        vtReturn.add(ParameterUtil.createParameter("PoolMaxWaitMillis", "", 2, int.class, "", "0"));
        vtReturn.add(ParameterUtil.createParameter("PoolMaxTotal", "", 2, int.class, "", "0"));
        vtReturn.add(ParameterUtil.createParameter("PoolMaxIdle", "", 2, int.class, "", "0"));
        vtReturn.add(ParameterUtil.createParameter("PoolMinIdle", "", 2, int.class, "", "0"));

        vtReturn.add(ParameterUtil.createParameter("DelayTime", "", 2, long.class, "", "0"));
        vtReturn.add(ParameterUtil.createParameter("TryTime", "", 2, int.class, "", "0"));

        vtDefinition.add(ParameterUtil.createParameter("Host", "", 2, "256", ""));
        vtDefinition.add(ParameterUtil.createParameter("Port", "", 2, "256", ""));
        // Host and Port are both declared as text; addServers converts Port to an int.
        vtReturn.add(ParameterUtil.createParameter("Servers", "", 6, vtDefinition, ""));
        return vtReturn;
    }

    public List<HostAndPort> getHostAndPorts() {
        return hostAndPorts;
    }

    public UserNameAndPassword getUserNameAndPassword() {
        return userNameAndPassword;
    }

    public void setUserNameAndPassword(UserNameAndPassword userNameAndPassword) {
        this.userNameAndPassword = userNameAndPassword;
    }

    public int getTryTime() {
        return tryTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public GenericObjectPoolConfig getGenericObjectPoolConfig() {
        return genericObjectPoolConfig;
    }

    public void fillParameter(GroupParameter groupParameter) throws AppException {
        userNameAndPassword = new UserNameAndPassword(groupParameter.loadString("Username"), groupParameter.loadString("Password"));
        // Servers are loaded before the pool settings. A duplicate or empty server list throws
        // after the credentials are replaced, leaving the pool config, tryTime and delayTime from
        // any earlier call, or null and zero on the first call.
        addServers((Vector) groupParameter.getParameter("Servers"));

        genericObjectPoolConfig = new GenericObjectPoolConfig();
        // setMaxWaitMillis takes a long, so the loaded int is widened.
        genericObjectPoolConfig.setMaxWaitMillis(groupParameter.loadInteger("PoolMaxWaitMillis"));
        genericObjectPoolConfig.setMaxTotal(groupParameter.loadInteger("PoolMaxTotal"));
        genericObjectPoolConfig.setMaxIdle(groupParameter.loadInteger("PoolMaxIdle"));
        genericObjectPoolConfig.setMinIdle(groupParameter.loadInteger("PoolMinIdle"));
        // Pooled objects are validated when borrowed, when returned and while idle.
        genericObjectPoolConfig.setTestOnBorrow(true);
        genericObjectPoolConfig.setTestOnReturn(true);
        genericObjectPoolConfig.setTestWhileIdle(true);
        // With lifo false, idle objects are handed out oldest first.
        genericObjectPoolConfig.setLifo(false);
        tryTime = groupParameter.loadInteger("TryTime");
        delayTime = groupParameter.loadLong("DelayTime");
    }

    protected void addServers(Vector node) throws AppException {
        // The list is replaced before validation, so a failure leaves it partly filled or empty
        // rather than keeping the previous servers.
        hostAndPorts = new ArrayList<>();
        if (node != null) {
            Vector vtUnique = new Vector();
            for (int iIndex = 0; iIndex < node.size(); iIndex++) {
                String ip;
                int port;
                HostAndPort hostAndPort = new HostAndPort();
                Vector vtRow = (Vector) node.get(iIndex);
                // Duplicates are detected by host only. Rows "mq1"/"5672" and "mq1"/"5673" are
                // rejected even though their ports differ.
                if (vtUnique.indexOf(vtRow.get(0)) >= 0) {
                    throw new AppException("MELDEVEL-00010", "", "Servers.Host");
                } else {
                    vtUnique.add(vtRow.get(0));
                    // Update parameter
                    ip = (String) vtRow.get(0);
                    // A non-numeric port throws NumberFormatException instead of AppException.
                    port = Integer.parseInt((String) vtRow.get(1));

                    hostAndPort.setHost(ip);
                    hostAndPort.setPort(port);
                    hostAndPorts.add(hostAndPort);
                }
            }
        }
        // Both a null node and a table with no rows end here with MELDEVEL-93001.
        if (hostAndPorts.isEmpty())
            throw new AppException("MELDEVEL-93001", "", "Server has not be empty");
    }

    protected void addServers(ParameterLoader parameterLoader) throws AppException {
        // Same rules as the Vector overload, but each host and port passes through the static
        // ParameterLoader loaders under its parameter key.
        Vector node = (Vector) parameterLoader.getParameter("Servers");
        hostAndPorts = new ArrayList<>();
        if (node != null) {
            Vector vtUnique = new Vector();
            for (int iIndex = 0; iIndex < node.size(); iIndex++) {
                String ip;
                int port;
                HostAndPort hostAndPort = new HostAndPort();
                Vector vtRow = (Vector) node.get(iIndex);
                // The duplicate check compares the raw first column, before
                // ParameterLoader.loadString processes it.
                if (vtUnique.indexOf(vtRow.get(0)) >= 0) {
                    throw new AppException("MELDEVEL-00010", "", "Servers.Host");
                } else {
                    vtUnique.add(vtRow.get(0));
                    // Update parameter
                    ip = ParameterLoader.loadString("Servers.Host", (String) vtRow.get(0));
                    port = ParameterLoader.loadInteger("Servers.Port", (String) vtRow.get(1));

                    hostAndPort.setHost(ip);
                    hostAndPort.setPort(port);
                    hostAndPorts.add(hostAndPort);
                }
            }
        }
        if (hostAndPorts.isEmpty())
            throw new AppException("MELDEVEL-93001", "", "Server has not be empty");
    }
}
