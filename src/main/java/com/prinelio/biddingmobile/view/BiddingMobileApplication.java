/*
 * Sets up process-wide state when the app starts: a DAO session on the local database "bxt.db",
 * xUtils, a default HTTPS hostname verifier that accepts only a fixed list of hosts, the app
 * initializer and the image loader. It also holds static user and wap info that screens read and
 * replace through static accessors. getUserInfo creates a logged-out placeholder on first read,
 * while getInstance and getDaoSession return null until onCreate has run.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.bean.WapInfo;
import com.prinelio.biddingmobile.db.DaoMaster;
import com.prinelio.biddingmobile.db.DaoSession;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.x;

public class BiddingMobileApplication extends Application {
    //如果未登录，userinfo.accountname=""
    public static UserInfo userInfo ;
    public static boolean sessionFlag = false;
    private static DaoSession daoSession;
    private static BiddingMobileApplication instance;
    public static WapInfo wapInfo;
    /**
     * 获取其登陆用户信息
     *
     * @return UserInfo
     */
    public static synchronized UserInfo getUserInfo(){
        if(userInfo == null){
            userInfo = new UserInfo();
            userInfo.setLoginStatus(false);
            userInfo.setAccountName("");
            userInfo.setUserCredential("");
        }
        return userInfo ;
    }

    // 初始化ImageLoader
    public static void initImageLoader(Context context) {
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
        // Sets 3 loader threads, a 2 MB memory cache (2*1024*1024 = 2,097,152 bytes), MD5-named
        // disk files in cacheDir, and 5 s connect and 30 s read timeouts. LIFO order loads the
        // most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .imageDownloader( new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // ImageLoader must be initialised before any display call, so onCreate calls this at the
        // end of start-up.
        ImageLoader.getInstance().init(config);

    }
    /**
     * 设置用户信息
     */
    public static synchronized void setUserInfo(UserInfo Info){
        userInfo = Info ;
    }

    public static void setWapInfo(WapInfo info){
        wapInfo = info;
    }

    public static BiddingMobileApplication getInstance(){
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static WapInfo getWapInfo(){
        return wapInfo;
    }

    /**
     * SqLite数据库
     */
    private void initDatabase() {
        // Opens or creates "bxt.db". The resulting session is built once per process and shared
        // through getDaoSession.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "bxt.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other init steps so anything they trigger can already reach getInstance.
        instance = this;
        initDatabase();
        x.Ext.init(this);
        x.Ext.init(this);

        // 只接受白名单中的主机名
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The list is wrapped in leading and trailing commas so that
                // contains(","+hostname+",") matches whole entries only. For example,
                // "bidding.example" becomes ",bidding.example,", which is not a substring because
                // in the list a dot, not a comma, precedes it. Matching is case-sensitive.
                String app_HostName=",www.bidding.example,wap.bidding.example,hmma.baidu.com,app.tender.example,www.credit.example,";

                if (!TextUtils.isEmpty(hostname) && app_HostName.contains("," + hostname + ",")) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // Installed as the process-wide default, so every HttpsURLConnection created afterwards
        // uses this verifier.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        AppInitializer.getInstance().init(getApplicationContext());
        initImageLoader(getApplicationContext());
    }
}
