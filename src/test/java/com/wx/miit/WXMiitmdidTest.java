/*
 * Checks WXMiitmdid's OAID. An id handed to onSupport is kept until setDeviceId runs; after that
 * the OAID reads "0", and later onSupport calls, with an id or without one, leave it at "0".
 */
package com.wx.miit;

import com.bun.miitmdid.interfaces.IdSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WXMiitmdidTest {

    @Test
    public void oaidFallsBackToZeroWithoutACertificate() {
        WXMiitmdid miit = WXMiitmdid.getInstance();
        miit.onSupport(supplier("oaid-1234"));
        assertEquals("oaid-1234", miit.getOAID());

        miit.setDeviceId(RuntimeEnvironment.getApplication());
        assertEquals("0", miit.getOAID());

        miit.onSupport(supplier("oaid-5678"));
        miit.onSupport(supplier(null));
        assertEquals("0", miit.getOAID());
    }

    /**
     * The supplier reports isSupported exactly when an id is given, and isLimited is always false.
     */
    private static IdSupplier supplier(String oaid) {
        return new IdSupplier() {
            @Override
            public boolean isSupported() {
                return oaid != null;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        };
    }
}
