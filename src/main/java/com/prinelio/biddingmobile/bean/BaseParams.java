/*
 * Base class for request parameter objects that carries a Credential and a PhoIdentify value. Both
 * fields are package-private, so subclasses in this package can also set them directly.
 */
package com.prinelio.biddingmobile.bean;

public class BaseParams {
    String Credential;
    String PhoIdentify;

    public String getCredential() {
        return Credential;
    }

    public String getPhoIdentify() {
        return PhoIdentify;
    }

    public void setCredential(String value) {
        this.Credential = value;
    }

    public void setPhoIdentify(String value) {
        this.PhoIdentify = value;
    }
}
