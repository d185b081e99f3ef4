/*
 * Holds an integer cycle time and the list of advertisement image entries; the setter keeps the
 * list reference it is given.
 */
package com.prinelio.biddingmobile.bean;

import java.util.List;

public class AdvertisementInfo {
	private int cycleTime;
	private List<AdvertisementImageInfo> image;

	public int getCycleTime() {
		return cycleTime;
	}

	public List<AdvertisementImageInfo> getImage() {
		return image;
	}

	public void setCycleTime(int value) {
		this.cycleTime = value;
	}

	public void setImage(List<AdvertisementImageInfo> value) {
		this.image = value;
	}
}
