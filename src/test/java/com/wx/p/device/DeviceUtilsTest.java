/*
 * Exercises DeviceUtils on Robolectric's application context: the device id is made once and
 * stored, some ANDROID_ID values are rejected, and the model, app version and network type are
 * read.
 */
package com.wx.p.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        String id = DeviceUtils.getDeviceId(context);
        assertFalse(id.isEmpty());
        // The id is stored in the device_id.xml preferences under device_id_new, and a second call
        // returns the same value.
        assertEquals(id, context.getSharedPreferences("device_id.xml", 0).getString("device_id_new", ""));
        assertEquals(id, DeviceUtils.getDeviceId(context));
    }

    @Test
    public void androidIdRefusesPlaceholdersAndKeepsAGoodOne() {
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The first two values are rejected and give an empty string.
        assertEquals("", DeviceUtils.getAndroidId(context));
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        assertEquals("", DeviceUtils.getAndroidId(context));
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", DeviceUtils.getAndroidId(context));
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffeeee00001111");
        // Once a good id has been returned, a later, different value is ignored, so the first good
        // id is kept.
        assertEquals("a1b2c3d4e5f60718", DeviceUtils.getAndroidId(context));
    }

    @Test
    public void deviceFacts() {
        ShadowBuild.setModel("Pixel 5");
        // The model comes back form-encoded, so the space becomes +.
        assertEquals("Pixel+5", DeviceUtils.getModel());
        assertEquals("1.0", DeviceUtils.getAppVersion(context));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type is the active network's type name, and NONE when there is no active
        // network.
        assertEquals(connectivity.getActiveNetworkInfo().getTypeName(), DeviceUtils.getNetworkType(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("NONE", DeviceUtils.getNetworkType(context));
    }
}
