/*
 * Describes one advertisement image: its link targets, its identifier and a start and end date
 * kept as text. isEnd parses both dates on every call and reports whether the current time lies
 * outside their range.
 */
package com.prinelio.biddingmobile.bean;

import android.text.TextUtils;

import com.prinelio.biddingmobile.util.DateUtils;

import java.util.Date;

public class AdvertisementImageInfo {
	private String EndDate;
	private String ID;
	private String StartDate;
	private String URL;
	private String imageURL;
	private String imageClearerURL;
	
	/**
	 * Picks the pattern from the text's shape: a value containing a colon is read as "yyyy-MM-dd
	 * HH:mm", and anything else, including null or empty, as "yyyy-MM-dd".
	 */
	private String getFormat(String date) {
		return !TextUtils.isEmpty(date) && date.contains(":") ? "yyyy-MM-dd HH:mm"
				: "yyyy-MM-dd";
	}
	
	public String getEndDate() {
		return EndDate;
	}

	public String getID() {
		return ID;
	}


	public String getImageClearerURL() {
		return imageClearerURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * Negates the range test, so it returns true both before the start and after the end, not only
	 * once the end has passed.
	 */
	public boolean isEnd() {
		return !DateUtils.isInRange(new Date(), DateUtils.parseDate(StartDate, getFormat(StartDate)), DateUtils.parseDate(EndDate, getFormat(EndDate)));
	}

	public void setEndDate(String value) {
		this.EndDate = value;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public void setImageClearerURL(String imageClearerURL) {
		this.imageClearerURL = imageClearerURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	public void setStartDate(String value) {
		this.StartDate = value;
	}

	public void setURL(String value) {
		this.URL = value;
	}
}
