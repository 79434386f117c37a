/*
 * Extends WSConnection for chat messages. send() stores the message carried under "message"
 * through BusinessService, uploads a local picture or recording with HttpUtils before sending, and
 * otherwise writes straight to the socket. A failure on either path becomes a "messageSendFailed"
 * command posted through dispatch(), so listeners see it in onMessage on the main thread like any
 * server command. The upload path sends later, from its HTTP callback, through the base class
 * send, which neither stores nor uploads again.
 */
package com.valdavio.littleant.ws.client;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valdavio.littleant.App;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageAttachMent;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.ws.protocol.message.AudioMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.ImageMessageProtocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The message socket (App.MESSAGE_WS_URL), one per application. A sent message is stored first
 * (state 0) so that the message service sends it again on the next "messagerConnect"; the
 * server's echo of it (state 2) then updates the stored copy. send(protocol, false) sends a
 * message that is stored already. The local file of a picture or recording goes to
 * App.UPLOAD_URL_NEW first and the message carries the address the server gives back.
 * A message that cannot go out is reported to the listeners as "messageSendFailed".
 */
public class MsgConnection extends WSConnection {

    private static Map<Context, MsgConnection> sMap = new HashMap<Context, MsgConnection>();
    /**
     * The application context, since getInstance passes only that; BusinessService is reached
     * through it.
     */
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
        // This may be a fresh bean converted from the payload's JSONObject rather than the object
        // held in the protocol; it is null when the protocol has no "message".
        Message message = protocol.getObject("message", Message.class);
        if (store && message != null) {
            BusinessService.getInstance(mContext).saveOrUpdateMessage(message, null);
        }
        MessageAttachMent attachMent = message == null ? null : message.getAttachment();
        // Uploads only when the attachment's address names an existing local file; an address that
        // is not a file falls through to the plain send. Returns true at once, and the outcome
        // arrives later through the callback.
        if ((protocol instanceof ImageMessageProtocol || protocol instanceof AudioMessageProtocol)
                && attachMent != null && attachMent.getAddress() != null
                && new File(attachMent.getAddress()).isFile()) {
            upload(protocol, message);
            return true;
        }
        if (super.send(protocol, store)) {
            return true;
        }
        failed(message);
        return false;
    }

    private void failed(Message message) {
        if (message != null) {
            JsonProtocol failed = new JsonProtocol("messageSendFailed");
            failed.put("message", message);
            dispatch(failed);
        }
    }

    private void upload(final JsonProtocol protocol, final Message message) {
        File file = new File(message.getAttachment().getAddress());
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("file", new FileInputStream(file), file.length(), file.getName());
        } catch (IOException e) {
            failed(message);
            return;
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.UPLOAD_URL_NEW, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Replaces the local path with the upload's response body and puts the message
                // back, because it may be a converted copy whose change would otherwise not reach
                // the protocol's data.
                message.getAttachment().setAddress(responseInfo.result);
                protocol.put("message", message);
                // The base send is called on purpose: it skips storing again and skips the upload
                // check. False here means the socket was not ready when the upload finished.
                if (!MsgConnection.super.send(protocol, false)) {
                    failed(message);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                failed(message);
            }
        });
    }
}
