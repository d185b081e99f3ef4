/*
 * Stores, finds, counts, pages and deletes the projects a user has collected, with every method
 * going through the application's shared DAO session to the CollectInfo table. Rows are matched by
 * user account, and single lookups also match by project id.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.CollectInfo;
import com.prinelio.biddingmobile.db.CollectInfoDao;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;

import java.util.List;

public class CollectDao {

    public void insertCollectInfo(CollectInfo collectInfo){

        BiddingMobileApplication.getDaoSession().getCollectInfoDao().insert(collectInfo);

    }

    /**
     * Returns the first row that matches both the user account and the project id, or null when
     * none match.
     */
    public CollectInfo queryCollectInfo(String userName,String projectId){

        List<CollectInfo> collectInfoList = BiddingMobileApplication.getDaoSession().getCollectInfoDao().queryBuilder()
                .where(CollectInfoDao.Properties.UserAccount.eq(userName))
                .where(CollectInfoDao.Properties.ProjectId.eq(projectId)).build().list();

        if(null!=collectInfoList&&collectInfoList.size()>0){
            return collectInfoList.get(0);
        }else {
            return null;
        }

    }

    /**
     * Counts by loading every row for the user and taking the list size, so the cost grows with
     * the number of rows.
     */
    public long getCount(String userName){

        List<CollectInfo> collectInfoList = BiddingMobileApplication.getDaoSession().getCollectInfoDao().queryBuilder()
                .where(CollectInfoDao.Properties.UserAccount.eq(userName)).build().list();

        return collectInfoList.size();

    }

    /**
     * currentPage starts at 1: pageSize 10 and currentPage 3 skip 20 rows and return rows 21 to
     * 30, newest collect time first.
     */
    public List<CollectInfo> queryCollectInfo(String userName, int pageSize, int currentPage){

        return BiddingMobileApplication.getDaoSession().getCollectInfoDao().queryBuilder()
                .where(CollectInfoDao.Properties.UserAccount.eq(userName))
                .orderDesc(CollectInfoDao.Properties.CollectTime)
                .offset(pageSize*(currentPage-1)).limit(pageSize).list();
    }

    public void deleteCollectInfo(CollectInfo collectInfo){

        BiddingMobileApplication.getDaoSession().getCollectInfoDao().delete(collectInfo);

    }
}
