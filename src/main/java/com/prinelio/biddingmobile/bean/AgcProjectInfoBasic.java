/*
 * Serializable base record for a project, shared by AgcProjectInfoDetail and AgcProjectInfoList.
 * Its fields are package-private, so classes in this package can read and set them directly as
 * well as through the accessors.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

public class AgcProjectInfoBasic implements Serializable {

	boolean ApplyStatus;
	String EndTime;
	String PhoIdentify;
	/**
	 * Stored as a double, so decimal prices such as 0.1 are held as the nearest binary value, and
	 * sums may carry small rounding errors.
	 */
	double Price;
	String ProjectId;
	String ProjectName;
	String ProjectNumber;
	String PublishTime;
	String UserCredential;

	public String getEndTime() {
		return EndTime;
	}

	public String getPhoIdentify() {
		return PhoIdentify;
	}

	public double getPrice() {
		return Price;
	}

	public String getProjectId() {
		return ProjectId;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public String getProjectNumber() {
		return ProjectNumber;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public String getUserCredential() {
		return UserCredential;
	}

	/**
	 * The boolean getter uses the "is" prefix, so tools that map properties by accessor name see
	 * this as the property "applyStatus".
	 */
	public boolean isApplyStatus() {
		return ApplyStatus;
	}

	public void setApplyStatus(boolean value) {
		this.ApplyStatus = value;
	}

	public void setEndTime(String value) {
		this.EndTime = value;
	}

	public void setPhoIdentify(String value) {
		this.PhoIdentify = value;
	}

	public void setPrice(double value) {
		this.Price = value;
	}

	public void setProjectId(String value) {
		this.ProjectId = value;
	}

	public void setProjectName(String value) {
		this.ProjectName = value;
	}

	public void setProjectNumber(String value) {
		this.ProjectNumber = value;
	}

	public void setPublishTime(String value) {
		this.PublishTime = value;
	}

	public void setUserCredential(String value) {
		this.UserCredential = value;
	}
}
