/*
 * The callbacks WSConnection posts to the main looper: onMessage receives every command except
 * "warn" and "error", whose "message" text goes to onWarn and onError instead.
 */
package com.valdavio.littleant.ws.listener;

import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * Callbacks of a socket connection, all on the main thread.
 */
public interface OnWSListener {

    void onMessage(JsonProtocol protocol);

    /** A warning the server sends ("warn" command). */
    void onWarn(String warn);

    /** An error the server sends ("error" command), e.g. a refused login. */
    void onError(String error);

    /** The socket closed without disconnect(); it reconnects by itself. */
    void onClose();

    /** false: the socket dropped and is reconnecting; true: it is back and logged in again. */
    void onConnect(boolean isReconnect);
}
