/*
 * Enumerates payment channels, each carrying an integer key from 0 to 3 and a display string
 * identical to its constant name.
 */
package com.prinelio.biddingmobile.constant;

public enum PayChannelTypeEnum {
    未定义(0, "未定义"),
    支付宝移动应用程序版(1, "支付宝移动应用程序版"),
    支付宝移动应用网站版(2, "支付宝移动应用网站版"),
    微信信用支付(3, "微信信用支付");

    private int key;
    private String value;

    PayChannelTypeEnum(int key, String value) {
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
