// Stand-in for the backend's class socket (port 8887) and message socket (port 8888): Java-WebSocket servers that
// speak the app's JsonProtocol wire form, state from stub/ws.json (classes, chat groups, red envelopes, also answered
// over HTTP by getRedEnvelopesByUUID); gifts and quiz appends spend LiveMethods' coins; a test plays the teacher
// through push(..).
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WsServers implements StubServer.Area {
    public static final int CLASS_PORT = 8887;
    public static final int MESSAGE_PORT = 8888;

    private static Server classSocket;
    private static Server messageSocket;
    private static volatile WsServers current;

    private JSONObject data;
    /** class socket: connection -> {user, vid} once logged in */
    private final Map<WebSocket, JSONObject> students = new LinkedHashMap<>();
    /** message socket: connection -> uid once connected */
    private final Map<WebSocket, Long> sessions = new LinkedHashMap<>();
    /** messages not yet acknowledged, by receiving uid */
    private final Map<Long, List<JSONObject>> pending = new LinkedHashMap<>();
    /** every command received on either socket, in order */
    private final List<JsonProtocol> received = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        data = StubServer.data("ws");
        server.on("getRedEnvelopesByUUID", p -> redEnvelopes(p.getString("uuid"), p.getLongValue("accessUser")));
        synchronized (WsServers.class) {
            if (classSocket == null) {
                classSocket = Server.start(CLASS_PORT, true);
                messageSocket = Server.start(MESSAGE_PORT, false);
            }
            WsServers old = current;
            current = this;
            if (old != null) {
                for (WebSocket c : classSocket.getConnections()) c.close();
                for (WebSocket c : messageSocket.getConnections()) c.close();
            }
        }
    }

    // ---- what a test may ask ----

    /** The teacher sends a command to everyone in class vid: push(501, "screen_lock", "screen_lock", true). */
    public synchronized void push(long vid, String command, Object... keyValues) {
        JsonProtocol p = new JsonProtocol(command);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put((String) keyValues[i], keyValues[i + 1]);
        }
        if ("screen_lock".equals(command)) {
            clazz(vid).put("screen_lock", p.get("screen_lock"));
        }
        toClass(vid, p);
    }

    /** The commands received so far with this name. */
    public synchronized List<JsonProtocol> received(String command) {
        List<JsonProtocol> list = new ArrayList<>();
        for (JsonProtocol p : received) {
            if (command.equals(p.getCommand())) list.add(p);
        }
        return list;
    }

    /** Whether a message-socket session of this user is open. */
    public synchronized boolean online(long uid) {
        return sessions.containsValue(uid);
    }

    /** Messages waiting for this user's acknowledgement. */
    public synchronized List<JSONObject> pending(long uid) {
        return new ArrayList<>(pendingOf(uid));
    }

    // ---- class socket ----

    private synchronized void onClass(WebSocket conn, JsonProtocol p) {
        received.add(p);
        JSONObject student = students.get(conn);
        String command = p.getCommand();
        if ("studentLogin".equals(command)) {
            long vid = ((Number) p.get("vid")).longValue();
            JSONObject clazz = clazz(vid);
            if (clazz == null) {
                send(conn, error("课堂不存在"));
                return;
            }
            JSONObject s = new JSONObject();
            s.put("user", p.get("user"));
            s.put("vid", vid);
            students.put(conn, s);
            JsonProtocol reply = new JsonProtocol("studentLogin");
            for (String key : new String[]{"teacher", "roles", "screen_lock", "isElearningLive", "play_rtmp_url"}) {
                reply.put(key, clazz.get(key));
            }
            send(conn, reply);
        } else if (student == null) {
            return; // not in a class yet
        } else if ("simpleClassDanmu".equals(command)) {
            JSONObject message = new JSONObject();
            message.put("uuid", UUID.randomUUID().toString());
            message.put("command", "simpleClassDanmu");
            message.put("content", p.get("content"));
            message.put("fromUser", student.get("user"));
            message.put("createTime", System.currentTimeMillis());
            JsonProtocol danmu = new JsonProtocol("simpleClassDanmu");
            danmu.put("message", message);
            toClass(student.getLongValue("vid"), danmu);
        } else if ("giveGift".equals(command)) {
            JSONObject user = student.getJSONObject("user");
            JSONObject gift = (JSONObject) p.get("gift");
            int cost = gift.getIntValue("amount") * ((Number) p.get("count")).intValue();
            if (!StubServer.get().area(LiveMethods.class).spend(user.getLongValue("colUid"), cost)) {
                send(conn, warn("蚂蚁币不足"));
                return;
            }
            JSONObject given = new JSONObject();
            given.put("counts", p.get("count"));
            given.put("giftName", gift.get("name"));
            given.put("giftIcon", gift.get("icon"));
            JsonProtocol push = new JsonProtocol("pushGiveGift");
            push.put("userName", user.getString("userName"));
            push.put("avatar", user.getString("avatar"));
            push.put("giftGiven", given);
            toClass(student.getLongValue("vid"), push);
        }
        // face_emotion_push and classKaoqin are only recorded
    }

    private JSONObject clazz(long vid) {
        for (Object o : data.getJSONArray("classes")) {
            if (((JSONObject) o).getLongValue("vid") == vid) return (JSONObject) o;
        }
        return null;
    }

    private void toClass(long vid, JsonProtocol p) {
        for (Map.Entry<WebSocket, JSONObject> e : students.entrySet()) {
            if (e.getValue().getLongValue("vid") == vid) send(e.getKey(), p);
        }
    }

    // ---- message socket ----

    private synchronized void onMessage(WebSocket conn, JsonProtocol p) {
        received.add(p);
        String command = p.getCommand();
        Long uid = sessions.get(conn);
        if ("connect".equals(command)) {
            uid = ((Number) p.get("uid")).longValue();
            sessions.put(conn, uid);
            send(conn, new JsonProtocol("messagerConnect"));
            if (!pendingOf(uid).isEmpty()) {
                JsonProtocol list = new JsonProtocol("messageList");
                list.put("messages", new ArrayList<>(pendingOf(uid)));
                send(conn, list);
            }
        } else if (uid == null) {
            return; // not connected yet
        } else if ("message".equals(command) || "quizAnswerMessage".equals(command)) {
            JSONObject message = (JSONObject) p.get("message");
            message.put("state", 2);
            message.put("createTime", System.currentTimeMillis());
            JsonProtocol relay = new JsonProtocol(command);
            relay.put("message", message);
            send(conn, relay);
            for (long to : receivers(message, uid)) {
                pendingOf(to).add(message);
                toUser(to, relay);
            }
        } else if ("messageRecievedResponse".equals(command)) {
            List<String> uuids = p.getArray("uuids", String.class);
            pendingOf(uid).removeIf(m -> uuids.contains(m.getString("uuid")));
        } else if ("typing".equals(command)) {
            toUser(((Number) p.get("toUserId")).longValue(), p);
        } else if ("receiveRedEnvelopes".equals(command)) {
            receiveRedEnvelopes(conn, uid, (String) p.get("uuid"));
        } else if ("appendQuizAntCoin".equals(command)) {
            int cost = Integer.parseInt(String.valueOf(p.get("antCoin")));
            LiveMethods coins = StubServer.get().area(LiveMethods.class);
            if (!coins.spend(uid, cost)) {
                send(conn, warn("蚂蚁币不足"));
                return;
            }
            JsonProtocol reply = new JsonProtocol("appendQuizAntCoin");
            reply.put("antCoin", coins.coins(uid));
            send(conn, reply);
        }
        // validateAccessToken is only recorded
    }

    /** Who gets a message besides its sender: the user (1), the class of the public screen (3), the group (4). */
    private List<Long> receivers(JSONObject message, long from) {
        List<Long> list = new ArrayList<>();
        long toId = message.getLongValue("toId");
        int toType = message.getIntValue("toType");
        if (toType == 1) {
            list.add(toId);
        } else if (toType == 3) {
            for (JSONObject s : students.values()) {
                if (s.getLongValue("vid") == toId) list.add(s.getJSONObject("user").getLongValue("colUid"));
            }
        } else if (toType == 4) {
            for (Object o : data.getJSONArray("chatGroups")) {
                if (((JSONObject) o).getLongValue("chatGroupId") == toId) {
                    list.addAll(((JSONObject) o).getJSONArray("members").toJavaList(Long.class));
                }
            }
        }
        list.remove(from);
        return list;
    }

    /** A red envelope for this user: 1 can be opened, 2 expired, 3 none left for them. */
    public synchronized JSONObject redEnvelopes(String uuid, long uid) {
        for (Object o : data.getJSONArray("redEnvelopes")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("uuid").equals(uuid)) {
                JSONArray takers = r.getJSONArray("takers") == null ? new JSONArray() : r.getJSONArray("takers");
                r.put("takers", takers);
                r.put("status", r.getBooleanValue("expired") ? 2
                        : takers.contains(uid) || takers.size() >= r.getIntValue("count") ? 3 : 1);
                return r;
            }
        }
        return null;
    }

    private void receiveRedEnvelopes(WebSocket conn, long uid, String uuid) {
        JSONObject r = redEnvelopes(uuid, uid);
        if (r != null && r.getIntValue("status") == 1) {
            r.getJSONArray("takers").add(uid);
        }
        send(conn, new JsonProtocol("receiveRedEnvelopes"));
        if (r != null) {
            JSONObject state = new JSONObject();
            state.put("uuid", uuid);
            state.put("status", redEnvelopes(uuid, uid).get("status"));
            JSONObject message = new JSONObject();
            message.put("uuid", UUID.randomUUID().toString());
            message.put("command", "redEnvelopesStatusChange");
            message.put("redEnvelopes", state);
            JsonProtocol change = new JsonProtocol("redEnvelopesStatusChange");
            change.put("message", message);
            send(conn, change);
        }
    }

    private List<JSONObject> pendingOf(long uid) {
        return pending.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private void toUser(long uid, JsonProtocol p) {
        for (Map.Entry<WebSocket, Long> e : sessions.entrySet()) {
            if (e.getValue() == uid) send(e.getKey(), p);
        }
    }

    private synchronized void onClose(WebSocket conn) {
        students.remove(conn);
        sessions.remove(conn);
    }

    private static JsonProtocol error(String text) {
        JsonProtocol p = new JsonProtocol("error");
        p.put("message", text);
        return p;
    }

    private static JsonProtocol warn(String text) {
        JsonProtocol p = new JsonProtocol("warn");
        p.put("message", text);
        return p;
    }

    private static void send(WebSocket conn, JsonProtocol p) {
        if (conn.isOpen()) conn.send(p.toJSONString());
    }

    private static class Server extends WebSocketServer {
        private final boolean clazz;
        private final CountDownLatch started = new CountDownLatch(1);
        private Exception failure;

        Server(int port, boolean clazz) {
            super(new InetSocketAddress(StubServer.HOST, port));
            this.clazz = clazz;
            setReuseAddr(true);
        }

        static Server start(int port, boolean clazz) {
            Server s = new Server(port, clazz);
            s.start();
            try {
                s.started.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (s.failure != null) {
                throw new IllegalStateException(s.failure);
            }
            return s;
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JsonProtocol p = JSON.parseObject(text, JsonProtocol.class);
            if (clazz) current.onClass(conn, p);
            else current.onMessage(conn, p);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            current.onClose(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
            ex.printStackTrace();
        }
    }
}
