/*
 * Runs HttpRequest against a JDK HttpServer on a free loopback port. The handler records each
 * request's method, URI, X-Game header and body into received, then answers 201 with two lines of
 * text. The tests check where params go for POST and for GET, that the body's lines are joined
 * without the line break, and that executeAsync reports to the request's own callback on the main
 * looper, a connection failure included.
 */
package com.wx.p.http;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private final List<String> received = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads it back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod());
            received.add(exchange.getRequestURI().toString());
            // getFirst gives null when the header is absent, so every request still adds exactly
            // four entries.
            received.add(exchange.getRequestHeaders().getFirst("X-Game"));
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "ok\nfine".getBytes(StandardCharsets.UTF_8);
            // A status other than 200 checks that Response carries the code the server actually
            // sent.
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @Test
    public void postSendsParamsThenBody() {
        // No method is set, so the request goes out as POST. The params are form-encoded (space to
        // +) and joined with &, and the body string follows directly after them:
        // name=a+b&lv=3&extra=1.
        Response response = HttpRequest.create(new HttpRequest.Builder().setUrl(url())
                .addParam("name", "a b").addParam("lv", "3").setBody("&extra=1")
                .addHeader("X-Game", "demo"), null).execute2();
        assertEquals(List.of("POST", "/api", "demo", "name=a+b&lv=3&extra=1"), received);
        assertEquals(201, response.getCode());
        // The answer "ok\nfine" comes back as "okfine": the lines are read and joined without the
        // line break.
        assertEquals("okfine", response.getBody());
    }

    @Test
    public void getSendsParamsInTheQuery() {
        Response response = HttpRequest.create(new HttpRequest.Builder().setUrl(url()).setMethod(HttpMethod.GET)
                .addParam("uid", "7").addParam("q", "x&y"), null).execute2();
        assertEquals(List.of("GET", "/api?uid=7&q=x%26y"), received.subList(0, 2));
        assertEquals("okfine", response.getBody());
    }

    private static HttpCallBack collect(List<Object> results) {
        return new HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                // Fails the test if the callback runs anywhere but the main looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                results.add(response.getBody());
            }

            @Override
            public void onFailure(Exception e) {
                results.add(e);
            }
        };
    }

    @Test
    public void executeAsyncCallsBackOnTheMainThread() throws Exception {
        // Runs AsyncTask background work inline on the calling thread, so each request finishes
        // inside executeAsync, and only its result delivery waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int closedPort;
        // Opening and then closing a socket yields a port that nothing listens on, so the second
        // request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<Object> firstResults = new ArrayList<>();
        List<Object> secondResults = new ArrayList<>();
        // Both requests exist before either runs; each must report to its own callback.
        HttpRequest first = HttpRequest.create(new HttpRequest.Builder().setUrl(url()), collect(firstResults));
        HttpRequest second = HttpRequest.create(new HttpRequest.Builder()
                .setUrl("http://127.0.0.1:" + closedPort + "/"), collect(secondResults));
        first.executeAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("okfine"), firstResults);

        second.executeAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, secondResults.size());
        // The connection error must reach onFailure as the exception itself, not wrapped in
        // another.
        assertTrue(secondResults.get(0) instanceof ConnectException);
    }
}
