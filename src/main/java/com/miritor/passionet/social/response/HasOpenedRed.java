/*
 * Describes a red packet's state: pack type, count, an amount held as a string, and whether it can
 * still be grabbed.
 */
package com.miritor.passionet.social.response;

public class HasOpenedRed {

    /**
     * packType;//类型 1普通 2拼手气
     * count;//红包数量
     * amount;//金额
     * grabed;//是否可以抢
     */
    private int packType;
    private int count;
    private String amount;
    private boolean grabed;

    /**
     * Sets only count, amount and grabed; packType is not a parameter, so it stays 0 until
     * setPackType is called.
     */
    public HasOpenedRed(int count, String amount, boolean grabed) {
        this.count = count;
        this.amount = amount;
        this.grabed = grabed;
    }


    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isGrabed() {
        return grabed;
    }

    public void setGrabed(boolean grabed) {
        this.grabed = grabed;
    }

    @Override
    public String toString() {
        // Quotes amount and prints the other fields bare, for example packType=0, count=5,
        // amount='1.00', grabed=true.
        return "HasOpenedRed{" +
                "packType=" + packType +
                ", count=" + count +
                ", amount='" + amount + '\'' +
                ", grabed=" + grabed +
                '}';
    }
}
