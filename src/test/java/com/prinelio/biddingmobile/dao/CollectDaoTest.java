/*
 * Checks CollectDao on Robolectric's database. It saves collections for two accounts at distinct
 * times, then checks lookup by account and project, per-account counts and newest-first paging. It
 * also checks that deleting one account's record leaves the other account's record for the same
 * project.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.CollectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * 项目收藏：按账号查询、计数、按收藏时间倒序分页、删除
 */
@RunWith(RobolectricTestRunner.class)
public class CollectDaoTest {

    private final CollectDao collectDao = new CollectDao();

    /**
     * The name is built from the project id, and the collect time is given in milliseconds.
     */
    private void collect(String userAccount, String projectId, long time) {
        CollectInfo info = new CollectInfo();
        info.setUserAccount(userAccount);
        info.setProjectId(projectId);
        info.setName("项目" + projectId);
        info.setCollectTime(new Date(time));
        collectDao.insertCollectInfo(info);
    }

    private static List<String> projectIds(List<CollectInfo> list) {
        List<String> ids = new ArrayList<>();
        for (CollectInfo info : list) {
            ids.add(info.getProjectId());
        }
        return ids;
    }

    @Test
    public void collectionsArePerUserNewestFirst() {
        // Inserted out of time order (p1 at 1000, p3 at 3000, p2 at 2000), so paging must sort by
        // collect time, not by insertion.
        collect("u1", "p1", 1000L);
        collect("u1", "p3", 3000L);
        collect("u1", "p2", 2000L);
        collect("u2", "p1", 4000L);

        assertNotNull(collectDao.queryCollectInfo("u1", "p2"));
        assertNull(collectDao.queryCollectInfo("u2", "p2"));
        assertEquals(3, collectDao.getCount("u1"));
        assertEquals(1, collectDao.getCount("u2"));
        // Sorted newest first, u1 has p3, p2, p1, so with the counts passed (2 per page) page 1
        // holds p3 and p2 and page 2 holds p1; u2's p1 at 4000 is the newest overall but must not
        // appear.
        assertEquals(Arrays.asList("p3", "p2"), projectIds(collectDao.queryCollectInfo("u1", 2, 1)));
        assertEquals(Arrays.asList("p1"), projectIds(collectDao.queryCollectInfo("u1", 2, 2)));

        // The stored record is fetched first and passed to delete.
        collectDao.deleteCollectInfo(collectDao.queryCollectInfo("u1", "p1"));

        assertNull(collectDao.queryCollectInfo("u1", "p1"));
        assertEquals(2, collectDao.getCount("u1"));
        assertNotNull(collectDao.queryCollectInfo("u2", "p1"));
    }
}
