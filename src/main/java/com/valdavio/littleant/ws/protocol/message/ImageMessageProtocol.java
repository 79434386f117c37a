/*
 * Marks a message as a picture, so MsgConnection uploads its local file first.
 */
package com.valdavio.littleant.ws.protocol.message;

/**
 * A message whose attachment is a picture (attachment type 1).
 */
public class ImageMessageProtocol extends MessageProtocol {

    public ImageMessageProtocol(String command) {
        super(command);
    }
}
