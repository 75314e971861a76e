package com.meldevel.thread;

import java.util.Vector;

/**
 * Builds parameter definition rows: name, default value, type (1 number, 2 text, 3 password, 4 choice,
 * 6 table of rows, 9 group), definition (size, class, choices or the rows of a table or group),
 * description and, where given, index.
 */
public class ParameterUtil {

    public static Vector createParameter(String name, String value, int type, Object definition, String description) {
        Vector vtReturn = new Vector();
        vtReturn.add(name);
        vtReturn.add(value);
        vtReturn.add(type);
        vtReturn.add(definition);
        vtReturn.add(description);
        return vtReturn;
    }

    public static Vector createParameter(String name, String value, int type, Object definition, String description,
                                         String index) {
        Vector vtReturn = createParameter(name, value, type, definition, description);
        vtReturn.add(index);
        return vtReturn;
    }
}
