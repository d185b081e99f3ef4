package com.prinelio.biddingmobile.bean;

/**
 * List-row form of a project. It adds section count, offer type and draw status to the basic
 * fields, and is Serializable only through CstcProjectInfoBasic.
 */
public class CstcProjectInfoList extends CstcProjectInfoBasic {
    /**
     * ContractCount int 标段数量
     * FreezeGuaranteeAmount double 冻结保证金额度
     * ProjectId string 项目id
     * ProjectName string 项目名称
     * GuaranteeAmount double 保证金金额
     * LevelInfo string 招标人资格等级
     * ProjectNumber string 项目编号
     * EndTime string 报名截止时间
     * PublishTime string 招标公告发布时间
     * ApplyStatus bool 是否可申请
     * OtherReq string 招标人其他要求
     * ContractOfferType int 标段投标方式
     * ExtractStatus int 是否生成抽签结果
     * Money double 项目投标金额
     */
    private int ContractCount;
    /**
     * Both fields are int codes whose values are not defined in this class. An object whose value
     * is never set reads as 0.
     */
    private int ContractOfferType;
    private int ExtractStatus;

    public int getContractCount() {
        return ContractCount;
    }

    public int getContractOfferType() {
        return ContractOfferType;
    }

    public int getExtractStatus() {
        return ExtractStatus;
    }

    public void setContractCount(int contractCount) {
        ContractCount = contractCount;
    }

    public void setContractOfferType(int contractOfferType) {
        ContractOfferType = contractOfferType;
    }

    public void setExtractStatus(int extractStatus) {
        ExtractStatus = extractStatus;
    }
}
