/*
 * Tests the login-account DAO. handleUserDb records each login attempt: it counts failures and
 * stamps the day, resets both on success, counts successful logins, and keeps the password only
 * when remembering is requested. queryUserInfo ranks accounts by successful logins. Values are
 * read back through reload so they come from the database rather than from entities cached in the
 * session.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.User;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 登录账号表：登录成功/失败计数，登录次数最多的5个账号
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {

    private final UserInfoDao userInfoDao = new UserInfoDao();

    //丢弃会话缓存，从数据库重新读取
    private User reload(String userName) {
        BiddingMobileApplication.getDaoSession().getUserDao().detachAll();
        return userInfoDao.queryUser(userName);
    }

    @Test
    public void handleUserDbCountsFailuresAndResetsThemOnSuccess() {
        // The third argument is the remember flag and the fourth is whether the login succeeded,
        // as the assertions below confirm. These are two failed attempts with remember on.
        userInfoDao.handleUserDb("zhang", "pwd1", true, false);
        userInfoDao.handleUserDb("zhang", "pwd1", true, false);

        User user = reload("zhang");
        assertEquals(2, user.getLoginErrorCount());
        // The failure time is stored as a day-only string in yyyy-MM-dd form.
        assertEquals(DateUtils.formatDate(new Date(), "yyyy-MM-dd"), user.getLoginErrorTime());
        assertFalse(user.getLoginSuccess());
        assertEquals(0, user.getLoginCount());
        assertTrue(user.getRemberStatus());
        assertEquals("pwd1", user.getPassword());

        //不记住密码时不保存密码
        userInfoDao.handleUserDb("zhang", "pwd2", false, true);

        user = reload("zhang");
        // A success clears the failure count to 0 and the failure time to an empty string, not to
        // null.
        assertEquals(0, user.getLoginErrorCount());
        assertEquals("", user.getLoginErrorTime());
        assertTrue(user.getLoginSuccess());
        assertEquals(1, user.getLoginCount());
        assertFalse(user.getRemberStatus());
        assertEquals("", user.getPassword());
        // Repeated calls for the same name update one row instead of adding rows.
        assertEquals(1, userInfoDao.queryUserInfo().size());
    }

    @Test
    public void queryUserInfoGivesTheFiveMostUsedAccounts() {
        // Account "userN" logs in successfully N times, so user6 has 6 logins and user1 has 1.
        for (int i = 1; i <= 6; i++) {
            for (int n = 0; n < i; n++) {
                userInfoDao.handleUserDb("user" + i, "", false, true);
            }
        }
        //登录失败不计入登录次数
        for (int n = 0; n < 10; n++) {
            userInfoDao.handleUserDb("user1", "", false, false);
        }
        // Drops cached entities so the ranking query works on the stored counts.
        BiddingMobileApplication.getDaoSession().getUserDao().detachAll();

        List<String> names = new ArrayList<>();
        for (User user : userInfoDao.queryUserInfo()) {
            names.add(user.getUserName());
        }
        List<String> expected = new ArrayList<>();
        // The expected order is user6 down to user2 by descending login count. user1 ranks sixth
        // and is left out, even with its ten failed attempts.
        for (int i = 6; i >= 2; i--) {
            expected.add("user" + i);
        }
        assertEquals(expected, names);
    }
}
