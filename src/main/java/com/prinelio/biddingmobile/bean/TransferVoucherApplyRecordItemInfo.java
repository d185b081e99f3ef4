/*
 * Holds one transfer voucher application record: amount, bank, category, transfer name and time,
 * apply time, audit status and NoPassExplain, plus a CaseId and the company's id and name.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * TransferVoucherApplyRecordItemInfo 提交汇款凭证返回信息类
 */
public class TransferVoucherApplyRecordItemInfo
{
	/**
	 * As in the other voucher classes, the amount is a float, so it keeps only about seven
	 * significant digits.
	 */
	private float Amount;
	
	private String ApplyTime;

	/**
	 * AuditStatus and Category are ints that read 0 when never set; nothing here maps their values
	 * to meanings.
	 */
	private int AuditStatus;
	
	private String BankName;
	
	/**
	 * Stored and returned as given; nothing here links this CaseId to any other record.
	 */
	private String CaseId;
	
	private int Category;
	
	private String CompanyId;
	
	private String CompanyName;
	
	private String NoPassExplain;

	private String TransferName;
	
	private String TransferTime;

	public float getAmount()
	{
		return Amount;
	}

	public String getApplyTime()
	{
		return ApplyTime;
	}

	public int getAuditStatus()
	{
		return AuditStatus;
	}

	public String getBankName()
	{
		return BankName;
	}
	
	public String getCaseId()
	{
		return CaseId;
	}
	
	public int getCategory()
	{
		return Category;
	}

	public String getCompanyId()
	{
		return CompanyId;
	}

	public String getCompanyName()
	{
		return CompanyName;
	}

	public String getNoPassExplain()
	{
		return NoPassExplain;
	}

	public String getTransferName()
	{
		return TransferName;
	}

	public String getTransferTime()
	{
		return TransferTime;
	}

	public void setAmount(float amount)
	{
		this.Amount = amount;
	}

	public void setApplyTime(String applyTime)
	{
		this.ApplyTime = applyTime;
	}

	public void setAuditStatus(int auditStatus)
	{
		this.AuditStatus = auditStatus;
	}

	public void setBankName(String bankName)
	{
		this.BankName = bankName;
	}

	public void setCaseId(String caseId)
	{
		this.CaseId = caseId;
	}

	public void setCategory(int category)
	{
		this.Category = category;
	}

	public void setCompanyId(String companyId)
	{
		this.CompanyId = companyId;
	}

	public void setCompanyName(String companyName)
	{
		this.CompanyName = companyName;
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
