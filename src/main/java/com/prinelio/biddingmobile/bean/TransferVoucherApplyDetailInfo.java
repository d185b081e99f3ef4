/*
 * Holds the details of one transfer voucher application: amount, transfer name and time, bank
 * name, category, attachment id, apply time, audit status and the NoPassExplain text. Each field
 * is set and read unchanged through its own accessor.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * TransferVoucherApplyDetailInfo 汇款凭证申请详情
 */
public class TransferVoucherApplyDetailInfo
{
	
	/**
	 * A float keeps only about seven significant digits; for example, 12345678.9f is stored as
	 * 12345679.0.
	 */
	private float Amount;
	
	private String ApplyTime;
	
	private String AttachmentId;
	
	/**
	 * AuditStatus and Category are ints that read 0 when never set, and nothing in this class maps
	 * their values to meanings.
	 */
	private int AuditStatus;
	
	private String BankName;
	
	private int Category;
	
	private String NoPassExplain;
	
	private String TransferName;

	/** 汇款日期
	 */
	private String TransferTime;

	public float getAmount()
	{
		return this.Amount;
	}

	public String getApplyTime()
	{
		return this.ApplyTime;
	}

	public String getAttachmentId()
	{
		return this.AttachmentId;
	}

	public int getAuditStatus()
	{
		return this.AuditStatus;
	}

	public String getBankName()
	{
		return this.BankName;
	}

	public int getCategory()
	{
		return this.Category;
	}

	public String getNoPassExplain()
	{
		return this.NoPassExplain;
	}

	public String getTransferName()
	{
		return this.TransferName;
	}

	public String getTransferTime()
	{
		return this.TransferTime;
	}

	public void setAmount(float amount)
	{
		this.Amount = amount;
	}

	public void setApplyTime(String applyTime)
	{
		this.ApplyTime = applyTime;
	}

	public void setAttachmentId(String attachmentId)
	{
		this.AttachmentId = attachmentId;
	}

	public void setAuditStatus(int auditStatus)
	{
		this.AuditStatus = auditStatus;
	}

	public void setBankName(String bankName)
	{
		this.BankName = bankName;
	}

	public void setCategory(int category)
	{
		this.Category = category;
	}

	public void setNoPassExplain(String noPassExplain)
	{
		this.NoPassExplain = noPassExplain;
	}

	public void setTransferName(String transferName)
	{
		this.TransferName = transferName;
	}

	public void setTransferTime(String transferTime)
	{
		this.TransferTime = transferTime;
	}
	
}
