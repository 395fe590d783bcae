// Stand-in for the channel's login and payment SDK, which can't be had here.
package com.wx.platform.model;

/** The account that a login gives. */
public class WXUser {
    private final String uid;
    private final String sessionId;
    private final String data;

    public WXUser(String uid, String sessionId, String data) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.data = data;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getData() {
        return data;
    }
}
