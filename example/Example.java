/*
 * Starts a jDiameter server stack and a client stack on the local host and checks that the
 * client's peer comes up. Both parameter maps begin from the same defaults in stack(), then get
 * their own peer and realm entries. Each map is wrapped in a GroupParameter and handed to its
 * configuration's processing() before any stack is built. The server is started before the client
 * is initialised, and the client's peer state is polled after start(). The finally block stops
 * both stacks whether or not start-up succeeded.
 */
import com.meldevel.core.helper.configuration.JDClientConfiguration;
import com.meldevel.core.helper.configuration.JDConfiguration;
import com.meldevel.thread.GroupParameter;
import org.jdiameter.api.Mode;
import org.jdiameter.api.Peer;
import org.jdiameter.api.PeerState;
import org.jdiameter.api.PeerTable;
import org.jdiameter.api.Stack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * The caller's part: parameter values into GroupParameters, a jDiameter server stack and a client stack made from
 * them on 127.0.0.1, the client's peer after capabilities exchange, then both stacks stopped.
 */
public class Example {

    /**
     * Wraps the cells as a table of exactly one row, the Vector-of-row-Vectors shape that
     * ParameterLoader expects for a table value.
     */
    static Vector<Vector<String>> row(String... cells) {
        Vector<Vector<String>> table = new Vector<>();
        table.add(new Vector<>(Arrays.asList(cells)));
        return table;
    }

    /**
     * Fills the values the two stacks share, so only the URI and the realm differ between server
     * and client.
     */
    static Map<String, Object> stack(String uri, String realm) {
        Map<String, Object> values = new HashMap<>();
        values.put("LocalPeer.URI", uri);
        values.put("LocalPeer.Realm", realm);
        values.put("LocalPeer.VendorID", "0");
        values.put("LocalPeer.ProductName", "example");
        values.put("LocalPeer.FirmwareRevision", "1");
        values.put("LocalPeer.IPAddresses", row("127.0.0.1"));
        values.put("LocalPeer.Applications", row("0", "4", "0"));
        values.put("Parameters.RequestTableSize", "1024");
        values.put("Parameters.RequestTableCleanSize", "64");
        values.put("Parameters.TimeOut", "30");
        values.put("Parameters.DictionaryEnabled", "Y");
        values.put("Parameters.UseUriAsFqdn", "N");
        values.put("Parameters.QueueSize", "1000");
        values.put("Parameters.AcceptUndefinedPeer", "Y");
        return values;
    }

    public static void main(String[] args) throws Exception {
        Map<String, Object> server = stack("aaa://127.0.0.1:3868", "server.example");
        // The server gives its peer and realm as one-row tables, while the client below gives its
        // peer and realm as separate dotted names.
        server.put("Networks.Peers", row("aaa://localhost:3869", "N", "1"));
        server.put("Networks.Realms", row("0", "4", "0", "client.example", "localhost", "LOCAL"));
        JDConfiguration serverConfiguration = new JDConfiguration();
        serverConfiguration.processing(new GroupParameter(server));

        Map<String, Object> client = stack("aaa://localhost:3869", "client.example");
        client.put("Networks.Peers.name", "aaa://127.0.0.1:3868");
        client.put("Networks.Peers.attempt_connect", "Y");
        client.put("Networks.Peers.rating", "1");
        client.put("Networks.Realms.VendorId", "0");
        client.put("Networks.Realms.AuthApplId", "4");
        client.put("Networks.Realms.AcctApplId", "0");
        client.put("Networks.Realms.name", "server.example");
        client.put("Networks.Realms.peers", "127.0.0.1");
        client.put("Networks.Realms.local_action", "LOCAL");
        JDClientConfiguration clientConfiguration = new JDClientConfiguration();
        clientConfiguration.processing(new GroupParameter(client));

        // The server and the client use different StackImpl classes, one from the server package
        // and one from the client package.
        Stack serverStack = new org.jdiameter.server.impl.StackImpl();
        Stack clientStack = new org.jdiameter.client.impl.StackImpl();
        try {
            serverStack.init(serverConfiguration);
            serverStack.start();
            clientStack.init(clientConfiguration);
            // jDiameter's init starts the peer's FSM thread: a start() before that thread runs fails on a twice-made statistic
            Thread.sleep(300);
            // The client waits up to 20 seconds, in ALL_PEERS mode, for its peers to connect.
            clientStack.start(Mode.ALL_PEERS, 20, TimeUnit.SECONDS);
            Peer peer = clientStack.unwrap(PeerTable.class).getPeerTable().get(0);
            // start() returns when the peer's listeners hear of OKAY, just before its FSM switches to it
            for (int i = 0; i < 50 && peer.getState(PeerState.class) != PeerState.OKAY; i++)
                Thread.sleep(100);
            // The state is printed even if the five-second wait (50 × 100 ms) ran out, so it may
            // not be OKAY.
            System.out.println("peer " + peer.getUri() + " " + peer.getState(PeerState.class));
            System.out.println("destination host " + clientConfiguration.getDestHost()
                    + ", realm " + clientConfiguration.getDestReal());
        } finally {
            // The client stops first, the reverse of the order in which the stacks were started.
            clientStack.stop(5, TimeUnit.SECONDS, 0);
            serverStack.stop(5, TimeUnit.SECONDS, 0);
        }
    }
}
