/*
 * Wraps one page of Recommendation rows together with the total, page index and page size, plus an
 * error code and a message. It is Serializable and fixes its serialVersionUID at 1L.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendationListInfo implements Serializable
{
	/**
	 * serialVersionUID:序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike ResultBasicInfo, this class keeps the error code as a String, and its field names
	 * start in lower case.
	 */
	private String errorCode;
	
	private String message;

	private int pageIndex;
	
	private int pageSize;
	
	private int total;

	/** 符合条件数据
	 */
	private List<Recommendation> rows;

	public String getErrorCode()
	{
		return errorCode;
	}
	
	public String getMessage()
	{
		return message;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}
	
	public int getPageSize()
	{
		return pageSize;
	}
	
	/**
	 * Returns the stored list itself, which is null until setRows is called.
	 */
	public List<Recommendation> getRows()
	{
		return rows;
	}

	public int getTotal()
	{
		return total;
	}
	
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}
	
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
	
	public void setRows(List<Recommendation> rows)
	{
		this.rows = rows;
	}
	
	public void setTotal(int total)
	{
		this.total = total;
	}
	
}
