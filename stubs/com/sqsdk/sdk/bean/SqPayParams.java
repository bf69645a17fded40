/* Stand-in for the channel SDK's order parameters (sign-in and billing SDK, not served by any registry). */
package com.sqsdk.sdk.bean;

public class SqPayParams {
    private int amount;
    private int count;
    private String itemName;
    private String customParam;
    private int ratio;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    @Override
    public String toString() {
        return "amount=" + amount + ",count=" + count + ",itemName=" + itemName
                + ",ratio=" + ratio + ",customParam=" + customParam;
    }
}
