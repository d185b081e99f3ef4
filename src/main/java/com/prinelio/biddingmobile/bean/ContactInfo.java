/*
 * Contact details for one person, all kept as strings: an id, a name, an identity code, and
 * address, email, fax, mobile and phone entries. No value is checked or normalized, and each field
 * stays null until its setter is called.
 */
package com.prinelio.biddingmobile.bean;

public class ContactInfo {
	private String Address;
	private String Email;
	private String Fax;
	private String Id;
	private String IdentityCode;
	private String Mobile;
	private String Name;
	private String Phone;

	public String getAddress() {
		return Address;
	}

	public String getEmail() {
		return Email;
	}

	public String getFax() {
		return Fax;
	}

	public String getId() {
		return Id;
	}

	public String getIdentityCode() {
		return IdentityCode;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setAddress(String value) {
		this.Address = value;
	}

	public void setEmail(String value) {
		this.Email = value;
	}

	public void setFax(String value) {
		this.Fax = value;
	}

	public void setId(String value) {
		this.Id = value;
	}

	public void setIdentityCode(String value) {
		this.IdentityCode = value;
	}

	public void setMobile(String value) {
		this.Mobile = value;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public void setPhone(String value) {
		this.Phone = value;
	}
}
