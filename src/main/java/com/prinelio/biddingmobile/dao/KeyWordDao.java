/*
 * Keeps a per-type history of search keywords and the time each was last used. handleKeyWord is
 * the entry point: it looks up the keyword and type through queryKeyWord, then either refreshes
 * the stored row's time or inserts a new row. queryKeyWord(int) reads back the most recently used
 * keywords of a type. All methods are static and share the application's DAO session.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.KeyWordInfo;
import com.prinelio.biddingmobile.db.KeyWordInfoDao;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;

import java.util.Date;
import java.util.List;

public class KeyWordDao {

    /**
     * 处理关键字，如果关键字存在则update时间，否则插入关键字
     */
    public static void handleKeyWord(int type, String keyWord){
        // This new object and its time are kept only on the insert branch; when a match exists,
        // the stored row replaces it.
        KeyWordInfo keyWordInfo = new KeyWordInfo();
        keyWordInfo.setTime(new Date());
        List<KeyWordInfo> keyWordInfoList = queryKeyWord(type,keyWord);

        if(null!=keyWordInfoList && keyWordInfoList.size()>0){//存在
            // Only the first match gets its time refreshed, so any duplicates keep their old time.
            keyWordInfo =keyWordInfoList.get(0);
            keyWordInfo.setTime(new Date());
            updateKeyWord(keyWordInfo);
        }else {//不存在
            keyWordInfo.setKeyword(keyWord);
            keyWordInfo.setType(type);
            insertKeyWord(keyWordInfo);
        }
    }

    public static void updateKeyWord(KeyWordInfo keyWordInfo){
        BiddingMobileApplication.getDaoSession().getKeyWordInfoDao().update(keyWordInfo);
    }

    public static void insertKeyWord(KeyWordInfo keyWordInfo){
        BiddingMobileApplication.getDaoSession().getKeyWordInfoDao().insert(keyWordInfo);
    }


    /**
     * Returns at most five keywords of the given type, most recent first, so a keyword just
     * handled moves to the front.
     */
    public static List<KeyWordInfo> queryKeyWord(int type){
        return BiddingMobileApplication.getDaoSession().getKeyWordInfoDao().queryBuilder()
                .where(KeyWordInfoDao.Properties.Type.eq(type))
                .orderDesc(KeyWordInfoDao.Properties.Time)
                .limit(5).list();
    }

    public static List<KeyWordInfo> queryKeyWord(int type, String keyWord){
        return BiddingMobileApplication.getDaoSession().getKeyWordInfoDao().queryBuilder()
                .where(KeyWordInfoDao.Properties.Keyword.eq(keyWord))
                .where(KeyWordInfoDao.Properties.Type.eq(type)).build().list();
    }



}
