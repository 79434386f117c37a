/*
 * Wraps a java_websocket client. connect() records the address and login and opens a socket; the
 * socket's open callback sends the login before send() is allowed, and its close schedules a new
 * open two seconds later on the main looper. Callbacks from the socket thread take the instance
 * lock and are ignored when they come from a client that is no longer current, which is how
 * disconnect() and a new connect() silence the old socket. Everything meant for listeners goes
 * through the main-thread Handler, and the listener list is copied at each delivery.
 */
package com.valdavio.littleant.ws.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A websocket that logs in with its login protocol on every open, hands each command it receives
 * to its listeners on the main thread and opens again after a close that disconnect() did not ask for:
 * the drop is told with onClose() and onConnect(false), the return with onConnect(true).
 * The server reports problems with the commands "warn" and "error" ({"message": text}).
 */
public class WSConnection {

    private static final long RECONNECT_DELAY = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnWSListener> mListeners = new ArrayList<OnWSListener>();
    private String mUrl;
    private JsonProtocol mLogin;
    private Client mClient;
    /**
     * False until the first open after connect(); it tells a reconnect, which reports
     * onConnect(true), from the first open, which reports nothing.
     */
    private boolean mOpened;
    /**
     * Set only after the login has been written, so send() refuses frames until then and the login
     * is always the socket's first frame.
     */
    private boolean mReady;

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            open();
        }
    };

    public synchronized void connect(String url, JsonProtocol login) {
        // Drops the old client first; its close callback then finds it is no longer mClient and
        // schedules no reconnect.
        disconnect();
        mUrl = url;
        mLogin = login;
        mOpened = false;
        open();
    }

    private synchronized void open() {
        // A reconnect still queued after disconnect() cleared the address stops here.
        if (mUrl == null) {
            return;
        }
        mReady = false;
        mClient = new Client(URI.create(mUrl));
        mClient.connect();
    }

    public synchronized void disconnect() {
        // Clears the pending reconnect and the address, so no later open() starts a socket.
        mHandler.removeCallbacks(mReconnect);
        Client client = mClient;
        mClient = null;
        mUrl = null;
        if (client != null) {
            client.close();
        }
    }

    public synchronized boolean isConnected() {
        return mReady && mClient != null && mClient.isOpen();
    }

    public void send(JsonProtocol protocol) {
        send(protocol, true);
    }

    /**
     * Sends at once when the socket is open and returns false when it is not.
     */
    public synchronized boolean send(JsonProtocol protocol, boolean store) {
        if (!isConnected()) {
            return false;
        }
        mClient.send(protocol.toJSONString());
        return true;
    }

    public void addWSListener(OnWSListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeWSListener(OnWSListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void clearWSListener() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    private List<OnWSListener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<OnWSListener>(mListeners);
        }
    }

    /**
     * Hands a command to the listeners on the main thread.
     */
    protected void dispatch(final JsonProtocol protocol) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String command = protocol.getCommand();
                for (OnWSListener listener : listeners()) {
                    if ("error".equals(command)) {
                        // A missing "message" becomes the text "null" through String.valueOf. For
                        // example, {"command":"warn","data":{"message":"slow"}} reaches
                        // onWarn("slow"), while any command other than "warn" or "error" goes to
                        // onMessage.
                        listener.onError(String.valueOf(protocol.get("message")));
                    } else if ("warn".equals(command)) {
                        listener.onWarn(String.valueOf(protocol.get("message")));
                    } else {
                        listener.onMessage(protocol);
                    }
                }
            }
        });
    }

    private synchronized void onOpened(Client client) {
        if (client != mClient) {
            return;
        }
        boolean reconnect = mOpened;
        mOpened = true;
        if (mLogin != null) {
            client.send(mLogin.toJSONString());
        }
        mReady = true;
        if (reconnect) {
            postConnect(true);
        }
    }

    private void postConnect(final boolean connected) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnWSListener listener : listeners()) {
                    listener.onConnect(connected);
                }
            }
        });
    }

    private synchronized void onClosed(Client client, boolean wasOpen) {
        if (client != mClient) {
            return;
        }
        if (wasOpen) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnWSListener listener : listeners()) {
                        listener.onClose();
                    }
                }
            });
            postConnect(false);
        }
        // Scheduled after every close of the current client, including one that never opened, so a
        // failed first connection is retried every 2000 ms without telling the listeners.
        mHandler.postDelayed(mReconnect, RECONNECT_DELAY);
    }

    private class Client extends WebSocketClient {
        private boolean wasOpen;

        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            wasOpen = true;
            onOpened(this);
        }

        @Override
        public void onMessage(String message) {
            JsonProtocol protocol = JSON.parseObject(message, JsonProtocol.class);
            // Frames without a command are dropped here.
            if (protocol != null && protocol.getCommand() != null) {
                dispatch(protocol);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            onClosed(this, wasOpen);
        }

        @Override
        public void onError(Exception ex) {
            Log.w("WSConnection", "socket error: " + ex);
        }
    }
}
