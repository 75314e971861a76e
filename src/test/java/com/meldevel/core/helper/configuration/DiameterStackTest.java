/*
 * Runs real jDiameter stacks over loopback to check that client configurations built from
 * parameters can reach a server whose configuration JDConfiguration builds. The helpers turn
 * string arrays into row tables, pick free ports and fill the LocalPeer and Parameters values that
 * both sides share. assertClientReachesServer then adds the server's peer and realm tables, starts
 * the server and then the client, and waits for the client's first peer to reach OKAY. Each test
 * builds one kind of client configuration, checks a derived field and hands it to that helper.
 */
package com.meldevel.core.helper.configuration;

import com.meldevel.thread.GroupParameter;
import org.jdiameter.api.Configuration;
import org.jdiameter.api.Mode;
import org.jdiameter.api.Peer;
import org.jdiameter.api.PeerState;
import org.jdiameter.api.PeerTable;
import org.jdiameter.api.Stack;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class DiameterStackTest {

    /**
     * Each String[] becomes one row Vector. This gives the Vector-of-row-Vectors form that table
     * values take, and a call with two rows gives a two-row table.
     */
    static Vector<Vector<String>> table(String[]... rows) {
        Vector<Vector<String>> table = new Vector<>();
        for (String[] row : rows)
            table.add(new Vector<>(Arrays.asList(row)));
        return table;
    }

    static int freePort() throws Exception {
        // Port 0 makes the operating system choose a free port. The socket closes on return, so a
        // stack can bind the same port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Values of a stack's groups: local peer and parameters */
    static Map<String, Object> stackValues(String uri, String realm) {
        Map<String, Object> values = new HashMap<>();
        values.put("LocalPeer.URI", uri);
        values.put("LocalPeer.Realm", realm);
        values.put("LocalPeer.VendorID", "0");
        values.put("LocalPeer.ProductName", "meldevel");
        values.put("LocalPeer.FirmwareRevision", "1");
        values.put("LocalPeer.IPAddresses", table(new String[]{"127.0.0.1"}));
        // The row holds the vendor ID, the authentication application ID and the accounting
        // application ID, in that order, as JDConfigurationTest asserts (10415, 4, 3).
        values.put("LocalPeer.Applications", table(new String[]{"10415", "4", "3"}));
        values.put("Parameters.RequestTableSize", "1024");
        values.put("Parameters.RequestTableCleanSize", "64");
        values.put("Parameters.TimeOut", "30");
        values.put("Parameters.ThreadGroupSize", "4");
        // "N" keeps dictionary loading off for these stacks. JDConfigurationTest shows that "Y"
        // makes processing read a dictionary file, which can fail.
        values.put("Parameters.DictionaryEnabled", "N");
        values.put("Parameters.UseUriAsFqdn", "N");
        values.put("Parameters.QueueSize", "1000");
        values.put("Parameters.AcceptUndefinedPeer", "Y");
        return values;
    }

    /** Starts a server stack made by JDConfiguration and the client stack, and checks the client's peer is OKAY */
    static void assertClientReachesServer(Configuration client, int serverPort, int clientPort) throws Exception {
        Map<String, Object> server = stackValues("aaa://127.0.0.1:" + serverPort, "server.realm");
        // The peer row uses the same column order as the client test's dotted keys: name,
        // attempt_connect, rating. It names the client's own URI and port, so the server knows the
        // client.
        server.put("Networks.Peers", table(new String[]{"aaa://localhost:" + clientPort, "N", "1"}));
        // The realm row follows the order VendorId, AuthApplId, AcctApplId, name, peers,
        // local_action. It matches the application IDs of the shared Applications row.
        server.put("Networks.Realms", table(new String[]{"10415", "4", "3", "client.realm", "localhost", "LOCAL"}));
        JDConfiguration serverConfiguration = new JDConfiguration();
        serverConfiguration.processing(new GroupParameter(server));

        // The server uses jDiameter's server implementation and the client uses the client
        // implementation.
        Stack serverStack = new org.jdiameter.server.impl.StackImpl();
        Stack clientStack = new org.jdiameter.client.impl.StackImpl();
        // The finally block stops both stacks even when init, start or the assertion fails, so
        // their threads and ports do not outlive the test.
        try {
            serverStack.init(serverConfiguration);
            serverStack.start();
            clientStack.init(client);
            // jDiameter's init starts the peer's FSM thread: a start() before that thread runs fails on a twice-made statistic
            Thread.sleep(300);
            // The client waits up to 20 seconds for all of its configured peers to connect.
            clientStack.start(Mode.ALL_PEERS, 20, TimeUnit.SECONDS);
            // The client configurations in this class each name a single peer, so index 0 is the
            // server.
            Peer peer = clientStack.unwrap(PeerTable.class).getPeerTable().get(0);
            // start() returns when the peer's listeners hear of OKAY, just before its FSM switches to it
            for (int i = 0; i < 50 && peer.getState(PeerState.class) != PeerState.OKAY; i++)
                Thread.sleep(100);
            // The poll above allows up to 50 waits of 100 ms, about 5 seconds, before this
            // assertion decides.
            assertEquals(PeerState.OKAY, peer.getState(PeerState.class));
        } finally {
            // The client is stopped before the server.
            clientStack.stop(5, TimeUnit.SECONDS, 0);
            serverStack.stop(5, TimeUnit.SECONDS, 0);
        }
    }

    @Test
    public void jdClientReachesServerWithDestination() throws Exception {
        int serverPort = freePort();
        int clientPort = freePort();
        Map<String, Object> client = stackValues("aaa://localhost:" + clientPort, "client.realm");
        // These tests give a single peer and a single realm by dotted names, not as tables.
        client.put("Networks.Peers.name", "aaa://127.0.0.1:" + serverPort);
        client.put("Networks.Peers.attempt_connect", "Y");
        client.put("Networks.Peers.rating", "1");
        client.put("Networks.Realms.VendorId", "10415");
        client.put("Networks.Realms.AuthApplId", "4");
        client.put("Networks.Realms.AcctApplId", "3");
        client.put("Networks.Realms.name", "server.realm");
        client.put("Networks.Realms.peers", "127.0.0.1");
        client.put("Networks.Realms.local_action", "LOCAL");
        JDClientConfiguration configuration = new JDClientConfiguration();
        configuration.processing(new GroupParameter(client));
        // The destination host is expected to come from the realm's peers value, and the
        // destination realm from its name.
        assertEquals("127.0.0.1", configuration.getDestHost());
        assertEquals("server.realm", configuration.getDestReal());

        assertClientReachesServer(configuration, serverPort, clientPort);
    }

    @Test
    public void dClientWithPeerAndRealmTablesReachesServer() throws Exception {
        int serverPort = freePort();
        int clientPort = freePort();
        Map<String, Object> client = stackValues("aaa://localhost:" + clientPort, "client.realm");
        // DClientConfiguration is given the same data as whole tables. This row uses "Y" for
        // attempt_connect.
        client.put("Networks.Peers", table(new String[]{"aaa://127.0.0.1:" + serverPort, "Y", "1"}));
        client.put("Networks.Realms", table(new String[]{"10415", "4", "3", "server.realm", "127.0.0.1", "LOCAL"}));
        DClientConfiguration configuration = new DClientConfiguration();
        configuration.processing(new GroupParameter(client));
        // TimeOut "30" from stackValues is expected as 30000, so the value is taken in seconds and
        // stored in milliseconds.
        assertEquals(30000, configuration.getTimeout());

        assertClientReachesServer(configuration, serverPort, clientPort);
    }
}
