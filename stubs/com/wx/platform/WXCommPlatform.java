// Stand-in for the channel's login and payment SDK, which can't be had here.
// Login gives this device's guest account; payment always answers unpaid.
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wx.miit.WXMiitmdid;
import com.wx.p.device.DeviceUtils;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;

import java.util.UUID;

public class WXCommPlatform {
    private static final String TAG = "WXCommPlatform";
    private static final WXCommPlatform instance = new WXCommPlatform();
    private WXAccountListener accountListener;

    public static WXCommPlatform getInstance() {
        return instance;
    }

    public void onCreate(Activity activity, WXInitListener listener) {
        WXMiitmdid.getInstance().setDeviceId(activity);
        listener.onInitSuccess();
    }

    public void addAccountListener(WXAccountListener listener) {
        accountListener = listener;
    }

    /** Plays the channel logging the account out from its own screens. */
    public void accountLogout() {
        accountListener.onAccountLogout();
    }

    /** Plays the channel's anti-addiction limit running out. */
    public void timeOver() {
        accountListener.onTimeOver();
    }

    public void login(Activity activity, WXLoginListener listener) {
        // A sign-in answers later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("NONE".equals(DeviceUtils.getNetworkType(activity))) {
                listener.onLoginFailure("login failed: no network");
            } else {
                listener.onLoginSuccess(new WXUser(DeviceUtils.getDeviceId(activity), UUID.randomUUID().toString(), ""));
            }
        });
    }

    public void logout(Activity activity, WXLogoutListener listener) {
        listener.onLogoutSuccess();
    }

    public void exit(Activity activity, WXExitListener listener) {
        // No exit screen of the channel: the game shows its own.
        listener.onGameExit();
    }

    public void pay(Activity activity, WXPayInfo payInfo, WXPayListener listener) {
        Log.i(TAG, "pay order " + payInfo.getOrderId() + " price " + payInfo.getPrice());
        listener.onPayFailure("not paid", payInfo.getOrderId());
    }

    public void submitRoleData(Activity activity, SubmitData data) {
        Log.i(TAG, "submitRoleData type " + data.getTypeId() + " role " + data.getRoleId() + " " + data.getRoleName()
                + " level " + data.getRoleLevel() + " zone " + data.getZoneId());
    }

    // Lifecycle, results, state, configuration and permissions: nothing to hand on here.

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
