/*
 * Request body for creating a recharge order: the total amount and the bid platform type code,
 * added to the BaseParams fields.
 */
package com.prinelio.biddingmobile.bean;

/**
 * Amount float Y 整单充值金额
 * PlatformType int Y 投标平台类型
 */
public class OnlineOrderCreateParams extends BaseParams{
    /**
     * As a float, Amount keeps only about seven significant digits.
     */
    private float Amount;
    private int PlatformType;

    public float getAmount() {
        return Amount;
    }

    public int getPlatformType() {
        return PlatformType;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public void setPlatformType(int platformType) {
        PlatformType = platformType;
    }
}
