package com.prinelio.biddingmobile.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Holds a leader's key, display value and ID card number in public fields that also have getters
 * and setters; its toString yields the value text.
 */
public class ProjectLeader implements Serializable {
	/**姓名*/
	public String Value;
	/**ID*/
	public String Key;
	/**身份证号*/
	public String IdCard;

	public String getIdCard() {
		return IdCard;
	}

	public String getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}

	public void setIdCard(String idCard) {
		this.IdCard = idCard;
	}

	public void setKey(String key) {
		this.Key = key;
	}

	public void setValue(String value) {
		this.Value = value;
	}
	

	/**
	 * TextUtils.isEmpty is true for both null and "", so a leader whose Value is null prints as ""
	 * instead of "null".
	 */
	@Override
	public String toString() {
		if(TextUtils.isEmpty(getValue())){
			return "";
		}else{
			return getValue();
		}
	}

}
