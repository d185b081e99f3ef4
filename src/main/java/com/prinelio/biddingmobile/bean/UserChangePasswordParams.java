/*
 * Adds the old password, new password and verification code, all Strings, to the BaseParams
 * request base; nothing here checks that the new password differs from the old one.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * UserChangePasswordParams 修改用户密码参数
 */
public class UserChangePasswordParams extends BaseParams
{
	/** 新密码
	 */
	private String NewPassword;
	
	/** 旧密码
	 */
	private String OldPassword;
	
	/** 验证码
	 */
	private String VerifyCode;

	public String getNewPassword()
	{
		return NewPassword;
	}

	public String getOldPassword()
	{
		return OldPassword;
	}

	public String getVerifyCode()
	{
		return VerifyCode;
	}

	public void setNewPassword(String newPassword)
	{
		NewPassword = newPassword;
	}

	public void setOldPassword(String oldPassword)
	{
		OldPassword = oldPassword;
	}

	public void setVerifyCode(String verifyCode)
	{
		VerifyCode = verifyCode;
	}
	
}
