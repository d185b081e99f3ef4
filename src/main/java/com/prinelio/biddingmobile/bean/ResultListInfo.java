/*
 * Extends the basic status, code and message with one page of T items in ProInfo, plus the count,
 * page index and page size.
 */
package com.prinelio.biddingmobile.bean;

import java.util.List;

/** 
 *
 * ResultListInfo 结果列表
 */
public class ResultListInfo<T> extends ResultBasicInfo
{

	/** 数量
	 */
	private int Count;
	
	/** 当前页
	 */
	private int PageIndex;
	
	/** 一页数量
	 */
	private int PageSize;
	
	/** 结果项
	 */
	private List<T> ProInfo;

	/**
	 * The count here is an int, whereas ResultInfo keeps its count as a long.
	 */
	public int getCount()
	{
		return Count;
	}

	public int getPageIndex()
	{
		return PageIndex;
	}

	public int getPageSize()
	{
		return PageSize;
	}

	public List<T> getProInfo()
	{
		return ProInfo;
	}

	public void setCount(int count)
	{
		Count = count;
	}

	public void setPageIndex(int pageIndex)
	{
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize)
	{
		PageSize = pageSize;
	}

	public void setProInfo(List<T> proInfo)
	{
		ProInfo = proInfo;
	}
}
