/*
 * Holds the status flag, integer error code and message shared by results; ResultListInfo and
 * ResultSingleInfo extend it.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * ResultBasicInfo 结果基本信息
 */
public class ResultBasicInfo
{
	
	/** 错误代码
	 */
	private int ErrorCode;
	
	/** 错误消息
	 */
	private String Message;
	
	/** 是否成功
	 */
	private boolean Status;
	
	public int getErrorCode()
	{
		return ErrorCode;
	}

	public String getMessage()
	{
		return Message;
	}

	/**
	 * A primitive boolean defaults to false, so a status that was never set reads as not
	 * successful.
	 */
	public boolean getStatus()
	{
		return Status;
	}
	
	public void setErrorCode(int errorCode)
	{
		ErrorCode = errorCode;
	}

	public void setMessage(String message)
	{
		Message = message;
	}

	public void setStatus(boolean status)
	{
		Status = status;
	}

}
