/*
 * Enumerates payment statuses with integer keys 0 to 4, where key 0 stands for all, and with
 * display strings matching the constant names.
 */
package com.prinelio.biddingmobile.constant;

public enum PayStatusTypeEnum {
    全部(0, "全部"),
    待支付(1, "待支付"),
    已支付(2, "已支付"),
    已完成(3, "已完成"),
    异常(4, "异常");

    private int key;
    private String value;

    PayStatusTypeEnum(int key, String value) {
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
