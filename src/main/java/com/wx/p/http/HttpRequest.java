/*
 * Performs one HTTP call over HttpURLConnection with settings copied from a Builder. Headers and
 * params are kept as flat lists of alternating keys and values. execute2 first opens the
 * connection: GET appends the params to the URL as a query, while POST writes the params and then
 * the body to the output stream. It then reads the reply into a Response and disconnects. The
 * connection field carries the open connection from the connect step to readResponse, so
 * connecting must come before reading. Failures are rethrown unchanged, without wrapping, through
 * rethrow. executeAsync instead passes the request, its connection field and the callback to
 * RequestTask.
 */
package com.wx.p.http;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpRequest {

    public String url = "";
    /**
     * Alternates key and value, for example ["a","1","b","2"], so its size must be even; an odd
     * size makes the pair loops fail with IndexOutOfBoundsException.
     */
    public List<String> params = null;
    /**
     * Holds the default header pairs unless the builder supplies any headers of its own.
     */
    public List<String> headers = new ArrayList<>();
    public String body = "";
    public String charset;
    public HttpMethod method;
    public int connectTimeout;
    public int readTimeout;
    public boolean doInput;
    public boolean doOutput;
    public boolean useCaches;
    /**
     * Set by connectGet or connectPost and read later by readResponse and the write methods.
     */
    public HttpURLConnection connection = null;
    public HttpCallBack callBack;

    public HttpRequest(Builder builder) {
        headers.add("Content-type");
        headers.add("application/x-www-form-urlencoded;charset=utf-8");
        headers.add("connection");
        headers.add("close");
        headers.add("Accept-Charset");
        headers.add("utf-8");
        headers.add("contentType");
        headers.add("utf-8");

        this.url = Builder.getUrl(builder);
        this.params = Builder.getParams(builder);
        this.body = Builder.getBody(builder);
        this.method = Builder.getMethod(builder);
        this.charset = Builder.getCharset(builder);
        this.connectTimeout = Builder.getConnectTimeout(builder);
        this.readTimeout = Builder.getReadTimeout(builder);
        this.doInput = Builder.isDoInput(builder);
        this.doOutput = Builder.isDoOutput(builder);
        this.useCaches = Builder.isUseCaches(builder);
        // Builder headers replace the defaults as a whole, not merge with them, so a single
        // addHeader call drops every default header.
        if (Builder.getHeaders(builder) != null && Builder.getHeaders(builder).size() > 0) {
            this.headers = Builder.getHeaders(builder);
        }
    }

    /**
     * The callback is kept on the request for executeAsync; execute2 does not use it.
     */
    public static HttpRequest create(Builder builder, HttpCallBack callBack) {
        HttpRequest request = new HttpRequest(builder);
        request.callBack = callBack;
        return request;
    }

    public Response execute2() {
        //POST 请求
        if (method == HttpMethod.POST) {
            connectPost();
        } else {
            connectGet();
        }
        // Returns null only when no connection has been opened; otherwise the response is read and
        // the connection closed.
        return connection != null ? readResponse(connection) : null;
    }

    public void executeAsync() {
        new RequestTask(this, connection, callBack).execute();
    }

    public final void connectGet() {
        try {
            URL requestUrl = new URL(buildQueryUrl(url));
            connection = (HttpURLConnection) requestUrl.openConnection();
            // The method is sent as the enum's string form, for example GET.
            connection.setRequestMethod(String.valueOf(method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            // A GET sends no body: with output enabled the connection would send it as a POST.
            connection.setDoOutput(false);
            connection.setUseCaches(useCaches);
            // Headers are applied before connect, because HttpURLConnection does not accept
            // request properties once connected.
            applyHeaders();
            connection.connect();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void connectPost() {
        try {
            // Unlike connectGet, the params are not added to the URL here; they are written to the
            // body after connect.
            URL requestUrl = new URL(url);
            //打开一个HttpURLConnection连接
            connection = (HttpURLConnection) requestUrl.openConnection();
            //设置连接请求方式
            connection.setRequestMethod(String.valueOf(method));
            //设置连接主机服务器超时时间
            connection.setConnectTimeout(connectTimeout);
            //设置读取主机服务器返回数据超时时间
            connection.setReadTimeout(readTimeout);

            //默认值为：true，当前向远程服务读取数据
            connection.setDoInput(doInput);

            //设置当前线接可用于 输出流写入数据
            connection.setDoOutput(doOutput);
            connection.setUseCaches(useCaches);

            applyHeaders();
            //connect
            connection.connect();
            //获取OutputStream输出流


            writeRequestBody();

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The params are written first, then the raw body, with no separator, so params a=1 with a
     * body x are sent as "a=1x".
     */
    public final void writeRequestBody() {
        writeParams();
        writeBody();
    }

    public final void writeParams() {
        try {
            if (params != null && params.size() > 0) {
                final StringBuilder builder = new StringBuilder();
                // Each step reads one key and the value after it, joined as key=value&.
                for (int i = 0; i < params.size(); i += 2) {
                    builder.append(params.get(i))
                            .append("=")
                            .append(params.get(i + 1))
                            .append("&");
                }
                // Removes the final "&", so ["a","1","b","2"] becomes "a=1&b=2".
                builder.deleteCharAt(builder.length() - 1);
                if (connection != null) {
                    // The bytes are encoded with the request charset. If output was disabled,
                    // getOutputStream throws, and that error is rethrown.
                    connection.getOutputStream().write(builder.toString().getBytes(charset));
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    public final void writeBody() {
        try {
            // A null or empty body writes nothing.
            if (connection != null && body != null && !body.isEmpty()) {
                connection.getOutputStream().write(body.getBytes(charset));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void applyHeaders() {
        if (connection != null && headers != null && headers.size() > 0) {
            // Each even index is a header name and the next index holds its value.
            for (int i = 0; i < headers.size(); i += 2) {
                connection.setRequestProperty(headers.get(i),
                        headers.get(i + 1));
            }
        }
    }

    public final String buildQueryUrl(String urlStr) {
        final StringBuilder builder = new StringBuilder();
        // A "?" is always added first, and the final character is removed at the end. With no
        // params this drops the "?", so "u" stays "u"; with a=1 it drops the trailing "&", giving
        // "u?a=1".
        builder.append(urlStr).append("?");
        if (params != null && params.size() > 0) {
            for (int i = 0; i <params.size() ; i+=2) {
                builder.append(params.get(i))
                        .append("=")
                        .append(params.get(i + 1)).append("&");
            }
        }
        builder.deleteCharAt(builder.length()-1);
        return builder.toString();
    }

    public final Response readResponse(HttpURLConnection conn) {
        // getResponseCode sends the request and reads the status. getInputStream then throws for
        // error statuses, and that exception is rethrown.
        try {
            //返回网络数据输入流
            return new Response.Builder()
                    .code(conn.getResponseCode())
                    .contentLength(conn.getContentLength())
                    .body(readStream(conn.getInputStream()))
                    .contentType(conn.getContentType())
                    .method(conn.getRequestMethod())
                    .message(conn.getResponseMessage())
                    .build();
        } catch (Throwable t) {
            throw rethrow(t);
        } finally {
            // Runs on both success and failure, so the connection is closed even after a thrown
            // read error.
            conn.disconnect();
        }


    }

    /**
     * Line breaks are dropped, so a body of "a\nb" is returned as "ab". Read errors are thrown.
     */
    public final String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        // The reply is decoded with the platform default charset, not with the request charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // The reader is closed only when reading succeeds.
            br.close();
        } catch (IOException e) {
            throw rethrow(e);
        }
        return sb.toString();
    }


    /**
     * The type parameter T is inferred at each call site so that no checked exception has to be
     * declared. The original Throwable, for example an IOException, is thrown unchanged. Callers
     * write "throw rethrow(t)" so the compiler treats the call as ending the method; the method
     * never actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static class Builder {
        public String url;
        public List<String> params = new ArrayList<>();
        public List<String> headers = new ArrayList<>();
        public String body = null;
        /**
         * Defaults to POST with utf-8 and 15000 ms for both timeouts, with output enabled and
         * caching disabled.
         */
        public HttpMethod method = HttpMethod.POST;
        public String charset = "utf-8";
        public int connectTimeout = 15000;
        public int readTimeout = 15000;
        public boolean doInput = true;
        public boolean doOutput = true;
        public boolean useCaches = false;


        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static List<String> getParams(Builder builder) {
            return builder.params;
        }

        public static List<String> getHeaders(Builder builder) {
            return builder.headers;
        }

        public static String getBody(Builder builder) {
            return builder.body;
        }

        public static HttpMethod getMethod(Builder builder) {
            return builder.method;
        }

        public static String getCharset(Builder builder) {
            return builder.charset;
        }

        public static int getConnectTimeout(Builder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(Builder builder) {
            return builder.readTimeout;
        }

        public static boolean isDoInput(Builder builder) {
            return builder.doInput;
        }

        public static boolean isDoOutput(Builder builder) {
            return builder.doOutput;
        }

        public static boolean isUseCaches(Builder builder) {
            return builder.useCaches;
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            if (url == null || url.isEmpty())
                throw new IllegalArgumentException("url can not be null or empty");

            this.url = url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.add(key);
            headers.add(value);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder addParam(String key, String value) {
            try {
                // The key and value are encoded with the charset set at the moment of the call, so
                // the charset has to be chosen before any params are added.
                params.add(URLEncoder.encode(key, charset));

                // An empty or null value is stored unencoded; StringBuilder.append then writes a
                // null as the text "null".
                params.add(!TextUtils.isEmpty(value)?URLEncoder.encode(value, charset): value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return this;
        }
    }


}
