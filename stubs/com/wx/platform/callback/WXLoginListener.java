// Stand-in for the channel's login and payment SDK, which can't be had here.
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

public interface WXLoginListener {
    void onLoginSuccess(WXUser user);

    void onLoginFailure(String resultMsg);
}
