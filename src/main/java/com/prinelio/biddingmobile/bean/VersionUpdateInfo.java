/*
 * Holds the Explain text and the Min, Current and Show version strings, each set and read
 * unchanged through its accessor; nothing here compares one version with another.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * VersionUpdateInfo 版本更新信息
 */
public class VersionUpdateInfo
{
	private String Explain;
	
	/** 最低客户端版本
	 */
	private String Min;
	
	private String Current;
	
	/** 提示用户的最新版本
	 */
	private String Show;
	public String getExplain() {
		return Explain;
	}

	public void setExplain(String explain) {
		Explain = explain;
	}

	public String getMin() {
		return Min;
	}

	public void setMin(String min) {
		Min = min;
	}

	public String getCurrent() {
		return Current;
	}

	public void setCurrent(String current) {
		Current = current;
	}

	public String getShow() {
		return Show;
	}

	public void setShow(String show) {
		Show = show;
	}

}
