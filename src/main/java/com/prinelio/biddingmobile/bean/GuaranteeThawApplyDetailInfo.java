/*
 * Detail of one thaw application. It combines the list item fields inherited through
 * GuaranteeThawApplyRecordItemInfo with the proof file id and the explanation given when the
 * application did not pass.
 */
package com.prinelio.biddingmobile.bean;

/**
 * 保证金解保申请记录详情
 * 申请记录基础信息
 * <p>
 * AttachmentId string Y 证明文件id
 * NoPassExplain string   未通过说明
 */
public class GuaranteeThawApplyDetailInfo extends GuaranteeThawApplyRecordItemInfo {

    private String AttachmentId;
    private String NoPassExplain;

    public String getAttachmentId() {
        return AttachmentId;
    }

    public String getNoPassExplain() {
        return NoPassExplain;
    }

    public void setAttachmentId(String attachmentId) {
        AttachmentId = attachmentId;
    }

    public void setNoPassExplain(String noPassExplain) {
        NoPassExplain = noPassExplain;
    }
}
