/*
 * Checks the definition rows that the configurations build with ParameterUtil. It covers type
 * codes 9 (group), 6 (table), 2 (text) and 3 (password), and nested definitions found by name.
 */
package com.meldevel.core.helper.configuration;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.*;

public class ParameterDefinitionTest {

    private static Vector row(Vector definition, String name) {
        // This is a linear search on cell 0, the name. A missing name raises an AssertionError
        // that names it, instead of returning null.
        for (Object row : definition) {
            if (((Vector) row).get(0).equals(name))
                return (Vector) row;
        }
        throw new AssertionError("no parameter " + name);
    }

    @Test
    public void describesGroupsAndTables() {
        Vector localPeer = row(JDConfiguration.getParameterDefinition(), "LocalPeer");
        assertEquals(9, localPeer.get(2));
        // A group's cell 3 holds its member rows, which are searched the same way.
        assertEquals(6, row((Vector) localPeer.get(3), "IPAddresses").get(2));
        assertEquals(2, row((Vector) localPeer.get(3), "URI").get(2));

        Vector servers = row(RabbitMQServerConfiguration.getParameterDefinition(), "Servers");
        assertEquals(6, servers.get(2));
        // A table's cell 3 holds its column rows in order, Host first and then Port.
        Vector columns = (Vector) servers.get(3);
        assertEquals("Host", ((Vector) columns.get(0)).get(0));
        assertEquals("Port", ((Vector) columns.get(1)).get(0));
        assertEquals(3, row(RabbitMQServerConfiguration.getParameterDefinition(), "Password").get(2));
        // Cell 5 exists only for rows made by the six-argument createParameter. The Password row
        // carries "0" there.
        assertEquals("0", row(RabbitMQServerConfiguration.getParameterDefinition(), "Password").get(5));

        Vector mapConfig = row(HazelcastConfiguration.getParameterDefinition(), "MapConfig");
        assertEquals(9, mapConfig.get(2));
        assertEquals(2, row((Vector) mapConfig.get(3), "ttl").get(2));
    }
}
