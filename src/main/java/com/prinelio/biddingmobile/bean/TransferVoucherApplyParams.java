/*
 * Adds the fields of a voucher submission to the BaseParams request base: the amount, attachment
 * id, category, transfer date and name.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * TransferVoucherApplyParams 提交汇款凭证网络请求参数
 */
public class TransferVoucherApplyParams extends BaseParams
{
	/** 汇款金额
	 */
	private float Amount;

	/** 汇款凭证附件ID
	 */
	private String AttachmentId;
	
	/** 汇款分类
	 */
	private int Category;
	
	/** 汇款日期 
	 */
	private String TransferDate;
	
	/** 汇款人姓名
	 */
	private String TransferName;
	

	public float getAmount()
	{
		return this.Amount;
	}

	public String getAttachmentId()
	{
		return this.AttachmentId;
	}

	public int getCategory()
	{
		return this.Category;
	}

	public String getTransferDate()
	{
		return this.TransferDate;
	}

	public String getTransferName()
	{
		return this.TransferName;
	}

	/**
	 * The amount is a float, so large values lose precision; for example, 12345678.9f is held as
	 * 12345679.0. The transfer date stays a String that nothing here parses.
	 */
	public void setAmount(float amount)
	{
		this.Amount = amount;
	}

	public void setAttachmentId(String attachmentId)
	{
		this.AttachmentId = attachmentId;
	}

	public void setCategory(int category)
	{
		this.Category = category;
	}

	public void setTransferDate(String transferDate)
	{
		this.TransferDate = transferDate;
	}

	public void setTransferName(String transferName)
	{
		this.TransferName = transferName;
	}
}
