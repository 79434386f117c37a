/*
 * Tally of a given gift: an int counts plus the gift's name and icon held as strings. Because it
 * stores strings and not a Gift reference, later changes to a Gift object do not reach it.
 */
package com.valdavio.littleant.modle;

public class GiftGiven {

    private int counts;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    private String giftName;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    private String giftIcon;

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }
}
