/*
 * A generic result holder that pairs a success flag and an optional error message with one value
 * of type T and an optional long count for paging.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * ResultInfo 结果信息
 */
public class ResultInfo<T>
{
	
	/** 可选的计数，于分页时用作数据的数量
	 */
	private long Count;
	
	/** 可选的错误信息
	 */
	private String ErrorMessage;
	
	/** 
	 * 是否成功
	 */
	private boolean IsSuccess;
	
	/** 结果
	 */
	private T JsonResult;

	public long getCount()
	{
		return Count;
	}

	public String getErrorMessage()
	{
		return ErrorMessage;
	}

	public boolean getIsSuccess()
	{
		return IsSuccess;
	}

	/**
	 * Returns the value as it was stored, typed as T, and null until setJsonResult is called.
	 */
	public T getJsonResult()
	{
		return JsonResult;
	}

	public void setCount(long count)
	{
		Count = count;
	}

	public void setErrorMessage(String errorMessage)
	{
		ErrorMessage = errorMessage;
	}

	public void setIsSuccess(boolean isSuccess)
	{
		IsSuccess = isSuccess;
	}

	public void setJsonResult(T jsonResult)
	{
		JsonResult = jsonResult;
	}
}
