/*
 * Checks how JDConfiguration turns LocalPeer, Parameters and Extensions values into jDiameter
 * configuration entries. The entries are read back by the ordinals of jDiameter's Parameters and
 * ExtensionPoint enums. Each test starts from DiameterStackTest.stackValues, changes one value and
 * processes the result through a fresh configuration. The four tests cover timeouts, where an
 * extension is placed, refusal of repeated rows, and dictionary loading.
 */
package com.meldevel.core.helper.configuration;

import com.meldevel.thread.GroupParameter;
import com.meldevel.util.AppException;
import org.jdiameter.api.Configuration;
import org.jdiameter.client.impl.helpers.ExtensionPoint;
import org.jdiameter.client.impl.helpers.Parameters;
import org.jdiameter.common.impl.validation.DictionaryImpl;
import org.junit.Test;

import java.nio.file.Files;
import java.util.Map;

import static com.meldevel.core.helper.configuration.DiameterStackTest.stackValues;
import static com.meldevel.core.helper.configuration.DiameterStackTest.table;
import static org.junit.Assert.*;

public class JDConfigurationTest {

    private static JDConfiguration process(Map<String, Object> values) throws AppException {
        // A new instance per call keeps nothing from an earlier processing run.
        JDConfiguration configuration = new JDConfiguration();
        configuration.processing(new GroupParameter(values));
        return configuration;
    }

    @Test
    public void shortTimeOutGivesTwentySecondInternalTimeouts() throws AppException {
        Map<String, Object> values = stackValues("aaa://127.0.0.1:3868", "server.realm");
        // With "3", the message timeout follows as 3000 ms. The CEA and DWA timeouts are expected
        // at 20000 instead, so they do not follow this short value.
        values.put("Parameters.TimeOut", "3");
        JDConfiguration configuration = process(values);
        assertEquals(3000, configuration.getTimeout());
        assertEquals(3000, configuration.getLongValue(Parameters.MessageTimeOut.ordinal(), 0));
        assertEquals(20000, configuration.getLongValue(Parameters.CeaTimeOut.ordinal(), 0));
        assertEquals(20000, configuration.getLongValue(Parameters.DwaTimeOut.ordinal(), 0));
        assertEquals(10415, configuration.getAppConfiguration().getVendorID());
        assertEquals(4, configuration.getAppConfiguration().getlAuthenApplId());
        assertEquals(3, configuration.getAppConfiguration().getlAcctApplId());
    }

    @Test
    public void namedExtensionLandsInInternalExtensions() throws AppException {
        Map<String, Object> values = stackValues("aaa://127.0.0.1:3868", "server.realm");
        values.put("Extensions", table(new String[]{"RouterEngine", "com.example.Router"}));
        Configuration internal = process(values)
                .getChildren(Parameters.Extensions.ordinal())[ExtensionPoint.Internal.id()];
        // The row name "RouterEngine" is expected under ExtensionPoint.InternalRouterEngine.
        assertEquals("com.example.Router", internal.getStringValue(ExtensionPoint.InternalRouterEngine.ordinal(), null));
    }

    @Test
    public void repeatedIpAddressOrExtensionNameIsRefused() {
        Map<String, Object> values = stackValues("aaa://127.0.0.1:3868", "server.realm");
        // Two equal rows are enough to refuse the value. For this table the exception names the
        // whole parameter, while for Extensions it names the column, Extensions.Name.
        values.put("LocalPeer.IPAddresses", table(new String[]{"127.0.0.1"}, new String[]{"127.0.0.1"}));
        try {
            process(values);
            fail();
        } catch (AppException e) {
            assertEquals("MELDEVEL-00010: LocalPeer.IPAddresses", e.getMessage());
        }
        // The values are rebuilt so that the first case's duplicate address cannot be the cause of
        // the second refusal.
        values = stackValues("aaa://127.0.0.1:3868", "server.realm");
        values.put("Extensions", table(new String[]{"MetaData", "a.B"}, new String[]{"MetaData", "a.C"}));
        try {
            process(values);
            fail();
        } catch (AppException e) {
            assertEquals("MELDEVEL-00010: Extensions.Name", e.getMessage());
        }
    }

    @Test
    public void enabledDictionaryIsLoadedAndHandedOn() throws Exception {
        Map<String, Object> values = stackValues("aaa://127.0.0.1:3868", "server.realm");
        values.put("Parameters.DictionaryEnabled", "Y");
        JDConfiguration configuration = process(values);
        // DictionaryImpl.INSTANCE is a static singleton, so what processing loads into it stays
        // visible to later code in the same JVM.
        assertNotNull(DictionaryImpl.INSTANCE.getAvp(264));
        assertEquals("Grouped", DictionaryImpl.INSTANCE.getAvp(260).getType());
        Configuration dictionary = configuration.getChildren(Parameters.Dictionary.ordinal())[0];
        assertTrue(dictionary.getBooleanValue(Parameters.DictionaryEnabled.ordinal(), false));

        String workingDirectory = System.getProperty("user.dir");
        // user.dir is pointed at an empty temporary directory, so the dictionary file is expected
        // not to be found. That failure surfaces as an AppException carrying only the message
        // "read dictionary file error".
        System.setProperty("user.dir", Files.createTempDirectory("nodictionary").toString());
        try {
            process(values);
            fail();
        } catch (AppException e) {
            assertEquals("read dictionary file error", e.getMessage());
        } finally {
            // Restoring user.dir here keeps later tests resolving files from the real working
            // directory.
            System.setProperty("user.dir", workingDirectory);
        }
    }
}
