/*
 * Serializable record of one applied project, keeping times, identifiers, names and a reason as
 * text alongside a selection flag and an integer status. No serialVersionUID is declared, so Java
 * derives one from the class shape, and adding or changing fields stops older serialized instances
 * from deserializing.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

public class AgcAppliedProjectInfo implements Serializable {
	/**
	 * Unlike every other field here, this one is public, so code can read or write it directly
	 * without the accessors.
	 */
	public String ApplyID;
	private String BuyTime;
	private String ComparisonEnded;
	private String ComparisonStarted;
	private String IdCard;
	private boolean IsSelected;
	private String ManagerName;
	private String ProjectID;
	private String ProjectName;
	private String Reason;
	private String RegulationID;
	private int SelectStatus;

	public String getApplyID() {
		return ApplyID;
	}

	public String getBuyTime() {
		return BuyTime;
	}

	public String getComparisonEnded() {
		return ComparisonEnded;
	}

	public String getComparisonStarted() {
		return ComparisonStarted;
	}

	public String getIdCard() {
		return IdCard;
	}

	/**
	 * The boolean accessor is named getIsSelected, not isSelected, so tools that map properties by
	 * accessor name see the property as "isSelected".
	 */
	public boolean getIsSelected() {
		return IsSelected;
	}

	public String getManagerName() {
		return ManagerName;
	}

	public String getProjectID() {
		return ProjectID;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public String getReason() {
		return Reason;
	}

	public String getRegulationID() {
		return RegulationID;
	}

	/**
	 * The meaning of each integer status value is not defined in this class; it is stored and
	 * returned unchanged.
	 */
	public int getSelectStatus() {
		return SelectStatus;
	}

	public void setApplyID(String value) {
		this.ApplyID = value;
	}

	public void setBuyTime(String value) {
		this.BuyTime = value;
	}

	public void setComparisonEnded(String value) {
		this.ComparisonEnded = value;
	}

	public void setComparisonStarted(String value) {
		this.ComparisonStarted = value;
	}

	public void setIdCard(String value) {
		this.IdCard = value;
	}

	public void setIsSelected(boolean value) {
		this.IsSelected = value;
	}

	public void setManagerName(String value) {
		this.ManagerName = value;
	}

	public void setProjectID(String value) {
		this.ProjectID = value;
	}

	public void setProjectName(String value) {
		this.ProjectName = value;
	}

	public void setReason(String value) {
		this.Reason = value;
	}

	public void setRegulationID(String value) {
		this.RegulationID = value;
	}

	public void setSelectStatus(int value) {
		this.SelectStatus = value;
	}

}
