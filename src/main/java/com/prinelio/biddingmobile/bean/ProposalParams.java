/*
 * Collects the fields of a feedback request on top of BaseParams: content, title, contact, a
 * numeric type, the client type and version, and a map of extra string entries.
 */
package com.prinelio.biddingmobile.bean;

import java.util.HashMap;

/** 
 *
 * ProposalParams 意见反馈网络请求参数类
 */
public class ProposalParams extends BaseParams
{
	
	/** 反馈内容
	 */
	private String Content;

	/** 反馈类型
	 */
	private int Type;
	
	/** 客户端类型
	 */
	private int ClientType;
	
	/** 客户端版本
	 */
	private String ClientVersion;
	
	/** 联系方式
	 */
	private String Contact;
	
	
	/** 扩展信息
	 */
	private HashMap<String, String> Extends;
	
	/** 标题
	 */
	private String Title;
	
	/**
	 * ClientType and Type are plain ints, so each reads 0 if it was never set.
	 */
	public int getClientType()
	{
		return this.ClientType;
	}

	public String getClientVersion()
	{
		return this.ClientVersion;
	}

	public String getContact()
	{
		return this.Contact;
	}

	public String getContent()
	{
		return this.Content;
	}

	/**
	 * Returns the same map the setter stored, so edits made through either reference change this
	 * request; the map is null until setExtends is called.
	 */
	public HashMap<String, String> getExtends()
	{
		return this.Extends;
	}

	public String getTitle()
	{
		return this.Title;
	}

	public int getType()
	{
		return this.Type;
	}
	
	public void setClientType(int clientType)
	{
		this.ClientType = clientType;
	}

	public void setClientVersion(String clientVersion)
	{
		this.ClientVersion = clientVersion;
	}

	public void setContact(String contact)
	{
		this.Contact = contact;
	}

	public void setContent(String content)
	{
		this.Content = content;
	}

	public void setExtends(HashMap<String, String> extendMap)
	{
		this.Extends = extendMap;
	}

	public void setTitle(String title)
	{
		this.Title = title;
	}

	public void setType(int type)
	{
		this.Type = type;
	}
	
}
