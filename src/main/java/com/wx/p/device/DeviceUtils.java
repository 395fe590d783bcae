/*
 * Collects device identifiers and environment details as strings. getDeviceId builds one
 * persistent identifier and stores it in the private "device_id.xml" preferences, which
 * getAndroidId and getMacAddress2 also use as their own caches. The identifier is chosen from a
 * fallback chain: the IMEI, then the MAC address joined with the Android ID, then the Wi-Fi MAC,
 * then the serial number. Whichever source is found is hashed into a name-based UUID, and if every
 * source is empty a random UUID is used. The remaining methods report the OS, model, SDK level,
 * screen size, app version and network type, and each returns "" or a fixed fallback when the
 * value cannot be read.
 */
package com.wx.p.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.wx.common.tools.NetworkTypeTools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceUtils {


    //获取Android id
    public static String getAndroidId(Context context) {
        // Once a usable ID has been cached under device_anid, later calls return it without
        // querying Settings again.
        SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String anid = preferences.getString("device_anid", "");
        // A value is rejected if it is empty, if it equals the fixed string, or if it is made only
        // of zeros: "0000" fails ^0+$, while "0001" passes.
        if (!TextUtils.isEmpty(anid) && !"9774d56d682e549c".equals(anid) &&
                !Pattern.compile("^0+$").matcher(anid).find()) {
            return anid;
        }
        String androidID = "";
        try {
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidID = "";
        }
        if (!TextUtils.isEmpty(androidID) && !"9774d56d682e549c".equals(androidID) && !Pattern.compile("^0+$").matcher(androidID).find()) {
            // commit writes synchronously, so the cached value is on disk before the method
            // returns.
            preferences.edit().putString("device_anid", androidID).commit();
            return androidID;
        }

        return "";
    }


    /**
     * After the first call, the stored device_id_new value is returned unchanged even if the IMEI,
     * MAC or other sources change later.
     */
    public static String getDeviceId(Context ctx) {
        String deviceId = "";
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String deviceIdNew = sharedPreferences.getString("device_id_new", "");
        if (!TextUtils.isEmpty(deviceIdNew)) {
            Log.e("DeviceUtils","device_id 已存在:"+deviceIdNew);
            return deviceIdNew;
        } else {
            deviceId = getImei(ctx);
            if (TextUtils.isEmpty(deviceId)) {
                // The MAC and the Android ID are joined into one string. If that combined string
                // is empty or equals a placeholder MAC, the Wi-Fi MAC is tried next, then the
                // serial number.
                String macAddress = getMacAddress2(ctx) + getAndroidId(ctx);
                if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress) || "00:00:00:00:00:00".equals(macAddress)) {
                    macAddress = getWifiMacAddress(ctx);
                    if (TextUtils.isEmpty(macAddress)) {
                        macAddress = getSerialNumber();
                    }
                }
                if (TextUtils.isEmpty(macAddress)) {
                    deviceId = UUID.randomUUID().toString();
                } else {
                    // A name-based UUID is a hash of the bytes, so the same source string always
                    // yields the same ID. For example, the same "aa:bb:cc:dd:ee:ff" plus Android
                    // ID gives the same UUID on every run.
                    deviceId = UUID.nameUUIDFromBytes(macAddress.getBytes(StandardCharsets.UTF_8)).toString();
                }
            }
            // The stored value also makes a random UUID from the previous branch stable for later
            // calls.
            sharedPreferences.edit().putString("device_id_new", deviceId).commit();
            return deviceId;
        }
    }

    public static String getImei(final Context context) {
        String imei = "";
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // The IMEI is only requested at API level 28 or lower; on newer levels imei stays
                // "". A thrown exception, such as one for a missing permission, also gives "".
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                imei = "";
            }
        }
        if (!TextUtils.isEmpty(imei)) {
            // An IMEI made only of zeros is treated as absent.
            imei = Pattern.compile("^0+$").matcher(imei).find() ? "" : imei;
        }
        return imei;
    }


    public static String getMacAddress2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        // A cached MAC is returned at once; only an empty cache triggers the interface scan.
        String macAddress2 = sp.getString("device_mac", "");
        if (!TextUtils.isEmpty(macAddress2)) {
            return macAddress2;
        }
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // The first interface named wlan0 or eth0 decides the result, even when a later
                // interface with the other name has an address.
                if ("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())) {
                    byte[] address = networkInterface.getHardwareAddress();
                    if (address != null && address.length != 0) {
                        StringBuilder buf = new StringBuilder();
                        for (byte b : address) {
                            // Each byte is written as two uppercase hex digits plus a colon, for
                            // example {0x0A, 0xFF} gives "0A:FF:". The trailing colon is then
                            // removed and the text lowercased to "0a:ff".
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        String mac = buf.toString();
                        macAddress2 = mac.toLowerCase(Locale.getDefault());
                        // apply saves the value in the background, unlike the synchronous commit
                        // used for the other cached IDs.
                        sp.edit().putString("device_mac", macAddress2).apply();
                        return macAddress2;
                    }
                    return "";
                }
            }
            // This point is reached only when no interface matched, and macAddress2 is still the
            // empty cached value here.
            return macAddress2;
        } catch (Exception e) {
            macAddress2 = "";
        }

        return macAddress2;
    }


    public static String getWifiMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
            // The two placeholder addresses are rejected the same way as an empty one.
            return !TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac) &&
                    !"00:00:00:00:00:00".equals(mac) ? mac : "";
        } catch (Exception e) {
            // On an exception, such as a null WifiManager, the method returns whatever was read so
            // far, normally "".
            return mac;
        }
    }

    public static String getNetworkType(final Context context) {
        return NetworkTypeTools.getNetworkState(context);
    }


    public static String getScreenSize(Context context) {
        String screenSize = "";
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Gives the display's width and height in pixels, for example "1080x2340"; if the
            // lookup throws, the result stays "".
            screenSize = width + "x" + height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }


    public static String getAppVersion(Context context) {
        String storedVersion = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // versionName comes from the installed package's own info; if the package is not
            // found, the result is "".
            storedVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return storedVersion;
    }

    public static String getSerialNumber() {
        String serialNo = "";
        // Below API level 9 neither branch runs, so the result is "".
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            serialNo = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> buildClass = Class.forName("android.os.Build");
                Method method = buildClass.getMethod("getSerial");
                // getSerial is static, so the object passed to invoke is ignored. Any failure,
                // including a refused permission, gives "".
                serialNo = (String) method.invoke(buildClass);
            } catch (Exception e) {
                serialNo = "";
            }
        }
        // "unknow" and "unknown" are treated as no serial, just like an empty value.
        return (!TextUtils.isEmpty(serialNo) && !"unknow".equals(serialNo) &&
                !"unknown".equals(serialNo)) ? serialNo : "";
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    public static String getModel() {
        String encode = Build.MODEL;
        try {
            // The model name is URL-encoded, so "Pixel 7" becomes "Pixel+7". If UTF-8 were
            // unavailable, "unknown" would be returned instead.
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encode = "unknown";
        }
        return encode;
    }

    public static String getSdkVersion() {
        // The API level as text, for example "33".
        return "" + Build.VERSION.SDK_INT;
    }
}
