/*
 * Tests CurrentApp's key checks by setting the static SpotLiveEngine.SecretKey and then calling
 * CurrentApp's static methods. appsFor finds the checks that hold for a key by reflection, so each
 * test can assert exactly which checks match. reset clears the key after each test so that no test
 * sees another test's key.
 */
package com.dalrator.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CurrentAppTest {

    @After
    public void reset() {
        SpotLiveEngine.SecretKey = null;
    }

    /** The key checks that are true for the current key. */
    private static List<String> appsFor(String key) throws Exception {
        SpotLiveEngine.SecretKey = key;
        List<String> apps = new ArrayList<>();
        // getDeclaredMethods returns methods in no fixed order, so comparing the result to a list
        // only works when at most one check matches, as in every assertion here.
        for (Method m : CurrentApp.class.getDeclaredMethods())
            if (m.getName().startsWith("currentAppIs") && (Boolean) m.invoke(null))
                apps.add(m.getName());
        return apps;
    }

    @Test
    public void aKeySelectsItsAppAndNoOther() throws Exception {
        assertEquals(List.of("currentAppIsSanjinxing"), appsFor("SECRET_KEY_02"));
        assertEquals(List.of("currentAppIsSAPE"), appsFor("SECRET_KEY_08"));
        // A key that no check accepts gives an empty list.
        assertEquals(List.of(), appsFor("SECRET_KEY_99"));
    }

    @Test
    public void twoKeyAppsTakeEither() throws Exception {
        assertEquals(List.of("currentAppIsWuliushijie"), appsFor("SECRET_KEY_30"));
        assertEquals(List.of("currentAppIsWuliushijie"), appsFor("SECRET_KEY_31"));
        assertEquals(List.of("currentAppIsShunfengche"), appsFor("SECRET_KEY_41"));
        assertEquals(List.of("currentAppIsShunfengche"), appsFor("SECRET_KEY_42"));
    }

    @Test
    public void newProductHoldsForItsTenApps() {
        int count = 0;
        // %02d pads the number, so 1 becomes "SECRET_KEY_01". The loop counts how many of the keys
        // 01 to 44 turn currentAppUseNewProduct on.
        for (int i = 1; i <= 44; i++) {
            SpotLiveEngine.SecretKey = String.format("SECRET_KEY_%02d", i);
            if (CurrentApp.currentAppUseNewProduct())
                count++;
        }
        assertEquals(10, count);
        SpotLiveEngine.SecretKey = "SECRET_KEY_10";
        assertTrue(CurrentApp.currentAppUseNewProduct());
        SpotLiveEngine.SecretKey = "SECRET_KEY_02";
        assertFalse(CurrentApp.currentAppUseNewProduct());
    }
}
