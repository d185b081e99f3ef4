/*
 * Holds the project id, section id, price and guarantee type of an apply request, on top of
 * whatever BaseParams carries; each field has a plain getter and setter, and none of them checks
 * its input.
 */
package com.prinelio.biddingmobile.bean;

public class CstcApplyParams extends BaseParams {
    private String ProjectId;
    private String SectionId;
    /**
     * Price is kept as text, so any formatting or parsing of the amount happens outside this
     * class.
     */
    private String Price;
    private int GuaranteeType;//保函类型

    public int getGuaranteeType() {
        return GuaranteeType;
    }

    public String getPrice() {
        return Price;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setGuaranteeType(int guaranteeType) {
        GuaranteeType = guaranteeType;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }
}
