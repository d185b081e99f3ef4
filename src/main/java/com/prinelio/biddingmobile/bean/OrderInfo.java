/*
 * Describes one recharge order: its uid and number, amount, channel, platform, pay status and
 * times. It also has two flags saying whether paying and applying for a pay success exception are
 * allowed. It is Serializable. Some accessor names differ from field names: getBidPlatformType and
 * setBidPlatformType work on Platform, and the two flag readers are named exactly like their
 * fields, with no get or is prefix.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

/**
 * RechargeTime string 充值时间
 * CreateTime string 创建时间
 * ChanelType int 支付渠道
 * OrderAmount float 订单金额
 * PayStatus string 充值状态
 * Uid string 订单id
 * PaySuccessTime string 支付成功时间
 * Platform int 投标平台类型
 * Number string 订单编号
 */
public class OrderInfo implements Serializable {
    private boolean IsAllowApplyPaySeccussException;

    /**
     * Its setter is setAllowApplyPaySeccussException; the reader keeps the field's name and
     * capital letter.
     */
    public boolean IsAllowApplyPaySeccussException() {
        return IsAllowApplyPaySeccussException;
    }

    public boolean IsAllowPay() {
        return IsAllowPay;
    }

    private boolean IsAllowPay;
    private String RechargeTime;
    private String CreateTime;
    /**
     * The getter and setter keep the ChanelType spelling; this is the channel code from the
     * Javadoc list.
     */
    private int ChanelType;
    /**
     * OrderAmount is a float with about seven significant digits, so it compares inexactly with
     * double amounts.
     */
    private float OrderAmount;
    /**
     * PayStatus is text rather than a code, so checks against it must match the exact string.
     */
    private String PayStatus;
    private String Uid;
    private int Platform;
    private String PaySuccessTime;
    private String Number;


    /**
     * Returns the Platform field under the name BidPlatformType.
     */
    public int getBidPlatformType() {
        return Platform;
    }

    public int getChanelType() {
        return ChanelType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getNumber() {
        return Number;
    }

    public float getOrderAmount() {
        return OrderAmount;
    }

    public String getPayStatus() {
        return PayStatus;
    }

    public String getPaySuccessTime() {
        return PaySuccessTime;
    }

    public String getRechargeTime() {
        return RechargeTime;
    }

    public String getUid() {
        return Uid;
    }


    public void setAllowApplyPaySeccussException(boolean allowApplyPaySeccussException) {
        IsAllowApplyPaySeccussException = allowApplyPaySeccussException;
    }

    public void setAllowPay(boolean allowPay) {
        IsAllowPay = allowPay;
    }

    public void setBidPlatformType(int bidPlatformType) {
        Platform = bidPlatformType;
    }

    public void setChanelType(int chanelType) {
        ChanelType = chanelType;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setOrderAmount(float orderAmount) {
        OrderAmount = orderAmount;
    }

    public void setPayStatus(String payStatus) {
        PayStatus = payStatus;
    }

    public void setPaySuccessTime(String paySuccessTime) {
        PaySuccessTime = paySuccessTime;
    }

    public void setRechargeTime(String rechargeTime) {
        RechargeTime = rechargeTime;
    }

    public void setUid(String uid) {
        Uid = uid;
    }
}
