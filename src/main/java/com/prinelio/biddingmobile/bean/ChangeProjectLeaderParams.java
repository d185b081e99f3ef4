/*
 * Request parameters that add an apply id, a new leader id and a verify code to the base
 * credential fields.
 */
package com.prinelio.biddingmobile.bean;

public class ChangeProjectLeaderParams extends BaseParams {

	private String ApplyId;
	private String LeaderId;
	private String VerifyCode;
	
	public String getApplyId() {
		return ApplyId;
	}
	public String getLeaderId() {
		return LeaderId;
	}
	public String getVerifyCode() {
		return VerifyCode;
	}
	public void setApplyId(String value) {
		ApplyId = value;
	}
	public void setLeaderId(String value) {
		LeaderId = value;
	}
	public void setVerifyCode(String value) {
		VerifyCode = value;
	}
	
}
