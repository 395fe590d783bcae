/*
 * Carries one HTTP answer as final fields that only the nested Builder can fill. A caller chains
 * the setters in any order and then calls build(), which copies the builder's current values into
 * a new Response. A setter that is never called leaves its field at the Java default: 0 for the
 * numbers and null for the strings.
 */
package com.wx.common.http;

/**
 * The answer of one HTTP call: status, headers read from the connection and the body text.
 */
public class Response {
    private final int code;
    private final int contentLength;
    private final String body;
    private final String contentType;
    private final String method;
    private final String message;

    /**
     * Private, so Builder.build() is the only way to make a Response; changing the builder
     * afterwards does not reach a Response already built.
     */
    private Response(Builder builder) {
        this.code = builder.code;
        this.contentLength = builder.contentLength;
        this.body = builder.body;
        this.contentType = builder.contentType;
        this.method = builder.method;
        this.message = builder.message;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /**
     * Each setter returns this so calls chain; calling one twice keeps the last value.
     */
    public static class Builder {
        private int code;
        private int contentLength;
        private String body;
        private String contentType;
        private String method;
        private String message;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder contentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
