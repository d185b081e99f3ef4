/*
 * Adds an audit-failure flag and its explanation text to the inherited upload fields, and it is
 * Serializable through its parent.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * PictureUploadExtendInfo 上传文件返回扩展信息
 */
public class PictureUploadExtendInfo extends PictureUploadInfo
{
	private String AuditFailureExplain;
	
	/**
	 * A primitive boolean that defaults to false, so a result with no audit data reads as not
	 * failed.
	 */
	private boolean isAuditFailure;
	
	public String getAuditFailureExplain()
	{
		return this.AuditFailureExplain;
	}
	
	public boolean isAuditFailure()
	{
		return this.isAuditFailure;
	}

	public void setAuditFailure(boolean isAuditFailure)
	{
		this.isAuditFailure = isAuditFailure;
	}

	public void setAuditFailureExplain(String auditFailureExplain)
	{
		AuditFailureExplain = auditFailureExplain;
	}
}
