/*
 * Mobile client type constants with integer keys; the only constant has key 1.
 */
package com.prinelio.biddingmobile.constant;

public enum MobileClientTypeEnum {
    安卓(1);

    private int key;

    MobileClientTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
