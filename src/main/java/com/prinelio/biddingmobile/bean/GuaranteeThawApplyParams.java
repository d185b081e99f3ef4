/*
 * Request body for applying to thaw a frozen guarantee. It carries the freeze application id and
 * the proof file id, both marked required, on top of the BaseParams fields.
 */
package com.prinelio.biddingmobile.bean;

/**
 * 保证金申请解冻
 * 申请实体类（接口文档中 请求实体）
 * ContractApplyId Y 冻结记录id
 * AttachmentId Y 证明文件id
 */
public class GuaranteeThawApplyParams extends BaseParams {
    private String ContractApplyId;
    private String AttachmentId;


    public String getAttachmentId() {
        return AttachmentId;
    }

    public String getContractApplyId() {
        return ContractApplyId;
    }

    public void setAttachmentId(String attachmentId) {
        AttachmentId = attachmentId;
    }

    public void setContractApplyId(String contractApplyId) {
        ContractApplyId = contractApplyId;
    }
}
