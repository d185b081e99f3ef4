/*
 * List-row form of the project record that adds a leader name and three integer codes. Their
 * meanings are not defined here, and it stays serializable through its parent.
 */
package com.prinelio.biddingmobile.bean;

public class AgcProjectInfoList extends AgcProjectInfoBasic {
	private int BidRegulationType;
	private int ExtractStatus;
	private String ProjectLeaderName;
	private int ProjectType;

	public int getBidRegulationType() {
		return BidRegulationType;
	}

	public int getExtractStatus() {
		return ExtractStatus;
	}

	public String getProjectLeaderName() {
		return ProjectLeaderName;
	}

	public int getProjectType() {
		return ProjectType;
	}

	public void setBidRegulationType(int value) {
		this.BidRegulationType = value;
	}

	public void setExtractStatus(int value) {
		this.ExtractStatus = value;
	}

	public void setProjectLeaderName(String value) {
		this.ProjectLeaderName = value;
	}

	public void setProjectType(int value) {
		this.ProjectType = value;
	}

}
