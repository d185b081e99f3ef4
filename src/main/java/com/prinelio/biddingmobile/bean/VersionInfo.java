/*
 * Holds the client version, the minimum client version and the service version as Strings; nothing
 * here parses or compares them, and null or empty values are stored as given.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * VersionInfo 版本信息
 */
public class VersionInfo
{
	/** 客户端版本
	 */
	private String ClientVersion;
	
	/** 最低客户端版本
	 */
	private String MinClientVersion;
	
	/** 服务端版本
	 */
	private String ServiceVersion;
	
	public String getClientVersion()
	{
		return ClientVersion;
	}

	public String getMinClientVersion()
	{
		return MinClientVersion;
	}

	public String getServiceVersion()
	{
		return ServiceVersion;
	}
	
	public void setClientVersion(String clientVersion)
	{
		this.ClientVersion = clientVersion;
	}

	public void setMinClientVersion(String minClientVersion)
	{
		this.MinClientVersion = minClientVersion;
	}

	public void setServiceVersion(String serviceVersion)
	{
		ServiceVersion = serviceVersion;
	}

}
