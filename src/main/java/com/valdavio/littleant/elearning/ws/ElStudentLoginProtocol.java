/*
 * Builds a studentLogin socket command that carries the user and the vid under the keys user and
 * vid.
 */
package com.valdavio.littleant.elearning.ws;

import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * A student's login to the class socket for one live class; the server answers "studentLogin".
 */
public class ElStudentLoginProtocol extends JsonProtocol {

    public ElStudentLoginProtocol(ElUser user, long vid) {
        super("studentLogin");
        put("user", user);
        put("vid", vid);
    }
}
