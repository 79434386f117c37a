/*
 * Background service that keeps the logged-in user's message socket open and acts on what the
 * server pushes. onCreate sends a handshake over the shared MsgConnection and registers the
 * service as its listener. onMessage then routes each pushed command, and controlMessageLuoji
 * routes each Message by its own command to a handler that stores data through BusinessService,
 * updates badges, notifies or vibrates. Live pushes are acknowledged one at a time with a
 * "messageRecievedResponse" holding the uuid, while a "messageList" batch is acknowledged once for
 * all its messages. After the server confirms the connection, the token is checked and stored
 * messages are resent; a socket error stops the service, and onDestroy disconnects.
 */
package com.valdavio.littleant.elearning.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.modle.ChatGroup;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageAttachMent;
import com.valdavio.littleant.modle.RedEnvelopes;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.utils.BadgeUtils;
import com.valdavio.littleant.utils.ForceRebootUtils;
import com.valdavio.littleant.utils.NotificationUtils;
import com.valdavio.littleant.utils.SaveBadgeUtils;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.ws.protocol.message.AudioMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.ConnectedProtocol;
import com.valdavio.littleant.ws.protocol.message.ImageMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.MessageProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ELearningMsgService extends Service implements OnWSListener {

    /**
     * Set only in onCreate when a user is logged in; vibrate() depends on it.
     */
    private Vibrator vibrator;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();
        // With no logged-in user nothing is connected or registered, so the service never receives
        // messages.
        if (ElApp.getInstance().getLoginUsers() != null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Dropping any earlier registration first keeps this instance from being added to the
            // shared connection twice when the service is created again.
            MsgConnection.getInstance(getApplicationContext()).removeWSListener
                    (this);
            long loginUserId = ElApp.getInstance().getLoginUsers().getColUid();
            Log.d("zgc6", "loginUserId" + loginUserId);
            String password = ElApp.getInstance().getLoginUsers().getColPasswd();
            // The handshake carries the user id and stored password plus device details; e.g.
            // versionCode 37 is sent as the double 37.0 by way of its text form.
            ConnectedProtocol protocol = new ConnectedProtocol(loginUserId,
                    password);
            protocol.put("machineType", "android");
            protocol.put("from", "elearning");
            // machine is the per-install UUID from getDeviceUUID, so the server sees the same
            // value across restarts.
            protocol.put("machine", getDeviceUUID(getApplicationContext()));
            protocol.put("version", Double.parseDouble("" + getVersion()));
            MsgConnection.getInstance(getApplicationContext()).connect(ElApp
                    .MESSAGE_WS_URL, protocol);
            MsgConnection.getInstance(getApplicationContext()).addWSListener
                    (this);
        }
    }

    /**
     * Returns the app's versionCode, or 0 if the package lookup fails.
     */
    public int getVersion() {
        int versionCode = 0;
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getApplicationContext()
                    .getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * 获得设备和虚拟机唯一标识
     */
    public static String getDeviceUUID(Context context) {
        // Makes a random UUID on the first call and stores it under "uuid" in the private
        // "deviceUUID" preferences; later calls return the stored value. commit writes
        // synchronously, so the value is saved before it is returned.
        SharedPreferences mShare = context.getSharedPreferences
                ("deviceUUID", Context.MODE_PRIVATE);
        String uuid = mShare.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            mShare.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    @Override
    public void onMessage(JsonProtocol protocol) {
        // Every branch except the first two parses the "message" field and passes it to
        // controlMessageLuoji with acknowledgment on. Those handlers route on the Message's own
        // command, not this one, and unknown commands are ignored.
        String command = protocol.getCommand();
        if (command.equals("messagerConnect")) {
            onMessagerConnected();
        } else if (command.equals("messageList")) {
            onMessageList(protocol);
        } else if (command.equals("message")) {
            // When getObject gives null the push is dropped and never acknowledged.
            Message message = protocol.getObject("message", Message.class);
            if (message != null) {
                controlMessageLuoji(message, true, protocol);
            }
        } else if (command.equals("userChangeAvatar")) {
            // 接收用户修改头像消息
            Message message = protocol.getObject("message", Message.class);
            if (message != null) {
                controlMessageLuoji(message, true, protocol);
            }
        } else if (command.equals("friendPraiseTopic")) {
            // 接收点赞信息
            Message message = protocol.getObject("message", Message.class);
            if (message != null) {
                controlMessageLuoji(message, true, protocol);
            }
        } else if (command.equals("friendCommentTopic")) {
            // 接收评论信息
            Message message = protocol.getObject("message", Message.class);
            if (message != null) {
                controlMessageLuoji(message, true, protocol);
            }
        } else if (command.equals("redEnvelopesStatusChange")) {
            // 红包状态改变的消息
            Message message = protocol.getObject("message", Message.class);
            if (message != null) {
                controlMessageLuoji(message, true, protocol);
            }
        } else if (command.equals("dissolutionChatGroup")) {
            // 群聊解散
            Message message = protocol.getObject("message", Message.class);
            if (message != null) {
                controlMessageLuoji(message, true, protocol);
            }
        }
    }

    // 评论信息
    private void onFriendCommentTopic(Message message,
                                      boolean sendRecievedToServer) {
        // The notification is shown even with acknowledgment off, so comments inside a messageList
        // batch still notify one by one.
        NotificationUtils.showMessageNotification(getApplicationContext(),
                message);
        if (sendRecievedToServer) {
            // 服务器回调该消息
            MessageProtocol pro = new MessageProtocol(
                    "messageRecievedResponse");
            // The acknowledgment names only this message's uuid, so each live push sends its own.
            List<String> uuids = new ArrayList<String>();
            uuids.add(message.getUuid());
            pro.put("uuids", uuids);
            if (uuids.size() > 0) {
                MsgConnection.getInstance(getApplicationContext()).send(pro);
            }
        }
    }

    // 点赞信息
    private void onFriendPraiseTopic(Message message,
                                     boolean sendRecievedToServer) {
        // Same flow as onFriendCommentTopic: always notify, acknowledge only live pushes.
        NotificationUtils.showMessageNotification(getApplicationContext(),
                message);
        if (sendRecievedToServer) {
            // 服务器回调该消息
            MessageProtocol pro = new MessageProtocol(
                    "messageRecievedResponse");
            List<String> uuids = new ArrayList<String>();
            uuids.add(message.getUuid());
            pro.put("uuids", uuids);
            if (uuids.size() > 0) {
                MsgConnection.getInstance(getApplicationContext()).send(pro);
            }
        }
    }

    /**
     * Avatar change from another user: acknowledge it and store the new avatar, which comes in the
     * message content. For the logged-in user's own change, no acknowledgment is sent; only the
     * stored copy's state and create time are synced by uuid. No notification is shown in either
     * case.
     */
    private void onUserChangeAvatar(Message message,
                                    boolean sendRecievedToServer) {
        Users users = message.getFromUser();
        // 发送消息自身不进行弹窗和存储
        if (users.getColUid() != ElApp.getInstance().getLoginUsers()
                .getColUid()) {
            if (sendRecievedToServer) {
                // 服务器回调该消息
                MessageProtocol pro = new MessageProtocol(
                        "messageRecievedResponse");
                List<String> uuids = new ArrayList<String>();
                uuids.add(message.getUuid());
                pro.put("uuids", uuids);
                if (uuids.size() > 0) {
                    MsgConnection.getInstance(getApplicationContext()).send(pro);
                }
            }
            BusinessService.getInstance(getApplicationContext())
                    .updateUserAvatar(users.getColUid(), message.getContent());
        } else {
            BusinessService.getInstance(getApplicationContext())
                    .updateMessageState(message.getUuid(), message.getState());
            BusinessService.getInstance(getApplicationContext())
                    .updateMessageCreateTime(message.getUuid(),
                            message.getCreateTime());
        }
    }

    /**
     * Chat message handler; a message without a sender is ignored entirely.
     */
    private void onChatMessage(final Message message,
                               final boolean sendRecieveStateToServer, JsonProtocol protocol) {
        Users users = message.getFromUser();
        if (users != null) {
            if (users.getColUid() != ElApp.getInstance().getLoginUsers()
                    .getColUid()) {
                // A message from someone else is saved whether it is live or batched; only the
                // notification and acknowledgment depend on the flag.
                BusinessService.getInstance(getApplicationContext())
                        .saveMessage(message);
                if (sendRecieveStateToServer) {
                    // 通知
                    NotificationUtils.showMessageNotification(
                            getApplicationContext(), message);
                    // 服务器回调该消息
                    MessageProtocol pro = new MessageProtocol(
                            "messageRecievedResponse");
                    List<String> uuids = new ArrayList<String>();
                    uuids.add(message.getUuid());
                    pro.put("uuids", uuids);
                    if (uuids.size() > 0) {
                        MsgConnection.getInstance(getApplicationContext())
                                .send(pro);
                    }
                }
                // toType 1 adds a kind-1 badge under the sender's uid. toType 4 adds a kind-2
                // badge under toId, the same key form that onDissolutionChatGroup clears with a
                // chat group id. Other values get no badge and no vibration. Vibration also runs
                // inside a batch, so onMessageList can vibrate per message and again at the end.
                if (message.getToType() == 1) {
                    vibrate();
                    BadgeUtils.getInstance(getApplicationContext())
                            .addUserMessageBadge(users.getColUid(), 1);
                    SaveBadgeUtils.getInstance(getApplicationContext())
                            .updateBadgeCount(users.getColUid(), 1);
                } else if (message.getToType() == 4) {
                    vibrate();
                    BadgeUtils.getInstance(getApplicationContext())
                            .addUserMessageBadge(message.getToId(), 2);
                    SaveBadgeUtils.getInstance(getApplicationContext())
                            .updateBadgeCount(message.getToId(), 2);
                }
            } else {
                // Message whose sender is the logged-in user: saveOrUpdateMessage decides. A live
                // push is notified and acknowledged only when a new row is created; updating an
                // existing row does nothing more.
                BusinessService.getInstance(getApplicationContext())
                        .saveOrUpdateMessage(
                                message,
                                new BusinessService.OnMessageCreateOrUpdateListener() {

                                    @Override
                                    public void onCreate() {
                                        if (sendRecieveStateToServer) {
                                            // 通知
                                            NotificationUtils.showMessageNotification(
                                                    getApplicationContext(),
                                                    message);
                                            // 服务器回调该消息
                                            MessageProtocol pro = new MessageProtocol(
                                                    "messageRecievedResponse");
                                            List<String> uuids = new ArrayList<String>();
                                            uuids.add(message.getUuid());
                                            pro.put("uuids", uuids);
                                            if (uuids.size() > 0) {
                                                MsgConnection
                                                        .getInstance(
                                                                getApplicationContext())
                                                        .send(pro);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onUpdate() {

                                    }
                                });

            }
        }
    }

    /**
     * Routes on message.getCommand(), so batched messages reach the same handlers as live pushes;
     * commands other than these six are dropped.
     */
    private void controlMessageLuoji(Message message,
                                     boolean sendRecieveStateToServer, JsonProtocol protocol) {
        if (message.getCommand().equals("message")) {
            onChatMessage(message, sendRecieveStateToServer, protocol);
        } else if (message.getCommand().equals("userChangeAvatar")) {
            onUserChangeAvatar(message, sendRecieveStateToServer);
        } else if (message.getCommand().equals("redEnvelopesStatusChange")) {
            onRedEnvelopesStatusChanged(message, sendRecieveStateToServer);
        } else if (message.getCommand().equals("friendCommentTopic")) {
            onFriendCommentTopic(message, sendRecieveStateToServer);
        } else if (message.getCommand().equals("friendPraiseTopic")) {
            onFriendPraiseTopic(message, sendRecieveStateToServer);
        } else if (message.getCommand().equals("dissolutionChatGroup")) {
            onDissolutionChatGroup(message, sendRecieveStateToServer);
        }
    }

    /**
     * content holds a ChatGroup as JSON. Its id is used to delete the group and clear its kind-2
     * badge in both BadgeUtils and SaveBadgeUtils. Unlike the chat and topic handlers, this shows
     * no notification.
     */
    private void onDissolutionChatGroup(Message message,
                                        boolean sendRecieveStateToServer) {
        String content = message.getContent();
        ChatGroup chatGroup = JSON.parseObject(content, ChatGroup.class);
        long chatGroupId = chatGroup.getChatGroupId();
        BusinessService.getInstance(getApplicationContext()).deleteChatGroup(
                chatGroupId);
        BadgeUtils.getInstance(getApplicationContext()).removeUserMessageBadge(
                chatGroupId, 2);
        SaveBadgeUtils.getInstance(getApplicationContext()).removeBadgeCount(
                chatGroupId, 2);
        if (sendRecieveStateToServer) {
            // 服务器回调该消息
            MessageProtocol pro = new MessageProtocol(
                    "messageRecievedResponse");
            List<String> uuids = new ArrayList<String>();
            uuids.add(message.getUuid());
            pro.put("uuids", uuids);
            if (uuids.size() > 0) {
                MsgConnection.getInstance(getApplicationContext()).send(pro);
            }
        }
    }

    /**
     * Without red-envelope data nothing is stored and no acknowledgment is sent, even for a live
     * push.
     */
    private void onRedEnvelopesStatusChanged(Message message,
                                             boolean sendRecievedToServer) {
        if (message != null) {
            RedEnvelopes redEnvelopes = message.getRedEnvelopes();
            if (redEnvelopes != null) {
                BusinessService
                        .getInstance(getApplicationContext())
                        .updateRedEnvelopesState(redEnvelopes.getUuid(),
                                redEnvelopes.getStatus());
                if (sendRecievedToServer) {
                    // 服务器回调该消息
                    MessageProtocol pro = new MessageProtocol(
                            "messageRecievedResponse");
                    List<String> uuids = new ArrayList<String>();
                    uuids.add(message.getUuid());
                    pro.put("uuids", uuids);
                    if (uuids.size() > 0) {
                        MsgConnection.getInstance(getApplicationContext())
                                .send(pro);
                    }
                }
            }
        }
    }

    private void onMessageList(JsonProtocol protocol) {
        // Contacts are refreshed first through a request that overrides no handlers, so its result
        // is not used here.
        BusinessService.getInstance(getApplicationContext()).getUserContacts(
                new ObjectRequest<>());
        List<Message> unreadMessages = protocol.getArray("messages",
                Message.class);
        // An empty or missing list causes no processing, no vibration and no acknowledgment.
        if (unreadMessages == null || unreadMessages.size() == 0) {
        } else {
            for (Message message : unreadMessages) {
                if (message != null) {
                    // false turns off per-message acknowledgment and the chat notification,
                    // because the batch is acknowledged once below.
                    controlMessageLuoji(message, false, protocol);
                }
            }
            // One vibration for the whole batch.
            vibrate();
            // 服务器回调
            MessageProtocol pro = new MessageProtocol(
                    "messageRecievedResponse");
            // E.g. three entries with one null give two uuids in a single messageRecievedResponse.
            List<String> uuids = new ArrayList<String>();
            for (Message message : unreadMessages) {
                if (message != null) {
                    uuids.add(message.getUuid());
                }
            }
            pro.put("uuids", uuids);
            if (uuids.size() > 0) {
                MsgConnection.getInstance(getApplicationContext()).send(pro);
            }
        }
    }

    /**
     * Runs on the server's messagerConnect reply: token check first, then resend.
     */
    private void onMessagerConnected() {
        validateAccessToken();
        reSendMessageOfSendingState();
    }

    private void validateAccessToken() {
        ElUser user = ElApp.getInstance().getLoginUsers();
        if (user != null) {
            // Sends the stored password for the server to check; onMessage has no branch for a
            // reply to it.
            MessageProtocol protocol = new MessageProtocol(
                    "validateAccessToken");
            protocol.put("password", user.getColPasswd());
            MsgConnection.getInstance(getApplicationContext()).send(protocol);
        }
    }

    private void reSendMessageOfSendingState() {
        // Loads stored messages via getMessagesByState with 0 and resends each under its stored
        // command. Attachment type 1 goes as an image protocol, type 2 as audio, and no attachment
        // as a plain message; any other attachment type is not resent.
        BusinessService.getInstance(getApplicationContext())
                .getMessagesByState(
                        new ObjectRequest<Message, QXResponse<List<Message>>>() {

                            @Override
                            public void onResponse(
                                    QXResponse<List<Message>> response) {
                                List<Message> messages = response.getResult();
                                if (messages != null && messages.size() > 0) {
                                    for (Message msg : messages) {
                                        MessageAttachMent attachMent = msg
                                                .getAttachment();
                                        if (attachMent != null) {
                                            if (attachMent.getType() == 1) {
                                                ImageMessageProtocol pt = new ImageMessageProtocol(
                                                        msg.getCommand());
                                                pt.put("message", msg);
                                                MsgConnection
                                                        .getInstance(
                                                                getApplicationContext())
                                                        .send(pt, false);
                                            } else if (attachMent.getType() == 2) {
                                                AudioMessageProtocol pt = new AudioMessageProtocol(
                                                        msg.getCommand());
                                                pt.put("message", msg);
                                                MsgConnection
                                                        .getInstance(
                                                                getApplicationContext())
                                                        .send(pt, false);
                                            }
                                        } else {
                                            MessageProtocol pt = new MessageProtocol(
                                                    msg.getCommand());
                                            pt.put("message", msg);
                                            MsgConnection.getInstance(
                                                    getApplicationContext())
                                                    .send(pt, false);
                                        }
                                    }
                                }
                            }
                        }, 0);

    }

    private void vibrate() {
        // Android pattern: wait 100 ms, vibrate 280 ms, pause 100 ms, vibrate 280 ms; -1 plays it
        // once without repeating.
        long[] pattern = {100, 280, 100, 280};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * No action on connect, close or warning; the work starts on the server's messagerConnect
     * command instead.
     */
    @Override
    public void onConnect(boolean isReconnet) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onWarn(String warn) {
    }

    @Override
    public void onError(String error) {
        Log.d("xgw2", "msg error");
        // Any socket error sets the force-reboot flag and stops the service; onDestroy then closes
        // the connection.
        ForceRebootUtils.getInstance(getApplicationContext()).setForceReboot
                (true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getInstance returns the connection onCreate opened, so it is closed here, and removing
        // the listener stops callbacks into this destroyed instance.
        MsgConnection.getInstance(getApplicationContext()).disconnect();
        MsgConnection.getInstance(getApplicationContext()).removeWSListener
                (this);
    }
}
