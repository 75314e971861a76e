/*
 * Carries the settings for one cached map: a name, a time-to-live, a serializable setting and two
 * flags. getParameterDefinition lists five entries in a fixed order. Either fillParameter overload
 * fills the fields: one reads a positional Vector whose indexes follow that order, the other reads
 * dotted MapConfig.* keys from a ParameterLoader. Until one of them runs, the fields keep their
 * defaults (null, 0, false).
 */
package com.meldevel.core.helper.configuration;

import com.meldevel.thread.ParameterLoader;
import com.meldevel.thread.ParameterUtil;
import com.meldevel.util.AppException;

import java.util.Vector;

public class CachedMapConfiguration {
    private String name;
    private int ttl;
    private String serializable;
    private boolean offHeap;
    private boolean nearCache;

    public static Vector getParameterDefinition() {
        //MapConfig
        Vector vtReturn = new Vector();
        vtReturn.add(ParameterUtil.createParameter("name", "", 2, "9999", ""));
        vtReturn.add(ParameterUtil.createParameter("ttl", "", 2, "9999", ""));
        vtReturn.add(ParameterUtil.createParameter("serializable", "", 2, "9999", ""));
        vtReturn.add(ParameterUtil.createParameter("offHeap", "", 2, boolean.class, ""));
        vtReturn.add(ParameterUtil.createParameter("nearCache", "", 2, boolean.class, ""));
        return vtReturn;
    }

    public String getName() {
        return name;
    }

    public int getTtl() {
        return ttl;
    }

    public String getSerializable() {
        return serializable;
    }

    public boolean isNearCache() {
        return nearCache;
    }

    public void fillParameter(Vector groupParameter) throws AppException {
        // Indexes 0 to 4 follow the definition order, so a Vector with fewer than five items
        // throws ArrayIndexOutOfBoundsException.
        name = (String)groupParameter.get(0);
        ttl = Integer.parseInt((String)groupParameter.get(1));
        serializable = (String)groupParameter.get(2);
        // parseBoolean returns true only for "true" in any letter case; "yes", "1" or null all
        // give false.
        offHeap = Boolean.parseBoolean((String)groupParameter.get(3));
        nearCache = Boolean.parseBoolean((String)groupParameter.get(4));
    }

    public void fillParameter(ParameterLoader parameterLoader) throws AppException {
        name = parameterLoader.loadString("MapConfig.name");
        ttl = parameterLoader.loadInteger("MapConfig.ttl");
        serializable = parameterLoader.loadString("MapConfig.serializable");
        offHeap = parameterLoader.loadBoolean("MapConfig.offHeap");
        nearCache = parameterLoader.loadBoolean("MapConfig.nearCache");
    }
}
