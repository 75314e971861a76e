/*
 * Checks ParameterLoader through GroupParameter. Present values load by type, a missing or empty
 * value gives MELDEVEL-00001, and a value of the wrong form gives MELDEVEL-00002. assertRefused
 * runs a load through the Loading interface, which unlike Runnable may throw AppException, and
 * compares the message code, colon, name.
 */
package com.meldevel.thread;

import com.meldevel.util.AppException;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class ParameterLoaderTest {

    private static GroupParameter group(String... nameValues) {
        Map<String, Object> values = new HashMap<>();
        // Arguments are name-value pairs. An odd count makes the last nameValues[i + 1] overrun
        // the array.
        for (int i = 0; i < nameValues.length; i += 2)
            values.put(nameValues[i], nameValues[i + 1]);
        return new GroupParameter(values);
    }

    private static void assertRefused(String code, String name, Loading loading) {
        try {
            loading.run();
            fail("accepted " + name);
        } catch (AppException e) {
            assertEquals(code + ": " + name, e.getMessage());
        }
    }

    interface Loading {
        void run() throws AppException;
    }

    @Test
    public void loadsValuesByTheirType() throws AppException {
        GroupParameter loader = group("A.s", "text", "A.i", "42", "A.l", "9000000000", "A.b", "true", "A.yn", "N");
        assertEquals("text", loader.loadString("A.s"));
        assertEquals(42, loader.loadInteger("A.i"));
        // 9000000000 exceeds the int range, so loadLong parses it where loadInteger would refuse
        // it.
        assertEquals(9000000000L, loader.loadLong("A.l"));
        // loadBoolean uses Boolean.parseBoolean, so any text other than "true" in any case gives
        // false. Only a missing or empty value is refused.
        assertTrue(loader.loadBoolean("A.b"));
        assertEquals("N", loader.loadYesNo("A.yn"));
        // The static overloads check a value already read, such as a table cell. GroupParameter
        // reaches them by inheritance.
        assertEquals("7", GroupParameter.loadString("T.c", "7"));
        assertEquals(7, ParameterLoader.loadInteger("T.c", "7"));
    }

    @Test
    public void refusesMissingOrEmptyMandatoryValues() {
        GroupParameter loader = group("A.empty", "");
        assertRefused("MELDEVEL-00001", "A.missing", () -> loader.loadString("A.missing"));
        // The empty check runs before any parsing, so an empty value gives 00001 and not 00002,
        // even for loadInteger.
        assertRefused("MELDEVEL-00001", "A.empty", () -> loader.loadInteger("A.empty"));
        assertRefused("MELDEVEL-00001", "A.empty", () -> loader.loadYesNo("A.empty"));
        assertRefused("MELDEVEL-00001", "T.c", () -> ParameterLoader.loadString("T.c", null));
    }

    @Test
    public void refusesValuesOfTheWrongForm() {
        GroupParameter loader = group("A.n", "12x", "A.yn", "yes");
        assertRefused("MELDEVEL-00002", "A.n", () -> loader.loadInteger("A.n"));
        assertRefused("MELDEVEL-00002", "A.n", () -> loader.loadLong("A.n"));
        // loadYesNo accepts only exactly "Y" or "N", so "yes" fails the form check.
        assertRefused("MELDEVEL-00002", "A.yn", () -> loader.loadYesNo("A.yn"));
        // "1.5" makes Integer.parseInt throw NumberFormatException, which becomes code 00002.
        assertRefused("MELDEVEL-00002", "T.c", () -> ParameterLoader.loadInteger("T.c", "1.5"));
    }
}
