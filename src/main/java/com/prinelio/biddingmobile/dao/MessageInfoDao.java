/*
 * Stores, counts, pages and deletes the messages kept for a user name, with each call going
 * through the application's DAO session to the Message table.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.Message;
import com.prinelio.biddingmobile.db.MessageDao;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;

import java.util.List;

public class MessageInfoDao {

    public void insertMessage(Message message){

        BiddingMobileApplication.getDaoSession().getMessageDao().insert(message);

    }

    /**
     * Loads every row with this user name and message id and returns how many there are; a result
     * above zero means the message is already stored for that user.
     */
    public long getCount(String userName,String messageId){

        List<Message> messageList = BiddingMobileApplication.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserName.eq(userName))
                .where(MessageDao.Properties.MessageId.eq(messageId)).build().list();

        return  messageList.size();
    }

    /**
     * currentPage starts at 1: pageSize 20 and currentPage 2 skip 20 rows and return the next 20,
     * highest message id first.
     */
    public List<Message> queryMessage(String userName, int pageSize, int currentPage){

        return BiddingMobileApplication.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserName.eq(userName))
                .orderDesc(MessageDao.Properties.MessageId)
                .offset(pageSize*(currentPage-1)).limit(pageSize).list();
    }

    public void deleteMessage(Message message){

        BiddingMobileApplication.getDaoSession().getMessageDao().delete(message);
    }



    /**
     * Counts all messages for the user by loading them and taking the list size.
     */
    public long getCount(String userName){

        List<Message> messageList = BiddingMobileApplication.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserName.eq(userName)).build().list();

        return  messageList.size();
    }
}
