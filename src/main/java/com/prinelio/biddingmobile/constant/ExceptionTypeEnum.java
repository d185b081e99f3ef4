package com.prinelio.biddingmobile.constant;

public enum ExceptionTypeEnum {
    未定义(0, "未定义"),
    充值(1, "充值"),
    退款(2, "退款");

    private int key;
    private String value;

    ExceptionTypeEnum(int key, String value) {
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
