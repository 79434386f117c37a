/*
 * Keeps chat messages in the app database as rows that each hold the whole message as JSON. Every
 * query reloads all rows, decodes them and sorts them oldest first, and then filters in memory.
 * Updates decode a copy, change it and save it back. The query methods answer through the given
 * ObjectRequest's onResponse on the caller's thread, so nothing is sent over the network. All
 * methods synchronize on the single instance.
 */
package com.valdavio.littleant.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.valdavio.littleant.App;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The local store of chat messages, in the app's database (xUtils DbUtils): one row a message,
 * keyed by its uuid, the whole message kept as JSON so its sender, attachment and red envelope
 * come back with it. Answers go to the request's onResponse at once.
 */
public class BusinessService {

    private static BusinessService sInstance;

    /**
     * The context is not used. One shared instance serves every caller.
     */
    public static synchronized BusinessService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BusinessService();
        }
        return sInstance;
    }

    public interface OnMessageCreateOrUpdateListener {
        void onCreate();

        void onUpdate();
    }

    /** A stored message. */
    public static class MessageRow {
        public String id;
        public int state;
        public Date createTime;
        public String json;

        /**
         * A public, empty constructor so the database layer can create rows when reading them
         * back.
         */
        public MessageRow() {
        }

        MessageRow(Message message) {
            id = message.getUuid();
            state = message.getState();
            createTime = message.getCreateTime();
            // Turning off circular-reference detection makes fastjson write repeated objects in
            // full instead of as $ref markers, so message() can rebuild every nested object.
            json = JSON.toJSONString(message, SerializerFeature.DisableCircularReferenceDetect);
        }

        Message message() {
            return JSON.parseObject(json, Message.class);
        }
    }

    private DbUtils db() {
        return App.getInstance().getDatabaseUtils();
    }

    /**
     * Every call reads the whole table. Only the json column is decoded, and the sort treats a
     * null createTime as 0. For example, times 500, null and 200 come out in the order null, 200,
     * 500.
     */
    private synchronized List<Message> messages() {
        List<Message> list = new ArrayList<Message>();
        try {
            List<MessageRow> rows = db().findAll(MessageRow.class);
            if (rows != null) {
                for (MessageRow row : rows) {
                    list.add(row.message());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                long ta = a.getCreateTime() == null ? 0 : a.getCreateTime().getTime();
                long tb = b.getCreateTime() == null ? 0 : b.getCreateTime().getTime();
                return ta < tb ? -1 : ta == tb ? 0 : 1;
            }
        });
        return list;
    }

    /**
     * Returns a freshly decoded copy, so changes to it must be saved back to take effect.
     */
    private synchronized Message find(String uuid) {
        for (Message message : messages()) {
            if (message.getUuid() != null && message.getUuid().equals(uuid)) {
                return message;
            }
        }
        return null;
    }

    public synchronized void saveMessage(Message message) {
        try {
            db().saveOrUpdate(new MessageRow(message));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveOrUpdateMessage(Message message, OnMessageCreateOrUpdateListener listener) {
        // Checked before saving, because once the row is written this message would always count
        // as existing.
        boolean exists = find(message.getUuid()) != null;
        saveMessage(message);
        if (listener != null) {
            if (exists) {
                listener.onUpdate();
            } else {
                listener.onCreate();
            }
        }
    }

    /**
     * Builds a row from the message so the delete matches the stored row by its uuid id.
     */
    public synchronized void deleteMessage(Message message) {
        try {
            db().delete(new MessageRow(message));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the uuid is not stored.
     */
    public synchronized void updateMessageState(String uuid, int state) {
        Message message = find(uuid);
        if (message != null) {
            message.setState(state);
            saveMessage(message);
        }
    }

    public synchronized void updateMessageCreateTime(String uuid, Date createTime) {
        Message message = find(uuid);
        if (message != null) {
            message.setCreateTime(createTime);
            saveMessage(message);
        }
    }

    /**
     * Results come oldest first, and onResponse runs before this method returns.
     */
    public synchronized void getMessagesByState(ObjectRequest<Message, QXResponse<List<Message>>> request, int state) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : messages()) {
            if (message.getState() == state) {
                list.add(message);
            }
        }
        answer(request, list);
    }

    /** Writes a user's new avatar into the stored messages that user sent. */
    public synchronized void updateUserAvatar(long uid, String avatar) {
        for (Message message : messages()) {
            if (message.getFromUser() != null && message.getFromUser().getColUid() == uid) {
                message.getFromUser().setAvatar(avatar);
                saveMessage(message);
            }
        }
    }

    /** Drops the messages of a dissolved chat group. */
    public synchronized void deleteChatGroup(long chatGroupId) {
        // Matches messages whose toType is 4 and whose toId is the given group id.
        for (Message message : messages()) {
            if (message.getToType() == 4 && message.getToId() == chatGroupId) {
                deleteMessage(message);
            }
        }
    }

    /**
     * uuid must not be null, because equals is called on it. Every stored message that carries
     * this red envelope is rewritten.
     */
    public synchronized void updateRedEnvelopesState(String uuid, int status) {
        for (Message message : messages()) {
            if (message.getRedEnvelopes() != null && uuid.equals(message.getRedEnvelopes().getUuid())) {
                message.getRedEnvelopes().setStatus(status);
                saveMessage(message);
            }
        }
    }

    /** The users the login user has chatted with one to one, the latest first. */
    public synchronized void getUserContacts(ObjectRequest<Users, QXResponse<List<Users>>> request) {
        List<Users> users = new ArrayList<Users>();
        List<Long> uids = new ArrayList<Long>();
        // With no login user, me is 0.
        long me = App.getInstance().getLoginUsers() == null ? 0 : App.getInstance().getLoginUsers().getColUid();
        List<Message> messages = messages();
        // Newest first, so the first message seen for each user decides that user's place in the
        // list.
        Collections.reverse(messages);
        for (Message message : messages) {
            if (message.getToType() != 1) {
                continue;
            }
            // Takes the sender unless it is the login user, and otherwise the receiver. For
            // example, reversed messages me→7 then 5→me then me→5 give the users 7 and 5, and the
            // last message is a duplicate that is skipped.
            Users other = message.getFromUser() != null && message.getFromUser().getColUid() != me
                    ? message.getFromUser() : message.getToUser();
            if (other != null && !uids.contains(other.getColUid())) {
                uids.add(other.getColUid());
                users.add(other);
            }
        }
        answer(request, users);
    }

    /**
     * Leaves msg and pager null.
     */
    private static <E> void answer(ObjectRequest<E, QXResponse<List<E>>> request, List<E> list) {
        QXResponse<List<E>> response = new QXResponse<List<E>>();
        response.setSuccess(true);
        response.setResult(list);
        request.onResponse(response);
    }
}
