/*
 * Checks that HazelcastConfiguration and CachedMapConfiguration take their values from parameters.
 * The Hazelcast configuration reads dotted names from a GroupParameter map and fills a nested
 * cached-map configuration from the MapConfig names. The cached-map configuration can also be
 * filled on its own from one group row of cells.
 */
package com.meldevel.core.helper.configuration;

import com.meldevel.thread.GroupParameter;
import com.meldevel.util.AppException;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import static org.junit.Assert.*;

public class CacheConfigurationTest {

    @Test
    public void hazelcastFillsConfigPathAndCachedMap() throws AppException {
        Map<String, Object> values = new HashMap<>();
        values.put("ConfigPath", "conf/hazelcast.xml");
        values.put("MapConfig.name", "sessions");
        // The ttl text "300" is expected back as the int 300. The offHeap value is given here, but
        // nothing below checks it.
        values.put("MapConfig.ttl", "300");
        values.put("MapConfig.serializable", "json");
        values.put("MapConfig.offHeap", "false");
        values.put("MapConfig.nearCache", "true");
        HazelcastConfiguration configuration = new HazelcastConfiguration();
        configuration.fillParameter(new GroupParameter(values));
        assertEquals("conf/hazelcast.xml", configuration.getConfigPath());
        CachedMapConfiguration map = configuration.getCachedMapConfiguration();
        assertEquals("sessions", map.getName());
        assertEquals(300, map.getTtl());
        assertEquals("json", map.getSerializable());
        assertTrue(map.isNearCache());
    }

    @Test
    public void cachedMapFillsFromGroupRowInDefinitionOrder() throws AppException {
        CachedMapConfiguration map = new CachedMapConfiguration();
        // The cells are positional. nearCache is read from the fifth cell, "false", not the
        // fourth, "true", so reordering the row changes the result.
        map.fillParameter(new Vector<>(Arrays.asList("users", "60", "java", "true", "false")));
        assertEquals("users", map.getName());
        assertEquals(60, map.getTtl());
        assertEquals("java", map.getSerializable());
        assertFalse(map.isNearCache());
    }
}
