// Stand-in for the app's backend, which is not here: a small HTTP server on 127.0.0.1 that answers the
// app's POST /elearning/elearningControl/ calls from the data files in stub/ and from what earlier calls stored;
// the pictures its data names under /files/ are plain placeholders of one colour each.
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {
    /** Any loopback address; -Dstub.host=127.0.0.N lets several builds run side by side. */
    public static final String HOST = System.getProperty("stub.host", "127.0.0.1");
    public static final int PORT = 8080;

    /** One area of the backend: registers the methods it answers. */
    public interface Area {
        void register(StubServer server);
    }

    /** A method of the backend; returns the reply's "response" value. */
    public interface Method {
        Object call(JSONObject params) throws Fail;
    }

    /** A refused call: the reply carries success false and this text. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    /** A page of a list, answered with its pager. */
    public static class Page {
        final List<?> rows;
        final JSONObject pager = new JSONObject();

        Page(List<?> rows, int pageNo, int pageSize, int rsCount) {
            this.rows = rows;
            pager.put("pageNo", pageNo);
            pager.put("pageSize", pageSize);
            pager.put("rsCount", rsCount);
            pager.put("pageCount", (rsCount + pageSize - 1) / pageSize);
        }
    }

    /** The areas whose methods the server answers; each area adds its class here. */
    static final Class<?>[] AREAS = {
            StartMethods.class,
            WsServers.class,
            VideoMethods.class,
            CourseMethods.class,
            LiveMethods.class,
            AccountMethods.class,
            PersonalMethods.class,
            ClassroomMethods.class,
    };

    private static StubServer running;

    private final Map<String, Method> methods = new LinkedHashMap<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private final List<JSONObject> calls = new ArrayList<>();
    private HttpServer http;

    /** Starts the server once per JVM and resets every area to its data files. */
    public static synchronized StubServer start() {
        if (running == null) {
            StubServer server = new StubServer();
            try {
                server.http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException(HOST + ":" + PORT + " is taken (another build's tests?): run with -Dstub.host=127.0.0.N, N of your own", e);
            }
            running = server;
            running.http.createContext("/", running::handle);
            running.http.createContext("/files/", running::picture);
            running.http.createContext(ClassroomMethods.UPLOAD_PATH, e -> running.area(ClassroomMethods.class).upload(e));
            running.http.start();
        }
        running.reset();
        return running;
    }

    public static StubServer get() {
        return running;
    }

    /** Drops all state and registers every area anew from its data. */
    public synchronized void reset() {
        methods.clear();
        areas.clear();
        calls.clear();
        for (Class<?> c : AREAS) {
            try {
                Area area = (Area) c.getDeclaredConstructor().newInstance();
                areas.put(c, area);
                area.register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void on(String method, Method handler) {
        methods.put(method, handler);
    }

    @SuppressWarnings("unchecked")
    public synchronized <A extends Area> A area(Class<A> c) {
        return (A) areas.get(c);
    }

    /** The params of every call received since the last reset, in order. */
    public synchronized List<JSONObject> calls() {
        return new ArrayList<>(calls);
    }

    /** A fresh copy of stub/<name>.json. */
    public static JSONObject data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/" + name + ".json")) {
            // the data names the stand-in by its default address; it follows -Dstub.host
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8).replace("127.0.0.1", HOST));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no data file stub/" + name + ".json", e);
        }
    }

    /** Page pageNo (from 1) of the list, pageSize rows a page. */
    public static Page page(List<?> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
        int to = Math.min(all.size(), from + pageSize);
        return new Page(new ArrayList<>(all.subList(from, to)), pageNo, pageSize, all.size());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject(true);
        try {
            JSONObject params = parseParams(exchange);
            String accessUser = exchange.getRequestHeaders().getFirst("accessUser");
            if (accessUser != null) {
                params.put("accessUser", accessUser);
            }
            Method handler;
            synchronized (this) {
                calls.add(params);
                handler = methods.get(params.getString("method"));
            }
            if (handler == null) {
                throw new Fail("unknown method " + params.getString("method"));
            }
            Object result = handler.call(params);
            reply.put("success", true);
            reply.put("msg", "ok");
            if (result instanceof Page) {
                reply.put("response", ((Page) result).rows);
                reply.put("pager", ((Page) result).pager);
            } else {
                reply.put("response", result);
            }
        } catch (Fail e) {
            reply.put("success", false);
            reply.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            reply.put("success", false);
            reply.put("msg", String.valueOf(e));
        }
        byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A .png or .jpg under /files/: a small picture of that type in one colour, told apart by its name. */
    private void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = path.endsWith(".png") ? "png" : path.endsWith(".jpg") ? "jpeg" : null;
        if (type == null) {
            handle(exchange);
            return;
        }
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.5f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ImageIO.write(image, type, body);
        exchange.getResponseHeaders().set("Content-Type", "image/" + type);
        exchange.sendResponseHeaders(200, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }

    private static JSONObject parseParams(HttpExchange exchange) throws IOException {
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form = form.isEmpty() ? query : form + "&" + query;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("params")) {
                return JSON.parseObject(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return new JSONObject();
    }

    /** The first row whose key holds value, or null. */
    static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (value != null && value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The page a list call asks for, from 1. */
    static int pageNo(JSONObject p) {
        return Math.max(1, p.getIntValue("pageNo"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
