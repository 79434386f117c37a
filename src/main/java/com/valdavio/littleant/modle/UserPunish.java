/*
 * Holds one int punishCode with a getter and setter; it defaults to 0.
 */
package com.valdavio.littleant.modle;

public class UserPunish {

    private int punishCode;

    public int getPunishCode() {
        return punishCode;
    }

    public void setPunishCode(int punishCode) {
        this.punishCode = punishCode;
    }
}
