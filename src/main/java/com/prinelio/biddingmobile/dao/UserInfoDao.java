/*
 * Keeps a local record for each user name with login results and the remembered password.
 * handleUserDb loads the user through queryUser, creates a new one if none exists, applies the
 * login outcome, and then updates or inserts the row. queryUserInfo returns the five users with
 * the most logins.
 */
package com.prinelio.biddingmobile.dao;

import com.prinelio.biddingmobile.db.User;
import com.prinelio.biddingmobile.db.UserDao;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;

import java.util.Date;
import java.util.List;

public class UserInfoDao {

    public User queryUser(String userName){

        List<User> userList = BiddingMobileApplication.getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.UserName.eq(userName)).build().list();

        if(null!=userList && userList.size()>0){
            return userList.get(0);
        }else {
            return null;
        }

    }

    public void updateUser(User user){

        BiddingMobileApplication.getDaoSession().getUserDao().update(user);

    }

    public void insertUserInfo(User user){

        BiddingMobileApplication.getDaoSession().getUserDao().insert(user);
    }

    /**
     * 对user数据表进行操作
     */
    public void handleUserDb(String userName,String password,boolean isRemPassword,boolean loginSuccess){

        boolean isAlreadyExistUser = false;
        // Returns the first row for this user name, or null when there is none.
        User currentUser = queryUser(userName);//判断数据库中是否已经存在这个用户

        if(currentUser != null ){
            isAlreadyExistUser = true;
        }

        if(!isAlreadyExistUser){
            currentUser = new User();
        }

        // With remember password off, an empty string is saved, so a password stored earlier is
        // overwritten.
        if(!isRemPassword){
            password="";
        }
        currentUser.setPassword(password);
        currentUser.setUserName(userName);
        currentUser.setRemberStatus(isRemPassword);
        currentUser.setLoginSuccess(loginSuccess);

        // On success the error count and error date are cleared and the login count goes up by
        // one, for example from 4 to 5.
        if(loginSuccess){
            currentUser.setLoginErrorCount(0);
            currentUser.setLoginErrorTime("");
            currentUser.setLoginCount(currentUser.getLoginCount()+1);
        }else {//登陆失败
            // On failure the error count goes up, for example from 2 to 3, the error date is set
            // to today as yyyy-MM-dd, and the login count stays the same.
            currentUser.setLoginErrorCount(currentUser.getLoginErrorCount()+1);
            currentUser.setLoginErrorTime(DateUtils.formatDate(new Date(),"yyyy-MM-dd"));
        }

        // The row found by the lookup is updated, and the newly created object is inserted.
        if(isAlreadyExistUser){
            updateUser(currentUser);
        }else {
            insertUserInfo(currentUser);
        }

    }

    /**
     * 查询登录次数最多的5个用户
     */
    public List<User> queryUserInfo(){
        // Users with equal login counts come back in no guaranteed order.
        return BiddingMobileApplication.getDaoSession().getUserDao().queryBuilder()
                .orderDesc(UserDao.Properties.LoginCount).limit(5).list();
    }
}
