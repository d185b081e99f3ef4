/*
 * Describes one contract section of a project, with its guarantee amount, price ceiling, quotation
 * and number fields and an applied flag. It is Serializable, so it can be passed whole as a Java
 * serialized object. toString builds the display label from the text number and the name.
 */
package com.prinelio.biddingmobile.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class CstcContract implements Serializable {
    private String Id;
    private String Name;
    /**
     * Defaults are not applied, zero amounts, IsABC true and empty strings, so these fields hold
     * null only if a setter passes null; Id and Name start as null.
     */
    private boolean Applyed = false;
    private double GuaranteeAmount = 0;
    private boolean IsABC = true;
    private double MaxPrice = 0;
    private String ProjectContractNumber = "";
    private String ProjectQuotations = "";
    private String TextNumber = "";

    public double getGuaranteeAmount() {
        return GuaranteeAmount;
    }

    public String getId() {
        return Id;
    }

    public boolean getIsABC() {
        return IsABC;
    }

    public double getMaxPrice() {
        return MaxPrice;
    }

    public String getName() {
        return Name;
    }

    public String getProjectContractNumber() {
        return ProjectContractNumber;
    }

    public String getProjectQuotations() {
        return ProjectQuotations;
    }

    public String getTextNumber() {
        return TextNumber;
    }

    public boolean isApplyed() {
        return Applyed;
    }

    public void setApplyed(boolean applyed) {
        Applyed = applyed;
    }

    public void setGuaranteeAmount(double guaranteeAmount) {
        GuaranteeAmount = guaranteeAmount;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setIsABC(boolean IsABC) {
        this.IsABC = IsABC;
    }

    public void setMaxPrice(double maxPrice) {
        MaxPrice = maxPrice;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProjectContractNumber(String projectContractNumber) {
        ProjectContractNumber = projectContractNumber;
    }

    public void setProjectQuotations(String projectQuotations) {
        ProjectQuotations = projectQuotations;
    }

    public void setTextNumber(String textNumber) {
        TextNumber = textNumber;
    }

    /**
     * 拼接标段的编号和名称
     */
    @Override
    public String toString() {
        // Returns an empty string if either part is null or empty. Otherwise the number goes in 【】
        // brackets before the name: number A1 and name Road give 【A1】Road.
        return (TextUtils.isEmpty(getTextNumber()) || TextUtils.isEmpty(getName())) ? "" : "【" + getTextNumber() + "】" + getName();
    }
}
