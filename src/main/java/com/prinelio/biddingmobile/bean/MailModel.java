/*
 * Holds a mail's title, its content and an encoding name as three strings. Nothing here applies
 * the encoding to the content, so readers must do that themselves.
 */
package com.prinelio.biddingmobile.bean;

public class MailModel {
    private String Content;
    private String Encoding;
    private String Title;

    public String getContent() {
        return Content;
    }

    public String getEncoding() {
        return Encoding;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setEncoding(String encoding) {
        Encoding = encoding;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
