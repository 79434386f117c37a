/*
 * Plain data holder for one recharge record: when it was created, the paid price kept as text, and
 * an integer pay result whose values are not interpreted here.
 */
package com.valdavio.littleant.elearning.moudle;

import java.sql.Timestamp;

public class ELRecharge {
    private Timestamp createTime;
    private String payPrice;
    private int payResult;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }
}
