package com.prinelio.biddingmobile.constant;

public enum ExceotionPayChannelTypeEnum {
    支付宝(1);

    private int key;

    ExceotionPayChannelTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
