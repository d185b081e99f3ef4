package com.prinelio.biddingmobile.constant;

public enum ExceotionPayChannelTypeEnum {
    未定义(0, "未定义"),
    支付宝(1, "支付宝");

    private int key;
    private String value;

    ExceotionPayChannelTypeEnum(int key, String value) {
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
