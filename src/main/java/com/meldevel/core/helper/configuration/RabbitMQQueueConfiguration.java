/*
 * Builds a RabbitMQQueueConfig from a parameter group. getParameterDefinition declares QueueName,
 * Qos and a "Properties" table whose rows hold Name, Value and Type. addQueuconfig creates a fresh
 * config, sets the name and Qos, then passes the Properties rows to addQueueProperties. There,
 * rows with a recognised name go to setters on the config, and every other row is converted
 * according to its Type and gathered into an argument map attached to the config.
 * addQueueProperties writes to queueConfig, so addQueuconfig must create it first. The two
 * getQueueArgument overloads build argument maps without touching queueConfig.
 */
package com.meldevel.core.helper.configuration;

import com.k.messaging.MessagingModel;
import com.k.rabbit.client.RabbitMQQueueConfig;
import com.meldevel.thread.GroupParameter;
import com.meldevel.thread.ParameterLoader;
import com.meldevel.thread.ParameterUtil;
import com.meldevel.util.AppException;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RabbitMQQueueConfiguration {
    /**
     * Null until addQueuconfig runs; each call replaces it with a new instance.
     */
    private RabbitMQQueueConfig queueConfig;

    public static Vector getParameterDefinition() {
        Vector vtReturn = new Vector();
        Vector vtDefinition = new Vector();
        vtReturn.add(ParameterUtil.createParameter("QueueName", "", 2, "256", "", "0"));
        vtReturn.add(ParameterUtil.createParameter("Qos", "", 2, int.class, "", "1"));
        vtDefinition.add(ParameterUtil.createParameter("Name", "", 2, "256", "", "0"));
        vtDefinition.add(ParameterUtil.createParameter("Value", "", 2, "256", "", "1"));
        Vector vt = new Vector();
        vt.add("int");
        vt.add("long");
        vt.add("boolean");
        vt.add("double");
        vt.add("string");
        // These are the offered Type choices. addArguments converts int, long, boolean and double,
        // and keeps any other text, "string" included, as a String.
        vtDefinition.add(ParameterUtil.createParameter("Type", "", 4, vt, "", "1"));

        vtReturn.add(ParameterUtil.createParameter("Properties", "", 6, vtDefinition, "Extensions"));
        return vtReturn;
    }

    public RabbitMQQueueConfig getQueueConfig() {
        return queueConfig;
    }

    public void addQueuconfig(GroupParameter parameterLoader) throws AppException {
        queueConfig = new RabbitMQQueueConfig();
        queueConfig.setQueueName(parameterLoader.loadString("QueueName"));
        queueConfig.setQos(parameterLoader.loadInteger("Qos"));
        // The instanceof test skips both a missing value and a non-Vector value, leaving only name
        // and Qos set. The map returned by addQueueProperties is not used here.
        if (parameterLoader.getParameter("Properties") instanceof Vector) {
            Vector vector = (Vector) parameterLoader.getParameter("Properties");
            addQueueProperties(vector);
        }
    }

    /**
     * Returns null for a null node. Otherwise it returns a map, possibly empty, of the rows whose
     * name matched no queue setting.
     */
    protected Map<String, Object> addQueueProperties(Vector node) throws AppException {
        Map<String, Object> arguments = null;
        if (node != null) {
            arguments = new HashMap<>();
            Vector vtUnique = new Vector();
            for (int iIndex = 0; iIndex < node.size(); iIndex++) {
                String name;
                String value;
                Vector vtRow = (Vector) node.get(iIndex);
                // Names are compared with equals against every name seen so far. A second
                // "Durable" row throws MELDEVEL-00010, but the rows before it have already been
                // applied to queueConfig.
                if (vtUnique.indexOf(vtRow.get(0)) >= 0) {
                    throw new AppException("MELDEVEL-00010", "", "QueueConfig.Arguments.Name");
                } else {
                    vtUnique.add(vtRow.get(0));
                    name = (String) vtRow.get(0);
                    value = (String) vtRow.get(1);
                    // Each row is read as at least three String columns: name, value and type. The
                    // type is used only in the default branch.
                    String type = (String) vtRow.get(2);

                    // Names match exactly and are case-sensitive, so "durable" falls through to
                    // the default branch and becomes a queue argument. A null name makes the
                    // String switch throw NullPointerException.
                    switch (name) {
                        case "Durable":
                            // Boolean.parseBoolean returns true only for "true" in any letter
                            // case; every other value, including "yes" or "1", gives false.
                            queueConfig.setDurable(Boolean.parseBoolean(value));
                            break;

                        case "AutoAck":
                            queueConfig.setAutoAck(Boolean.parseBoolean(value));
                            break;

                        case "ExchangeName":
                            queueConfig.setExchangeName(value);
                            break;

                        case "ExchangeType":
                            queueConfig.setExchangeType(value);
                            break;

                        case "RoutingKey":
                            queueConfig.setRoutingKey(value);
                            break;

                        case "Type":
                            // The value is upper-cased before lookup, so lower-case and mixed-case
                            // input resolve the same way as upper-case.
                            queueConfig.setType(MessagingModel.fromName(value.toUpperCase()));
                            break;

                        case "Exclusive":
                            queueConfig.setExclusive(Boolean.parseBoolean(value));
                            break;

                        case "AutoDelete":
                            queueConfig.setAutoDelete(Boolean.parseBoolean(value));
                            break;

                        default:
                            // For example, a row with name "x-max-length", value "1000" and type
                            // "int" ends up in the map as the Integer 1000.
                            addArguments(arguments, type, name, value);
                            break;
                    }
                }
            }
        }

        // An empty map is not set on the config, so a Properties table made only of known names
        // adds no arguments.
        if (arguments != null && !arguments.isEmpty())
            getQueueConfig().setArguments(arguments);

        return arguments;
    }

    /**
     * A value that does not parse, such as type "long" with value "abc", throws
     * NumberFormatException, which is unchecked and not wrapped in AppException.
     */
    protected void addArguments(Map<String, Object> arguments, String type, String name, String value) {
        switch (type) {
            case "int":
                arguments.put(name, Integer.parseInt(value));
                break;
            case "long":
                arguments.put(name, Long.parseLong(value));
                break;
            case "boolean":
                arguments.put(name, Boolean.parseBoolean(value));
                break;
            case "double":
                arguments.put(name, Double.parseDouble(value));
                break;
            default:
                arguments.put(name, value);
                break;
        }
    }

    /**
     * Uses the same type conversion as addArguments, but every row goes into the map, including
     * names that addQueueProperties would apply to config setters. It returns null for a null
     * node.
     */
    protected Map<String, Object> getQueueArgument(Vector node) throws AppException {
        Map<String, Object> arguments = null;
        if (node != null) {
            arguments = new HashMap<>();
            // Add properties
            Vector vtUnique = new Vector();
            for (int iIndex = 0; iIndex < node.size(); iIndex++) {
                String name;
                String value;
                Vector vtRow = (Vector) node.get(iIndex);
                if (vtUnique.indexOf(vtRow.get(0)) >= 0) {
                    throw new AppException("MELDEVEL-00010", "", "QueueConfig.Arguments.Name");
                } else {
                    vtUnique.add(vtRow.get(0));
                    name = (String) vtRow.get(0);
                    value = (String) vtRow.get(1);
                    String type = (String) vtRow.get(2);

                    switch (type) {
                        case "int":
                            arguments.put(name, Integer.parseInt(value));
                            break;
                        case "long":
                            arguments.put(name, Long.parseLong(value));
                            break;
                        case "boolean":
                            arguments.put(name, Boolean.parseBoolean(value));
                            break;
                        case "double":
                            arguments.put(name, Double.parseDouble(value));
                            break;
                        default:
                            arguments.put(name, value);
                            break;
                    }
                }
            }
        }
        return arguments;
    }

    protected Map<String, Object> getQueueArgument(ParameterLoader parameterLoader) throws AppException {
        // Rows come from "QueueConfig.Arguments", not "Properties". Values are stored as Strings
        // with no Type conversion.
        Vector node = (Vector) parameterLoader.getParameter("QueueConfig.Arguments");
        Map<String, Object> arguments = null;
        if (node != null) {
            arguments = new HashMap<>();
            // Add properties
            Vector vtUnique = new Vector();
            for (int iIndex = 0; iIndex < node.size(); iIndex++) {
                String name, value;
                Vector vtRow = (Vector) node.get(iIndex);
                // The duplicate check uses the raw first column, before it passes through
                // ParameterLoader.loadString.
                if (vtUnique.indexOf(vtRow.get(0)) >= 0) {
                    throw new AppException("MELDEVEL-00010", "", "QueueConfig.Arguments.Name");
                } else {
                    vtUnique.add(vtRow.get(0));
                    // Update parameter
                    name = ParameterLoader.loadString("QueueConfig.Arguments.Name", (String) vtRow.get(0));
                    value = ParameterLoader.loadString("QueueConfig.Arguments.Value", (String) vtRow.get(1));
                    arguments.put(name, value);
                }
            }
        }
        return arguments;
    }

}
