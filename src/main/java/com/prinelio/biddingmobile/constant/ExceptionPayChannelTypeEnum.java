/*
 * Payment channel constants with integer keys; the only constant has key 1.
 */
package com.prinelio.biddingmobile.constant;

public enum ExceptionPayChannelTypeEnum {
    支付宝(1);

    private int key;

    ExceptionPayChannelTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
