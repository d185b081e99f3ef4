/*
 * Tests the message DAO under Robolectric. A helper inserts messages for an account, and the test
 * then checks lookups by account and message id, paging that puts the highest id first, and
 * deletion of a single row. Every message gets the same publish time, so the only thing that can
 * order the pages is the message id.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 推送消息：按账号和消息编号查重、按编号倒序分页、删除
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInfoDaoTest {

    private final MessageInfoDao messageInfoDao = new MessageInfoDao();

    /**
     * Sets the account and id that the DAO queries on, plus a title built from the id. The publish
     * time is the same for every message.
     */
    private void save(String userName, int messageId) {
        Message message = new Message();
        message.setUserName(userName);
        message.setMessageId(messageId);
        message.setTitle("消息" + messageId);
        message.setPublishTime("2018-05-01 10:00:00");
        messageInfoDao.insertMessage(message);
    }

    /**
     * Reduces a page of messages to its ids, so the assertions can compare plain integer lists.
     */
    private static List<Integer> messageIds(List<Message> list) {
        List<Integer> ids = new ArrayList<>();
        for (Message message : list) {
            ids.add(message.getMessageId());
        }
        return ids;
    }

    @Test
    public void messagesArePerUserNewestIdFirst() {
        save("a", 5);
        save("a", 12);
        save("a", 7);
        save("b", 12);

        assertEquals(1, messageInfoDao.getCount("a", "12"));
        assertEquals(0, messageInfoDao.getCount("a", "99"));
        assertEquals(0, messageInfoDao.getCount("b", "5"));
        //编号按数字排序（12 在 7 之前）
        assertEquals(Arrays.asList(12, 7), messageIds(messageInfoDao.queryMessage("a", 2, 1)));
        // Page 2 with a page size of 2 holds only the remaining id, 5. This shows that pages are
        // counted from 1.
        assertEquals(Arrays.asList(5), messageIds(messageInfoDao.queryMessage("a", 2, 2)));

        // Page 1 with a page size of 1 is the highest-id message of "a", which is id 12. Deleting
        // it must leave account "b"'s message with the same id in place.
        messageInfoDao.deleteMessage(messageInfoDao.queryMessage("a", 1, 1).get(0));

        // With only the account given, getCount counts all of that account's messages: 3 inserted
        // minus 1 deleted gives 2.
        assertEquals(2, messageInfoDao.getCount("a"));
        assertEquals(0, messageInfoDao.getCount("a", "12"));
        assertEquals(1, messageInfoDao.getCount("b", "12"));
    }
}
