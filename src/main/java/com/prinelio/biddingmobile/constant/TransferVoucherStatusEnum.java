/*
 * Enumerates transfer voucher statuses with integer keys 0 to 5 and display strings equal to the
 * constant names; TransferVoucherStatusType holds the same pairs.
 */
package com.prinelio.biddingmobile.constant;

public enum TransferVoucherStatusEnum {
    未定义(0, "未定义"),
    待审核(1, "待审核"),
    未到账(2, "未到账"),
    通过(3, "通过"),
    不通过(4, "不通过"),
    已充值(5, "已充值");

    private int key;
    private String value;

    TransferVoucherStatusEnum(int key, String value) {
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
