/*
 * Adds a user name and a password, both Strings, to the BaseParams request base, with no checks on
 * either value.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * UserInfoParams  用户登录请求参数
 */
public class UserInfoParams extends BaseParams
{
	private String Password;
	
	private String UserName;


	public String getPassword()
	{
		return this.Password;
	}

	public String getUserName()
	{
		return this.UserName;
	}

	public void setPassword(String password)
	{
		this.Password = password;
	}

	public void setUserName(String userName)
	{
		this.UserName = userName;
	}
}
