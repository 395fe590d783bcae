// Stand-in for the channel's login and payment SDK, which can't be had here.
package com.wx.platform.callback;

public interface WXLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(String resultMsg);
}
