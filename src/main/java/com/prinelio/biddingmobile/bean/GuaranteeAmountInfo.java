/*
 * Holds one entry of guarantee amount history: a record id, the available amount, the amount
 * frozen or unfrozen, the time and the operation type as text. Unlike FreezeGuaranteeAmountInfo,
 * it has its own Id but no project or section fields.
 */
package com.prinelio.biddingmobile.bean;

/**
 * AvailAmount double 可用保证金额度
 * Id string 记录id
 * OperateAmount double 冻结或者解冻额度
 * OperateTime string 冻结或者解冻时间
 * OperateType string 操作类型（冻结、解冻）
 */
public class GuaranteeAmountInfo {
    /**
     * Both amounts are doubles, and the time is an unparsed string.
     */
    private double AvailAmount;
    private String Id;
    private double OperateAmount;
    private String OperateTime;
    private String OperateType;

    public double getAvailAmount() {
        return AvailAmount;
    }

    public String getId() {
        return Id;
    }

    public double getOperateAmount() {
        return OperateAmount;
    }

    public String getOperateTime() {
        return OperateTime;
    }

    public String getOperateType() {
        return OperateType;
    }

    public void setAvailAmount(double availAmount) {
        AvailAmount = availAmount;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setOperateAmount(double operateAmount) {
        OperateAmount = operateAmount;
    }

    public void setOperateTime(String operateTime) {
        OperateTime = operateTime;
    }

    public void setOperateType(String operateType) {
        OperateType = operateType;
    }
}
