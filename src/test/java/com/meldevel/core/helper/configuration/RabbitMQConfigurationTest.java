/*
 * Checks that RabbitMQServerConfiguration and RabbitMQQueueConfiguration fill their objects from
 * GroupParameter values. For the server these are the host list, credentials, commons-pool2
 * settings and retry values. For the queue they are known properties and typed x- arguments.
 * serverValues supplies one full valid set. assertRefused runs fillParameter on a changed set and
 * compares the exception's whole message.
 */
package com.meldevel.core.helper.configuration;

import com.k.messaging.MessagingModel;
import com.k.rabbit.client.RabbitMQQueueConfig;
import com.meldevel.thread.GroupParameter;
import com.meldevel.util.AppException;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.meldevel.core.helper.configuration.DiameterStackTest.table;
import static org.junit.Assert.*;

public class RabbitMQConfigurationTest {

    private static Map<String, Object> serverValues() {
        // A new mutable map on each call lets a test remove or replace entries without affecting
        // other tests.
        Map<String, Object> values = new HashMap<>();
        values.put("Username", "guest");
        values.put("Password", "secret");
        values.put("PoolMaxWaitMillis", "1500");
        values.put("PoolMaxTotal", "16");
        values.put("PoolMaxIdle", "8");
        values.put("PoolMinIdle", "2");
        values.put("DelayTime", "5000");
        values.put("TryTime", "3");
        // Each Servers row is a host and a port, and the rows are expected in the same order in
        // getHostAndPorts.
        values.put("Servers", table(new String[]{"mq1", "5672"}, new String[]{"mq2", "5673"}));
        return values;
    }

    private static void assertRefused(String message, Map<String, Object> values) {
        try {
            new RabbitMQServerConfiguration().fillParameter(new GroupParameter(values));
            fail();
        } catch (AppException e) {
            // AppException builds its message as code, colon and space, then info, and the context
            // argument does not appear. The expected text therefore holds only the code and the
            // parameter name.
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void fillsServersCredentialsPoolAndRetries() throws AppException {
        RabbitMQServerConfiguration configuration = new RabbitMQServerConfiguration();
        configuration.fillParameter(new GroupParameter(serverValues()));
        assertEquals(2, configuration.getHostAndPorts().size());
        assertEquals("mq2", configuration.getHostAndPorts().get(1).getHost());
        assertEquals(5673, configuration.getHostAndPorts().get(1).getPort());
        assertEquals("guest", configuration.getUserNameAndPassword().getUsername());
        assertEquals("secret", configuration.getUserNameAndPassword().getPassword());
        GenericObjectPoolConfig pool = configuration.getGenericObjectPoolConfig();
        // PoolMaxWaitMillis "1500" is expected as a max wait duration of 1500 ms.
        assertEquals(1500, pool.getMaxWaitDuration().toMillis());
        assertEquals(16, pool.getMaxTotal());
        assertEquals(8, pool.getMaxIdle());
        assertEquals(2, pool.getMinIdle());
        // None of these pool flags appear in the values, so the configuration itself sets
        // test-on-borrow, test-on-return and test-while-idle on, and lifo off.
        assertTrue(pool.getTestOnBorrow() && pool.getTestOnReturn() && pool.getTestWhileIdle());
        assertFalse(pool.getLifo());
        assertEquals(3, configuration.getTryTime());
        assertEquals(5000, configuration.getDelayTime());
    }

    @Test
    public void refusesNoServerOrRepeatedHost() {
        Map<String, Object> values = serverValues();
        values.remove("Servers");
        // A missing Servers table is expected to give its own code, 93001, rather than the 00001
        // that a missing string gets.
        assertRefused("MELDEVEL-93001: Server has not be empty", values);
        // The hosts repeat while the ports differ, and the refusal names Servers.Host. Uniqueness
        // is therefore judged on the host alone.
        values.put("Servers", table(new String[]{"mq1", "5672"}, new String[]{"mq1", "5673"}));
        assertRefused("MELDEVEL-00010: Servers.Host", values);
    }

    @Test
    public void fillsQueueKnownPropertiesAndTypedArguments() throws AppException {
        Map<String, Object> values = new HashMap<>();
        values.put("QueueName", "orders");
        values.put("Qos", "10");
        // Each Properties row is a name, a value and a type. The eight known names are expected to
        // fill the queue's own fields. The x- rows become arguments converted by their type cell.
        values.put("Properties", table(new String[]{"Durable", "true", "boolean"},
                new String[]{"AutoAck", "true", "boolean"}, new String[]{"ExchangeName", "shop", "string"},
                new String[]{"ExchangeType", "direct", "string"}, new String[]{"RoutingKey", "order.new", "string"},
                new String[]{"Type", "point_to_point", "string"}, new String[]{"Exclusive", "true", "boolean"},
                new String[]{"AutoDelete", "true", "boolean"}, new String[]{"x-max-length", "100", "int"},
                new String[]{"x-message-ttl", "60000", "long"}, new String[]{"x-single", "true", "boolean"},
                new String[]{"x-ratio", "0.5", "double"}, new String[]{"x-queue-mode", "lazy", "string"}));
        RabbitMQQueueConfiguration configuration = new RabbitMQQueueConfiguration();
        // Note that addQueuconfig takes a GroupParameter rather than being filled through
        // fillParameter.
        configuration.addQueuconfig(new GroupParameter(values));
        RabbitMQQueueConfig queue = configuration.getQueueConfig();
        assertEquals("orders", queue.getQueueName());
        assertEquals(10, queue.getQos());
        assertTrue(queue.isDurable() && queue.isAutoAck() && queue.isExclusive() && queue.isAutoDelete());
        assertEquals("shop", queue.getExchangeName());
        assertEquals("direct", queue.getExchangeType());
        assertEquals("order.new", queue.getRoutingKey());
        // The lower-case value is expected to give POINT_TO_POINT, so the text is not matched as
        // the exact enum name.
        assertEquals(MessagingModel.POINT_TO_POINT, queue.getType());
        Map<String, Object> arguments = queue.getArguments();
        // Only the five x- rows enter the arguments map, and known properties never do.
        assertEquals(5, arguments.size());
        // assertEquals on Object compares boxed values, so each argument must have the exact class
        // named by its type cell. "int" gives Integer 100 and "long" gives Long 60000L, and a Long
        // for the int row would fail.
        assertEquals(100, arguments.get("x-max-length"));
        assertEquals(60000L, arguments.get("x-message-ttl"));
        assertEquals(true, arguments.get("x-single"));
        assertEquals(0.5, arguments.get("x-ratio"));
        assertEquals("lazy", arguments.get("x-queue-mode"));

        // The same configuration object is reused. Two rows named x-a are refused, with the info
        // QueueConfig.Arguments.Name.
        values.put("Properties", table(new String[]{"x-a", "1", "int"}, new String[]{"x-a", "2", "int"}));
        try {
            configuration.addQueuconfig(new GroupParameter(values));
            fail();
        } catch (AppException e) {
            assertEquals("MELDEVEL-00010: QueueConfig.Arguments.Name", e.getMessage());
        }
    }
}
