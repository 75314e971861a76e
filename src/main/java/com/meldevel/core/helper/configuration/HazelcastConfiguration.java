/*
 * Describes and loads the Hazelcast settings: a ConfigPath string plus a nested MapConfig group
 * whose child entries come from CachedMapConfiguration's definition. fillParameter reads the path,
 * then passes the same group to a new CachedMapConfiguration, which looks up its keys under the
 * MapConfig. prefix.
 */
package com.meldevel.core.helper.configuration;

import com.meldevel.thread.GroupParameter;
import com.meldevel.thread.ParameterUtil;
import com.meldevel.util.AppException;

import java.util.Vector;

public class HazelcastConfiguration {
    private String configPath;
    private CachedMapConfiguration cachedMapConfiguration;

    public static Vector getParameterDefinition() {
        Vector vtReturn = new Vector();
        vtReturn.add(ParameterUtil.createParameter("ConfigPath", "", 2, "9999", ""));
        vtReturn.add(ParameterUtil.createParameter("MapConfig", "", 9, CachedMapConfiguration.getParameterDefinition(), ""));
        return vtReturn;
    }

    public void fillParameter(GroupParameter hazelcastConfig) throws AppException {
        configPath = hazelcastConfig.loadString("ConfigPath");
        // Each call creates a new instance that replaces any earlier one, and both getters return
        // null before the first call.
        cachedMapConfiguration = new CachedMapConfiguration();
        cachedMapConfiguration.fillParameter(hazelcastConfig);
    }

    public String getConfigPath() {
        return configPath;
    }

    public CachedMapConfiguration getCachedMapConfiguration() {
        return cachedMapConfiguration;
    }
}
