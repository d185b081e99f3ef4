/*
 * Exception type constants, each carrying the integer key from its declaration, 0 to 2.
 */
package com.prinelio.biddingmobile.constant;

public enum ExceptionTypeEnum {
    未定义(0),
    充值(1),
    退款(2);

    private int key;

    ExceptionTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
