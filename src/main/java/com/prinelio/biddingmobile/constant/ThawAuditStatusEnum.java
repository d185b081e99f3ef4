/*
 * Enumerates thaw audit statuses with integer keys 0 to 4 and display strings equal to the
 * constant names; ThawAuditStatusType holds the same pairs.
 */
package com.prinelio.biddingmobile.constant;

public enum  ThawAuditStatusEnum {
    未定义(0, "未定义"),
    待审核(1, "待审核"),
    通过(2, "通过"),
    不通过(3, "不通过"),
    已解冻(4, "已解冻");

    private int key;
    private String value;

    ThawAuditStatusEnum(int key, String value) {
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
