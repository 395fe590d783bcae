package com.wx.common.http;

/**
 * Result of HttpRequest.executeAsync, delivered on the main thread.
 */
public interface HttpCallBack {

    void onSuccess(Response response);

    void onFailure(Exception e);
}
