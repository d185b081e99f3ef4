/*
 * Pairs a company name with its score, where the score is stored as text rather than as a number.
 */
package com.prinelio.biddingmobile.bean;

public class CompanyInfo {
	private String CompanyName;
	private String Score;

	public String getCompanyName() {
		return CompanyName;
	}
	public String getScore() {
		return Score;
	}

	public void setCompanyName(String value) {
		this.CompanyName = value;
	}
	public void setScore(String value) {
		this.Score = value;
	}
}
