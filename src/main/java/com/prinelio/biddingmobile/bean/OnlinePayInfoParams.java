/*
 * Request body that names an order by its UID together with a payment channel code, on top of
 * BaseParams. Both are marked required, but neither is checked here.
 */
package com.prinelio.biddingmobile.bean;

/**
 * OrderUid string Y 订单UID
 * ChannelType int Y 支付渠道
 */
public class OnlinePayInfoParams extends BaseParams{
    private String OrderUid;
    private int ChannelType;

    public int getChannelType() {
        return ChannelType;
    }

    public String getOrderUid() {
        return OrderUid;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public void setOrderUid(String orderUid) {
        OrderUid = orderUid;
    }
}
