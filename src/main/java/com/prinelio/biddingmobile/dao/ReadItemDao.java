/*
 * Records which projects of each type have been read. handleReadItem asks queryReadItem for the
 * project id and type pair and inserts a new ReadItem only when none is found.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.ReadItem;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;

import java.util.List;

public class ReadItemDao {

    /**
     * Returns the first row matching the project id and type, or null when there is none.
     */
    public ReadItem queryReadItem(String projectId,int type){
        // The db.ReadItemDao name is written out in full because this class has the same simple
        // name.
        List<ReadItem> readItemList = BiddingMobileApplication.getDaoSession().getReadItemDao().queryBuilder()
                .where(com.prinelio.biddingmobile.db.ReadItemDao.Properties.ProjectId.eq(projectId))
                .where(com.prinelio.biddingmobile.db.ReadItemDao.Properties.Type.eq(type)).build().list();

        if(null!=readItemList&&readItemList.size()>0){
            return readItemList.get(0);
        }else {
            return null;
        }

    }

    public void insertReadItem(ReadItem readItem){

        BiddingMobileApplication.getDaoSession().getReadItemDao().insert(readItem);

    }


    public void handleReadItem(String projectId,int type){

        ReadItem readItem = queryReadItem(projectId,type);

        if(null==readItem){//如果不存在才插入
            ReadItem newRead = new ReadItem();
            newRead.setProjectId(projectId);
            newRead.setType(type);
            insertReadItem(newRead);
        }
    }
}
