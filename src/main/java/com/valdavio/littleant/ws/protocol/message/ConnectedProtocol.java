/*
 * Builds the message socket's login command, "connect", with the user id and password in the data
 * object.
 */
package com.valdavio.littleant.ws.protocol.message;

/**
 * The login of the message socket, sent first on every (re)connect; the server answers
 * "messagerConnect".
 */
public class ConnectedProtocol extends MessageProtocol {

    public ConnectedProtocol(long colUid, String password) {
        super("connect");
        put("uid", colUid);
        put("password", password);
    }
}
