/*
 * Exercises DateUtils: parsing and reformatting, relative labels for publish times, deadline and
 * range checks that tolerate null bounds, and the first and last day of a month. The relative
 * cases are built from the current clock with the test's own formatter, so they do not depend on
 * any fixed date.
 */
package com.prinelio.biddingmobile.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DateUtils：页面显示的时间格式、"xx天前"、截止判断和按月查询的起止日期。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is a long so that products
     * such as 400 × DAY are computed in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void serverTimesAreReformattedAndBlankOnesShowNothing() {
        // A value with a "T" separator still parses under the space-separated pattern, and only
        // the time part is printed back.
        assertEquals("08:09:10", DateUtils.formatDate(DateUtils.parseDate("2017-05-03T08:09:10", PATTERN), "HH:mm:ss"));
        assertEquals("2017年5月", DateUtils.formatDate(DateUtils.parseDate("2017-05-03 08:09:10", PATTERN), "yyyy年M月"));
        // For empty or unparseable input, formatting whatever the parser returns yields empty text
        // rather than an error.
        assertEquals("", DateUtils.formatDate(DateUtils.parseDate("", PATTERN), PATTERN));
        assertEquals("", DateUtils.formatDate(DateUtils.parseDate("not a date", PATTERN), PATTERN));
    }

    @Test
    public void publishTimeShowsAsTodayDaysOrYearsAgo() {
        long now = System.currentTimeMillis();
        assertEquals("今天", DateUtils.formatTimeAgo(format(now), PATTERN));
        assertEquals("3天前", DateUtils.formatTimeAgo(format(now - 3 * DAY), PATTERN));
        // 400 days back is shown as whole years, giving "1年前", not as a day count.
        assertEquals("1年前", DateUtils.formatTimeAgo(format(now - 400 * DAY), PATTERN));
        // A publish time in the future yields empty text, as does an empty input.
        assertEquals("", DateUtils.formatTimeAgo(format(now + 3 * DAY), PATTERN));
        assertEquals("", DateUtils.formatTimeAgo("", PATTERN));
    }

    @Test
    public void deadlinesAndDisplayWindows() {
        Date now = new Date();
        Date past = new Date(now.getTime() - DAY);
        Date future = new Date(now.getTime() + DAY);

        // 报名截止：当前时间在截止时间之后才算结束，截止时间缺失不算结束
        assertTrue(DateUtils.isAfter(now, past));
        assertFalse(DateUtils.isAfter(now, future));
        // A missing deadline counts as not passed.
        assertFalse(DateUtils.isAfter(now, null));

        // 广告展示期：缺失的一端不限制
        assertTrue(DateUtils.isInRange(now, past, future));
        // With only an end bound, an end in the past excludes now. With only a start bound, a
        // start in the future excludes it.
        assertFalse(DateUtils.isInRange(now, null, past));
        assertFalse(DateUtils.isInRange(now, future, null));
        assertTrue(DateUtils.isInRange(now, null, null));
    }

    @Test
    public void monthQueryRunsFromFirstToLastDay() {
        Date feb2016 = DateUtils.parseDate("2016-02-15 12:00:00", PATTERN);
        Date dec2017 = DateUtils.parseDate("2017-12-31 12:00:00", PATTERN);

        assertEquals("2016-02-01", DateUtils.formatFirstDayOfMonth("yyyy-MM-dd", feb2016));
        // February of a leap year must end on the 29th. The December case checks the last month of
        // the year.
        assertEquals("2016-02-29", DateUtils.formatLastDayOfMonth("yyyy-MM-dd", feb2016));
        assertEquals("2017-12-01", DateUtils.formatFirstDayOfMonth("yyyy-MM-dd", dec2017));
        assertEquals("2017-12-31", DateUtils.formatLastDayOfMonth("yyyy-MM-dd", dec2017));
    }

    /**
     * Uses the same pattern as the parser and the China locale, so the strings match what
     * formatTimeAgo expects to parse.
     */
    private static String format(long time) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(time));
    }
}
