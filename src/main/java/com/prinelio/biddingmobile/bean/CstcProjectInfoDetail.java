/*
 * Extends the project summary with detail data: the list of contract sections, the tendering
 * party's phone, mobile and fax, a buyer name, and three selection fields that start with defaults
 * rather than null. Contracts stays null until set, and its getter returns the same list object
 * that was set, not a copy.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Contracts
 * Id string 标段id
 * Name string 标段名称
 * <p>
 * Phone string 招标人电话
 * Mobile string 招标人手机
 * Fax string 招标人传真
 */
public class CstcProjectInfoDetail extends CstcProjectInfoBasic implements Serializable {
    /**
     * These three fields start in lowercase, unlike the rest, and default to an empty string, zero
     * and an empty string.
     */
    private String contractSelection = "";
    private double price = 0;
    private String priceType = "";
    /**
     * Each CstcContract element supplies its own label through its toString.
     */
    private List<CstcContract> Contracts;
    private String Fax;
    private String Mobile;
    private String Phone;

    private String BuyName;

    public String getBuyName() {
        return BuyName;
    }

    public void setBuyName(String buyName) {
        BuyName = buyName;
    }

    public String getContractSelection() {
        return contractSelection;
    }

    public void setContractSelection(String contractSelection) {
        this.contractSelection = contractSelection;
    }

    public List<CstcContract> getContracts() {
        return Contracts;
    }

    public String getFax() {
        return Fax;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getPhone() {
        return Phone;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setContracts(List<CstcContract> contracts) {
        Contracts = contracts;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }
}
