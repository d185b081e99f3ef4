/*
 * Runs both request handlers against an in-process JDK HTTP server bound to a free loopback port,
 * with the port published through the xutils.baseUrl system property. The server's handler records
 * the last request's method, decoded query, body and three headers into volatile fields, then
 * replies with the configurable status and answer. Each test sends a Command through send, which
 * pumps the Robolectric main looper until a callback arrives. The test then asserts on what the
 * server saw and what the callback received. The server is started and the property set before
 * each test, and both are undone afterwards.
 */
package com.prinelio.biddingmobile.service;

import android.app.Application;
import android.os.Looper;

import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RestRequestHandler / GetRequestHandler 经 xUtils 替代实现发往本地 HTTP 服务：
 * 请求方法、查询串、请求体、请求头，以及成功和失败回调（主线程）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHandlerTest {

    private HttpServer server;

    /** 服务端收到的最后一个请求 */
    private volatile String method;
    /**
     * These fields are written on the server thread and read on the test thread, which is why they
     * are volatile. Each request replaces them whole.
     */
    private volatile Map<String, String> query;
    private volatile String body;
    private volatile Map<String, String> headers;

    /** 服务端的应答 */
    private volatile int status = 200;
    /**
     * These are the defaults for the success tests. serverErrorReachesOnFailure overwrites both
     * before sending.
     */
    private volatile String answer = "{\"Status\":true}";

    @Before
    public void startServer() throws IOException {
        // Port 0 asks the operating system for any free port. A backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                query = parseQuery(exchange.getRequestURI().getRawQuery());
                body = readAll(exchange.getRequestBody());
                Map<String, String> h = new HashMap<>();
                // Only these three headers are captured. A header the request lacks is stored as
                // null.
                for (String name : new String[]{"Content-Type", "MobileAPIVersion", "MobileClientType"}) {
                    h.put(name, exchange.getRequestHeaders().getFirst(name));
                }
                headers = h;
                // The content length is the byte count of the UTF-8 encoding, not the character
                // count, so non-ASCII answers are framed correctly.
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // Built from the port actually bound, which differs on each run, so it has to be set after
        // start.
        System.setProperty("xutils.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // Cleared before stopping so that no later code picks up the address of a stopped server.
        System.clearProperty("xutils.baseUrl");
        server.stop(0);
    }

    @Test
    public void restGetSendsParamsAsQueryWithClientHeaders() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageIndex", 1);
        // The key has spaces around it and the value contains a space. The server must receive the
        // trimmed key "projectKeyWord" and a value that decodes back to "道路 工程".
        params.put(" projectKeyWord ", "道路 工程");

        // Command type 1 goes out as GET, as the assertion below shows.
        Result result = send(new RestRequestHandler(), new Command("", params, 1));

        assertEquals(answer, result.success);
        assertEquals("GET", method);
        assertEquals("1", query.get("pageIndex"));
        assertEquals("道路 工程", query.get("projectKeyWord"));
        assertEquals("2", headers.get("MobileAPIVersion"));
        assertEquals("1", headers.get("MobileClientType"));
    }

    @Test
    public void restPostAndPutSendJsonBodyWithClientHeaders() {
        // Indexed by command type: 2 maps to POST and 3 maps to PUT. Slots 0 and 1 only keep the
        // indexes aligned.
        String[] methods = {null, null, "POST", "PUT"};
        for (int type = 2; type <= 3; type++) {
            Map<String, Object> params = new HashMap<>();
            // The value stored under the empty key is raw JSON and must arrive unchanged as the
            // request body, with a JSON content type.
            params.put("", "{\"UserName\":\"张三\",\"Password\":\"p\"}");

            Result result = send(new RestRequestHandler(), new Command("", params, type));

            assertEquals(answer, result.success);
            assertEquals(methods[type], method);
            assertEquals("{\"UserName\":\"张三\",\"Password\":\"p\"}", body);
            assertEquals("application/json", headers.get("Content-Type"));
            assertEquals("2", headers.get("MobileAPIVersion"));
            assertEquals("1", headers.get("MobileClientType"));
        }
    }

    @Test
    public void getHandlerSendsParamsAsQuery() {
        Map<String, Object> params = new HashMap<>();
        params.put("credential", "abc");

        Result result = send(new GetRequestHandler(), new Command("", params, 1));

        assertEquals(answer, result.success);
        assertEquals("GET", method);
        assertEquals("abc", query.get("credential"));
        // GetRequestHandler also sends a JSON content type on a GET. Its client headers are not
        // checked.
        assertEquals("application/json", headers.get("Content-Type"));
    }

    @Test
    public void serverErrorReachesOnFailure() {
        // Both fields are volatile, and the server thread reads them when it builds its reply.
        status = 500;
        answer = "boom";
        RequestDispatcher[] handlers = {new RestRequestHandler(), new GetRequestHandler()};
        for (RequestDispatcher handler : handlers) {
            Result result = send(handler, new Command("", new HashMap<String, Object>(), 1));

            assertNull(result.success);
            assertNotNull(result.failure);
            // The failure message must contain the status code. The message also serves as the
            // assertion's text, so a mismatch shows what arrived.
            assertTrue(result.failure, result.failure.contains("500"));
        }
    }

    /**
     * Set by a callback on the main looper and polled by send. In each callback, done is written
     * last, so the result value is already set when send sees done become true.
     */
    private static class Result {
        volatile String success;
        volatile String failure;
        volatile boolean done;
    }

    /** 发出请求，在主线程上轮询直到回调到达 */
    private Result send(RequestDispatcher handler, Command command) {
        final Result result = new Result();
        handler.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String s) {
                // Fails the test if a callback is delivered on any thread other than the main
                // looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result.success = s;
                result.done = true;
            }

            @Override
            public void onFailure(String message) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result.failure = message;
                result.done = true;
            }
        });
        // Waits up to 10 seconds. Each pass runs the queued main-looper tasks, then sleeps 10 ms
        // so the network thread has time to post its result.
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "no callback" if neither callback arrived before the deadline.
        assertTrue("no callback", result.done);
        return result;
    }

    /**
     * Splits on "&" and then at the first "=" of each pair, URL-decoding both sides as UTF-8.
     * Every pair is expected to contain "=". A null query gives an empty map.
     */
    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /**
     * Copies the stream in 1 KB chunks until end of stream, then decodes the whole buffer as UTF-8
     * at once, so a multibyte character split across two chunks still decodes correctly.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
