package com.prinelio.biddingmobile.bean;

/**
 * 保证金解冻申请记录（列表）
 */
public class GuaranteeThawApplyRecordItemInfo extends GuaranteeThawItemBaseInfo {
}
