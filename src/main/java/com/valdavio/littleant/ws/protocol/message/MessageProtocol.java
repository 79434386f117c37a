/*
 * Adds nothing to JsonProtocol except a type that the message commands share.
 */
package com.valdavio.littleant.ws.protocol.message;

import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * A command of the message socket.
 */
public class MessageProtocol extends JsonProtocol {

    public MessageProtocol() {
    }

    public MessageProtocol(String command) {
        super(command);
    }
}
