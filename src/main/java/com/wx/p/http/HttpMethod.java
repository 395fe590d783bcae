package com.wx.p.http;

/**
 * The HTTP methods HttpRequest sends; each constant's name is the method name on the wire.
 */
public enum HttpMethod {
    GET,
    POST
}
