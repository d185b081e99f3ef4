/*
 * Adds the SMS code type, an int, and the entered code value, a String, to the BaseParams request
 * base; nothing here validates the code.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * SmsCodeVerifyParams 短信验证码校验网络请求
 */
public class SmsCodeVerifyParams extends BaseParams
{
	
	/** 验证码类型
	 */
	private int CodeType;
	
	/** 验证码值
	 */
	private String CodeValue;
	
	public int getCodeType()
	{
		return this.CodeType;
	}
	public String getCodeValue()
	{
		return this.CodeValue;
	}
	
	public void setCodeType(int codeType)
	{
		this.CodeType = codeType;
	}
	
	public void setCodeValue(String codeValue)
	{
		this.CodeValue = codeValue;
	}
	
	
	
}
