/*
 * One message with a title, content, publish time and integer sequence id, each stored as given.
 */
package com.prinelio.biddingmobile.bean;

/**
 * Content string
 * PublishTime string
 * SeqId int
 * Title string
 */
public class MessageInfo {
    private String Content;
    private String PublishTime;
    /**
     * SeqId reads as 0 when unset, so an unset id cannot be told apart from a real id of 0.
     */
    private int SeqId;
    private String Title;

    public String getContent() {
        return Content;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public int getSeqId() {
        return SeqId;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public void setSeqId(int seqId) {
        SeqId = seqId;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
