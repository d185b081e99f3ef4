/*
 * Checks KeyWordDao's search history: per type it keeps at most five keywords, newest first, and a
 * repeated keyword moves to the front instead of being stored twice.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.KeyWordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 搜索历史：每种类型保留最新的5个关键字，重复搜索只更新时间
 */
@RunWith(RobolectricTestRunner.class)
public class KeyWordDaoTest {

    private static void search(int type, String keyWord) throws InterruptedException {
        KeyWordDao.handleKeyWord(type, keyWord);
        Thread.sleep(5);//时间按毫秒保存，保证先后顺序
    }

    private static List<String> history(int type) {
        List<String> keyWords = new ArrayList<>();
        for (KeyWordInfo info : KeyWordDao.queryKeyWord(type)) {
            keyWords.add(info.getKeyword());
        }
        return keyWords;
    }

    @Test
    public void keepsTheFiveNewestKeywordsOfATypeWithoutDuplicates() throws InterruptedException {
        // Six searches a to f on type 1 leave f, e, d, c, b, with a dropped as the oldest; type 2
        // keeps its own a; searching b again updates its time, giving b, f, e, d, c.
        for (String keyWord : new String[]{"a", "b", "c", "d", "e", "f"}) {
            search(1, keyWord);
        }
        search(2, "a");
        search(1, "b");

        assertEquals(Arrays.asList("b", "f", "e", "d", "c"), history(1));
        assertEquals(Arrays.asList("a"), history(2));
        // Exactly one stored row for b shows the repeat search updated the old row rather than
        // adding a copy.
        assertEquals(1, KeyWordDao.queryKeyWord(1, "b").size());
    }
}
