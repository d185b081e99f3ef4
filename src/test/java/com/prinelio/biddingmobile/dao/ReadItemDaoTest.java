/*
 * Checks that marking a project read twice with the same type stores one row, and that a lookup
 * with a different type finds nothing.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.view.BiddingMobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * 已读项目：同一项目同一类型只记一次
 */
@RunWith(RobolectricTestRunner.class)
public class ReadItemDaoTest {

    @Test
    public void marksAProjectReadOncePerType() {
        ReadItemDao readItemDao = new ReadItemDao();
        readItemDao.handleReadItem("p1", 2);
        // The repeated call must not add a second row.
        readItemDao.handleReadItem("p1", 2);

        assertNotNull(readItemDao.queryReadItem("p1", 2));
        assertNull(readItemDao.queryReadItem("p1", 1));
        // Counts through the application's shared DAO session, so the total covers every stored
        // read item, not just the ones for "p1".
        assertEquals(1, BiddingMobileApplication.getDaoSession().getReadItemDao().count());
    }
}
