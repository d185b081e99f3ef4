/*
 * Extends the basic status, code and message with a single result item of type T, held in ProInfo.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * ResultSingleInfo 单项结果集
 */
public class ResultSingleInfo<T> extends ResultBasicInfo
{

	/** 结果项
	 */
	private T ProInfo;
	
	public T getProInfo()
	{
		return ProInfo;
	}

	public void setProInfo(T proInfo)
	{
		ProInfo = proInfo;
	}
}
