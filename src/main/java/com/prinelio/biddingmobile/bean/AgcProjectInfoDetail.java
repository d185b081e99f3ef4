/*
 * Extends the basic project record with the company, contact and qualification details of one
 * project, plus its list of project leaders. Counts, scores and levels are all kept as text, so
 * callers must parse them before doing arithmetic.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Repeating Serializable is redundant because the parent already implements it. For serialization
 * to succeed, every field must be serializable, including the leader list and each of its
 * elements.
 */
public class AgcProjectInfoDetail extends AgcProjectInfoBasic implements
		Serializable {

	private String Address;
	private String BuyName;
	private String CompanyName;
	private String ContactId;
	/**
	 * Kept as text rather than a number, so comparing two scores with string order gives wrong
	 * results, for example "9" sorting after "10".
	 */
	private String CreditScore;
	private String Fax;
	private String LeaderPerformanceCount;
	private String Level;
	private String Mobile;
	private String PerformanceCount;
	private String PerformanceType;
	private String Phone;
	/**
	 * The field shares its name with its element type; Java resolves each use of the name by
	 * context, so both can coexist.
	 */
	private List<ProjectLeader> ProjectLeader;
	private String Quali;

	public String getAddress() {
		return Address;
	}

	public String getBuyName() {
		return BuyName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public String getContactId() {
		return ContactId;
	}

	public String getCreditScore() {
		return CreditScore;
	}

	public String getFax() {
		return Fax;
	}

	public String getLeaderPerformanceCount() {
		return LeaderPerformanceCount;
	}

	public String getLevel() {
		return Level;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getPerformanceCount() {
		return PerformanceCount;
	}

	public String getPerformanceType() {
		return PerformanceType;
	}

	public String getPhone() {
		return Phone;
	}

	public List<ProjectLeader> getProjectLeader() {
		return ProjectLeader;
	}

	public String getQuali() {
		return Quali;
	}

	public void setAddress(String value) {
		this.Address = value;
	}

	public void setBuyName(String value) {
		this.BuyName = value;
	}

	public void setCompanyName(String value) {
		this.CompanyName = value;
	}

	public void setContactId(String value) {
		this.ContactId = value;
	}

	public void setCreditScore(String value) {
		this.CreditScore = value;
	}

	public void setFax(String value) {
		this.Fax = value;
	}

	public void setLeaderPerformanceCount(String value) {
		this.LeaderPerformanceCount = value;
	}

	public void setLevel(String value) {
		this.Level = value;
	}

	public void setMobile(String value) {
		this.Mobile = value;
	}

	public void setPerformanceCount(String value) {
		this.PerformanceCount = value;
	}

	public void setPerformanceType(String value) {
		this.PerformanceType = value;
	}

	public void setPhone(String value) {
		this.Phone = value;
	}

	public void setProjectLeader(List<ProjectLeader> value) {
		this.ProjectLeader = value;
	}

	public void setQuali(String value) {
		this.Quali = value;
	}

}
