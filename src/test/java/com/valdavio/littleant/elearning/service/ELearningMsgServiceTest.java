/*
 * Tests the message service against the server's WsServers area, in one pass. A logged-in user and
 * a message left unsent are saved locally before the service is created. The test then checks that
 * the service logs in with the saved password, resends the message and marks it state 2. A Peer
 * then connects as user 1002 and writes to this user, and the test checks that the message is
 * stored, acknowledged by uuid, notified and counted on the badge. tearDown destroys the service
 * so its socket does not outlive the test.
 */
package com.valdavio.littleant.elearning.service;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.stub.WsServers;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the message service keeps the message socket, stores, notifies, acknowledges and resends. */
@RunWith(RobolectricTestRunner.class)
public class ELearningMsgServiceTest {
    /**
     * Kept as a field so tearDown can destroy the service even when an assertion fails midway.
     */
    private ServiceController<ELearningMsgService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /** Whether the local store holds the message in that state. */
    private static boolean stored(String uuid, int state) {
        // The list is read right after the call returns, so only results given to onResponse
        // during the call count; the callers repeat it inside Backend.idle.
        final List<Message> list = new ArrayList<>();
        BusinessService.getInstance(RuntimeEnvironment.getApplication()).getMessagesByState(
                new ObjectRequest<Message, QXResponse<List<Message>>>() {
                    @Override
                    public void onResponse(QXResponse<List<Message>> response) {
                        list.addAll(response.getResult());
                    }
                }, state);
        for (Message message : list) {
            if (message.getUuid().equals(uuid)) return true;
        }
        return false;
    }

    @Test
    public void connectsResendsUnsentStoresNotifiesAndAcknowledges() throws Exception {
        WsServers server = Backend.start().area(WsServers.class);
        ElUser me = new ElUser();
        me.setColUid(1001);
        me.setColPasswd("secret");
        me.setUserName("me");
        // Saved before the service is created, so the service logs in as 1001 with the password
        // "secret", checked at 359.
        ElApp.getInstance().saveLoginUsers(me);
        // a message that could not go out last time, stored as MsgConnection.send stores it
        Message unsent = new Message();
        unsent.setUuid("unsent-1");
        unsent.setCommand("message");
        unsent.setContent("sent later");
        unsent.setCreateTime(new Date());
        unsent.setFromUser(me);
        unsent.setToType(1);
        unsent.setToId(1002);
        BusinessService.getInstance(RuntimeEnvironment.getApplication()).saveMessage(unsent);

        service = Robolectric.buildService(ELearningMsgService.class).create();
        // The test fails unless the resent message with uuid unsent-1 reaches the server within
        // the 5000 limit.
        assertTrue(Backend.idle(5000, () -> server.received("message").stream()
                .anyMatch(p -> "unsent-1".equals(p.getObject("message", Message.class).getUuid()))));
        assertEquals("secret", server.received("validateAccessToken").get(0).get("password"));
        assertTrue(Backend.idle(5000, () -> stored("unsent-1", 2)));
        // User 1002 is not connected yet, so the server holds the resent message for it.
        assertEquals(1, server.pending(1002).size());

        // another user writes to this one
        Peer peer = new Peer();
        JSONObject from = new JSONObject();
        from.put("colUid", 1002);
        from.put("userName", "friend");
        JSONObject message = new JSONObject();
        message.put("uuid", "from-friend-1");
        message.put("command", "message");
        message.put("content", "hi there");
        message.put("fromUser", from);
        message.put("toType", 1);
        message.put("toId", 1001);
        JsonProtocol send = new JsonProtocol("message");
        send.put("message", message);
        peer.send(send.toJSONString());

        assertTrue(Backend.idle(5000, () -> stored("from-friend-1", 2)));
        // Nothing left pending for 1001 and exactly one acknowledgement means the message was
        // delivered and acknowledged once.
        assertTrue(Backend.idle(5000, () -> server.pending(1001).isEmpty()
                && server.received("messageRecievedResponse").size() == 1));
        assertEquals("from-friend-1", server.received("messageRecievedResponse").get(0).getArray("uuids", String.class).get(0));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is filed under the sender's uid, 1002, and carries the message text.
        assertEquals("hi there", shadowOf(shadowOf(nm).getNotification(1002)).getContentText());
        // One received message gives a count of 1 under the key 1_1002, which pairs toType 1 with
        // the sender's uid.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("badge", Context.MODE_PRIVATE).getInt("1_1002", 0));
        peer.close();
    }

    /** A second user on the message socket. */
    static class Peer extends WebSocketClient {
        /**
         * connectBlocking waits for the socket to open before the connect command registers uid
         * 1002; the callbacks do nothing, since the peer only sends.
         */
        Peer() throws Exception {
            super(new URI(ElApp.MESSAGE_WS_URL));
            connectBlocking();
            JsonProtocol connect = new JsonProtocol("connect");
            connect.put("uid", 1002);
            send(connect.toJSONString());
        }

        public void onOpen(ServerHandshake h) { }
        public void onMessage(String text) { }
        public void onClose(int code, String reason, boolean remote) { }
        public void onError(Exception e) { }
    }
}
