package com.prinelio.biddingmobile.constant;

public enum MobileClientTypeEnum {
    未定义(0, "未定义"),
    安卓(1, "安卓"),
    苹果(2, "苹果");

    private int key;
    private String value;

    MobileClientTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
