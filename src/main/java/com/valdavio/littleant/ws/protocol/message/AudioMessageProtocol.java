/*
 * Marks a message as a recording; MsgConnection uploads its local attachment file before sending
 * it.
 */
package com.valdavio.littleant.ws.protocol.message;

/**
 * A message whose attachment is a recording (attachment type 2).
 */
public class AudioMessageProtocol extends MessageProtocol {

    public AudioMessageProtocol(String command) {
        super(command);
    }
}
