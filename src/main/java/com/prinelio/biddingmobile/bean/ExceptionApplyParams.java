/*
 * Request body for reporting a payment exception on an order. It carries the channel, order id,
 * pay number and optional remark on top of the BaseParams fields.
 */
package com.prinelio.biddingmobile.bean;

public class ExceptionApplyParams extends BaseParams{


    /**
     * ChannelType           int       Y      支付渠道
     * OrderId               string    Y      订单id
     * PayNumber             string    Y      支付单号
     * Remark                string    N      申请说明
     */

    private int ChannelType;
    /**
     * OrderId and PayNumber are marked required in the field list above, but nothing here enforces
     * that, so callers must set them; Remark may stay null.
     */
    private String OrderId;
    private String PayNumber;
    private String Remark;

    public int getChannelType() {
        return ChannelType;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getPayNumber() {
        return PayNumber;
    }


    public String getRemark() {
        return Remark;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPayNumber(String payNumber) {
        PayNumber = payNumber;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
