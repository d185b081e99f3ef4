/*
 * Holds one region's display name and its code; child regions use this code as their parent code.
 */
package com.prinelio.biddingmobile.bean;

/**
 * 地区（省或市），数据来自 assets/region.csv
 */
public class Address {

    private String name;  // 地区名称
    private String pcode; // 本地区代码，下级地区以它为上级代码

    public Address(String name, String pcode) {
        this.name = name;
        this.pcode = pcode;
    }

    public String getName() {
        return name;
    }

    public String getPcode() {
        return pcode;
    }
}
