/*
 * Base record for a freeze or unfreeze application, holding its case id, application id and an
 * integer review status. GuaranteeFreezeRecordThawStatusInfo extends it, and being Serializable
 * lets such subclasses travel as one serialized object.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

/**
 * 冻结解冻基础信息
 * CaseId string 案例Id
 * ContractApplyId string 冻结申请Id
 * ApplyStatus int 审核状态
 */
public class FreezeRecord implements Serializable {
    private String CaseId;
    private String ContractApplyId;
    /**
     * A numeric review status code that reads as 0 until it is set.
     */
    private int ApplyStatus;

    public int getApplyStatus() {
        return ApplyStatus;
    }

    public String getCaseId() {
        return CaseId;
    }

    public String getContractApplyId() {
        return ContractApplyId;
    }

    public void setApplyStatus(int applyStatus) {
        ApplyStatus = applyStatus;
    }

    public void setCaseId(String caseId) {
        CaseId = caseId;
    }

    public void setContractApplyId(String contractApplyId) {
        ContractApplyId = contractApplyId;
    }
}
