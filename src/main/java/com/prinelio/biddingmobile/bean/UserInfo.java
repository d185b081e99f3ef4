/*
 * Holds a user's account name, id and type, company id and name, the bid, guarantee and frozen
 * guarantee amounts, two guarantee flags, PhoIdentify, UserCredential and a login status flag.
 * Each field is set and read through its own accessor, with no logic linking fields.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * UserInfo 用户信息
 */
public class UserInfo
{
	private String AccountName;
	
	/**
	 * BidAmount, FreezeGuaranteeAmount and GuaranteeAmount are boxed Doubles, so each can be null;
	 * assigning a null getBidAmount() result to a primitive double throws NullPointerException on
	 * unboxing.
	 */
	private Double BidAmount;
	
	private String CompanyId;

	private String CompanyName;
	
	private Double FreezeGuaranteeAmount;
	
	private Double GuaranteeAmount;
	
	private String Id;
	
	/**
	 * The two guarantee booleans and loginStatus are primitives, so they read false until they are
	 * set.
	 */
	private boolean IsGuaranteeEnable;

	private boolean IsGuaranteeOpen;

	/**
	 * PhoIdentify and UserCredential are plain Strings, stored and returned exactly as given.
	 */
	private String PhoIdentify;
	
	private String UserCredential;
	
	private int UserType;

	/**
	 * The only field in this class whose name starts in lower case; its accessors are
	 * getLoginStatus and setLoginStatus.
	 */
	private boolean loginStatus;
	
	public String getAccountName()
	{
		return this.AccountName;
	}

	public Double getBidAmount()
	{
		return this.BidAmount;
	}
	
	public String getCompanyId()
	{
		return this.CompanyId;
	}

	public String getCompanyName()
	{
		return this.CompanyName;
	}
	
	public Double getFreezeGuaranteeAmount()
	{
		return this.FreezeGuaranteeAmount;
	}

	public Double getGuaranteeAmount()
	{
		return this.GuaranteeAmount;
	}

	public String getId()
	{
		return this.Id;
	}

	public boolean getIsGuaranteeEnable()
	{
		return this.IsGuaranteeEnable;
	}

	public boolean getIsGuaranteeOpen()
	{
		return this.IsGuaranteeOpen;
	}

	public boolean getLoginStatus()
	{
		return this.loginStatus;
	}
	
	public String getPhoIdentify()
	{
		return this.PhoIdentify;
	}
	
	public String getUserCredential()
	{
		return this.UserCredential;
	}
	
	public int getUserType()
	{
		return this.UserType;
	}

	public void setAccountName(String accountName)
	{
		this.AccountName = accountName;
	}
	
	public void setBidAmount(Double bidAmount)
	{
		this.BidAmount = bidAmount;
	}
	
	public void setCompanyId(String companyId)
	{
		this.CompanyId = companyId;
	}

	public void setCompanyName(String companyName)
	{
		this.CompanyName = companyName;
	}
	
	public void setFreezeGuaranteeAmount(Double freezeGuaranteeAmount)
	{
		this.FreezeGuaranteeAmount = freezeGuaranteeAmount;
	}

	public void setGuaranteeAmount(Double guaranteeAmount)
	{
		this.GuaranteeAmount = guaranteeAmount;
	}

	public void setId(String id)
	{
		this.Id = id;
	}

	public void setIsGuaranteeEnable(boolean isGuaranteeEnable)
	{
		this.IsGuaranteeEnable = isGuaranteeEnable;
	}

	public void setIsGuaranteeOpen(boolean isGuaranteeOpen)
	{
		this.IsGuaranteeOpen = isGuaranteeOpen;
	}
	
	public void setLoginStatus(boolean loginStatus)
	{
		this.loginStatus = loginStatus;
	}
	
	public void setPhoIdentify(String phoIdentify)
	{
		this.PhoIdentify = phoIdentify;
	}
	
	public void setUserCredential(String userCredential) {
		this.UserCredential = userCredential;
	}
	
	public void setUserType(int userType)
	{
		this.UserType = userType;
	}

}
