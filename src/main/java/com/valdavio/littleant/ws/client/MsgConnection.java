package com.valdavio.littleant.ws.client;

import android.content.Context;

import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The message socket (App.MESSAGE_WS_URL), one per application. A sent message is stored first
 * (state 0) so that the message service sends it again on the next "messagerConnect"; the
 * server's echo of it (state 2) then updates the stored copy. send(protocol, false) sends a
 * message that is stored already.
 */
public class MsgConnection extends WSConnection {

    private static Map<Context, MsgConnection> sMap = new HashMap<Context, MsgConnection>();
    private Context mContext;

    private MsgConnection(Context context) {
        mContext = context;
    }

    public static synchronized MsgConnection getInstance(Context context) {
        context = context.getApplicationContext();
        if (!sMap.containsKey(context)) {
            sMap.put(context, new MsgConnection(context));
        }
        return sMap.get(context);
    }

    @Override
    public synchronized boolean send(JsonProtocol protocol, boolean store) {
        Message message = protocol.getObject("message", Message.class);
        if (store && message != null) {
            BusinessService.getInstance(mContext).saveOrUpdateMessage(message, null);
        }
        if (super.send(protocol, store)) {
            return true;
        }
        if (message != null) {
            JsonProtocol failed = new JsonProtocol("messageSendFailed");
            failed.put("message", message);
            dispatch(failed);
        }
        return false;
    }
}
