/*
 * Holds one application record: its apply time as a String, an int audit status, and the CaseId
 * and ContractApplyId identifiers, each set and read through its own accessor.
 */
package com.prinelio.biddingmobile.bean;

public class ThawApplyRecord
{
	private String ApplyTime;
	
	/**
	 * An int that reads 0 when never set; nothing here maps its values to meanings.
	 */
	private int AuditStatus;
	
	private String CaseId;
	
	private String ContractApplyId;

	public String getApplyTime()
	{
		return ApplyTime;
	}

	public int getAuditStatus()
	{
		return AuditStatus;
	}

	public String getCaseId()
	{
		return CaseId;
	}

	public String getContractApplyId()
	{
		return ContractApplyId;
	}

	public void setApplyTime(String applyTime)
	{
		ApplyTime = applyTime;
	}

	public void setAuditStatus(int auditStatus)
	{
		AuditStatus = auditStatus;
	}

	public void setCaseId(String caseId)
	{
		CaseId = caseId;
	}

	public void setContractApplyId(String contractApplyId)
	{
		ContractApplyId = contractApplyId;
	}
	
	
}
