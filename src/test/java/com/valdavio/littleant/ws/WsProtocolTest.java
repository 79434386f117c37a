/*
 * Tests the socket clients ClazzConnection and MsgConnection against the server's WsServers area.
 * An Events listener records every callback, in order, as text, and keeps every received command.
 * Each test connects a client with a login protocol and waits with Backend.idle for the expected
 * log or command: a refused class, a reconnect after the server restarts, a picture upload and a
 * send while closed. tearDown disconnects both clients obtained through getInstance so no socket
 * stays open after a test.
 */
package com.valdavio.littleant.ws;

import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.ws.ElStudentLoginProtocol;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageAttachMent;
import com.valdavio.littleant.stub.ClassroomMethods;
import com.valdavio.littleant.stub.StubServer;
import com.valdavio.littleant.stub.WsServers;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.ws.protocol.message.ConnectedProtocol;
import com.valdavio.littleant.ws.protocol.message.ImageMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.MessageProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The socket layer against the stand-in's sockets: one wire form both ways, echo, errors, reconnect. */
@RunWith(RobolectricTestRunner.class)
public class WsProtocolTest {
    private WsServers server;
    private final Events events = new Events();

    /** Records every callback as text, and every command. */
    static class Events implements OnWSListener {
        /**
         * Commands and prefixed callbacks in arrival order; the reconnect test compares the whole
         * list as one string.
         */
        final List<String> log = new ArrayList<>();
        final List<JsonProtocol> received = new ArrayList<>();

        /**
         * Scans from the end, so the newest command of that name wins; null when none came.
         */
        JsonProtocol last(String command) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).getCommand().equals(command)) return received.get(i);
            }
            return null;
        }

        public void onMessage(JsonProtocol p) { received.add(p); log.add(p.getCommand()); }
        public void onWarn(String warn) { log.add("warn:" + warn); }
        public void onError(String error) { log.add("error:" + error); }
        public void onClose() { log.add("close"); }
        public void onConnect(boolean reconnect) { log.add("connect:" + reconnect); }
    }

    @Before
    public void setUp() {
        Backend.start();
        server = StubServer.get().area(WsServers.class);
    }

    @After
    public void tearDown() {
        ClazzConnection.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        MsgConnection.getInstance(RuntimeEnvironment.getApplication()).disconnect();
    }

    /**
     * Each user's password is "pw" followed by its uid, e.g. pw1001.
     */
    private static ElUser user(long uid) {
        ElUser user = new ElUser();
        user.setColUid(uid);
        user.setColPasswd("pw" + uid);
        user.setUserName("student" + uid);
        return user;
    }

    private ClazzConnection enterClass(long vid) {
        ClazzConnection clazz = ClazzConnection.getInstance(RuntimeEnvironment.getApplication());
        // The listener is added before connect so the first callbacks are recorded too.
        clazz.addWSListener(events);
        clazz.connect(ElApp.WS_URL, new ElStudentLoginProtocol(user(1001), vid));
        return clazz;
    }

    @Test
    public void refusedLoginReachesOnError() {
        // There is no class 999: the server's refusal text arrives through onError, and no
        // studentLogin reply is recorded.
        enterClass(999);
        assertTrue(Backend.idle(5000, () -> events.log.contains("error:课堂不存在")));
        assertNull(events.last("studentLogin"));
    }

    @Test
    public void droppedSocketReconnectsAndLogsInAgain() {
        enterClass(501);
        assertTrue(Backend.idle(5000, () -> events.last("studentLogin") != null));
        // Starting the server again drops the open socket; the new server replaces the field so
        // the login count at 508 covers only logins after the restart.
        server = StubServer.start().area(WsServers.class);
        assertTrue(Backend.idle(5000, () -> events.log.contains("connect:false")));
        // Gives the client time to reconnect after the drop before waiting for the second login.
        Backend.idleFor(2500);
        assertTrue(Backend.idle(5000, () -> events.log.size() == 5 && server.received("studentLogin").size() == 1));
        // Exactly five entries: first login, close, connect:false, connect:true, and one new login
        // on the restarted server.
        assertEquals("[studentLogin, close, connect:false, connect:true, studentLogin]", events.log.toString());
    }

    @Test
    public void pictureIsUploadedAndSentWithItsAddress() throws Exception {
        MsgConnection msg = MsgConnection.getInstance(RuntimeEnvironment.getApplication());
        msg.addWSListener(events);
        msg.connect(ElApp.MESSAGE_WS_URL, new ConnectedProtocol(1001, "pw"));
        // The messagerConnect reply shows the message socket is logged in before anything is sent.
        assertTrue(Backend.idle(5000, () -> events.last("messagerConnect") != null));
        File picture = File.createTempFile("photo", ".jpg");
        // Three known bytes let the upload be compared byte for byte at 537.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Message message = new Message();
        message.setUuid("picture-1");
        message.setCommand("message");
        message.setFromUser(user(1001));
        message.setToType(1);
        message.setToId(1002);
        MessageAttachMent attachMent = new MessageAttachMent();
        // Attachment type 1 with a local file path is sent as a picture: the file is uploaded and
        // the sent message carries the server's address instead of the path.
        attachMent.setType(1);
        attachMent.setAddress(picture.getPath());
        message.setAttachment(attachMent);
        ImageMessageProtocol protocol = new ImageMessageProtocol("message");
        protocol.put("message", message);
        msg.send(protocol);

        assertTrue(Backend.idle(5000, () -> events.last("message") != null));
        String address = events.last("message").getObject("message", Message.class).getAttachment().getAddress();
        // The file name after the last slash is the key under which the server kept the uploaded
        // bytes.
        String name = address.substring(address.lastIndexOf('/') + 1);
        assertArrayEquals(new byte[]{1, 2, 3}, StubServer.get().area(ClassroomMethods.class).uploads().get(name));
    }

    @Test
    public void messageSentWhileClosedIsReportedFailed() {
        // No connect is made here, so the send meets a closed socket.
        MsgConnection msg = MsgConnection.getInstance(RuntimeEnvironment.getApplication());
        msg.addWSListener(events);
        Message message = new Message();
        message.setUuid("offline-1");
        message.setCommand("message");
        MessageProtocol protocol = new MessageProtocol("message");
        protocol.put("message", message);
        msg.send(protocol);
        // The failure comes back as a messageSendFailed command carrying the same message, uuid
        // offline-1.
        assertTrue(Backend.idle(2000, () -> events.last("messageSendFailed") != null));
        assertEquals("offline-1", events.last("messageSendFailed").getObject("message", Message.class).getUuid());
    }
}
