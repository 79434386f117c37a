/*
 * Builds a giveGift socket command that carries the sending user, the gift and how many are given,
 * under the keys user, gift and count.
 */
package com.valdavio.littleant.elearning.ws;

import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.Gift;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * A gift given to the teacher in a live class; the server pushes "pushGiveGift" to the class.
 */
public class ElGiftSendProtocol extends JsonProtocol {

    public ElGiftSendProtocol(ElUser user, Gift gift, int count) {
        super("giveGift");
        put("user", user);
        put("gift", gift);
        put("count", count);
    }
}
