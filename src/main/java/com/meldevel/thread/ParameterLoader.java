package com.meldevel.thread;

import com.meldevel.util.AppException;

import java.util.Map;

/**
 * A service's parameter values by dotted name (such as MapConfig.name). A value is a String, or for a table
 * a Vector of row Vectors of Strings.
 */
public class ParameterLoader {

    private Map<String, Object> parameters;

    public ParameterLoader(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public String loadString(String name) throws AppException {
        return loadString(name, (String) getParameter(name));
    }

    public int loadInteger(String name) throws AppException {
        return loadInteger(name, (String) getParameter(name));
    }

    public long loadLong(String name) throws AppException {
        String value = loadString(name);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new AppException("MELDEVEL-00002", "", name);
        }
    }

    public boolean loadBoolean(String name) throws AppException {
        return Boolean.parseBoolean(loadString(name));
    }

    public String loadYesNo(String name) throws AppException {
        String value = loadString(name);
        if (!value.equals("Y") && !value.equals("N"))
            throw new AppException("MELDEVEL-00002", "", name);
        return value;
    }

    /**
     * Check a mandatory value already read, such as a table's cell
     */
    public static String loadString(String name, String value) throws AppException {
        if (value == null || value.isEmpty())
            throw new AppException("MELDEVEL-00001", "", name);
        return value;
    }

    public static int loadInteger(String name, String value) throws AppException {
        try {
            return Integer.parseInt(loadString(name, value));
        } catch (NumberFormatException e) {
            throw new AppException("MELDEVEL-00002", "", name);
        }
    }
}
