/*
 * Sets up process-wide services once when the app starts: MMKV key-value storage with a
 * "LocalSetting" store, Fresco image loading, the package version, the device's Android ID and
 * JPush. Its public static fields hold shared state for the rest of the app to read and assign.
 * The static block sets the refresh header and footer defaults when the class loads, before
 * onCreate runs. Inside onCreate, order matters: MMKV must be initialized before its store is
 * opened, and mContext must be set before initSdk reads it.
 */
package com.zendatec.housekeeping;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.zendatec.housekeeping.activity.HomeSearchAddressActivity;
import com.zendatec.housekeeping.activity.JianSuoAddressActivity;
import com.zendatec.housekeeping.activity.LoginActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.bean.CodeBean;
import com.zendatec.housekeeping.bean.UserBean;
import com.zendatec.housekeeping.control.ApiControl;
import com.zendatec.housekeeping.util.ALog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mmkv.MMKV;

public class MyApplication extends Application {

    private Gson gson = new Gson();
    /**
     * Both beans start as null; nothing in this class assigns them.
     */
    public static CodeBean codeBean;
    public static UserBean userBean;

    /**
     * Static activity references stay null until other code assigns them.
     */
    public static MainActivity mainActivity;
    public static LoginActivity loginActivity;
    public static HomeSearchAddressActivity homeSearchAddressActivity;
    public static JianSuoAddressActivity jianSuoAddressActivity;

    public static ApiControl apiControl = new ApiControl();
    public static String deviceid;
    public static MMKV mk_LocalSetting;
    public static String companyid;
    public static Context mContext;
    /**
     * Stays 1 if the package lookup below fails.
     */
    public static int versionCode = 1;
    public static String versionName;
    public static final String ServerPath = "http://gateway.api.example"; //服务器地址
    public static final String appVersionPath = "http://ver.example/";
    public static String picviewpath = ""; //查看图片路径

    static{
        // 向上兼容化，让图标显示
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((Context context, RefreshLayout layout) -> {
            layout.setPrimaryColorsId(R.color.app_green, android.R.color.black);
            // With translation off, the list content does not slide down during a pull; the
            // Material header draws over it instead.
            layout.setEnableHeaderTranslationContent(false);
            return new MaterialHeader(context).setColorSchemeResources(R.color.app_green, R.color.white, R.color.app_green);
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }

    /**
     * Set in onCreate, so getInstances returns null before the application is created.
     */
    public static MyApplication instances;

    public static MyApplication getInstances() {
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // packageCode reads this static through initSdk, so it must be assigned first.
        mContext = this;
        instances = this;

        // Returns the storage root directory; any mmkvWithID call before this would fail.
        String rootDir = MMKV.initialize(this);
        ALog.e("mmkv root: " + rootDir);
        mk_LocalSetting = MMKV.mmkvWithID("LocalSetting");
        initSdk();

        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
    }

    public void initSdk() {
        Fresco.initialize(this);
        // mContext is this same application, set earlier in onCreate.
        packageCode(mContext);
    }

    /**
     * 获取当前程序的版本号
     */
    public void packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        //通过getPackageName()获取当前的包名
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            // If getPackageInfo throws, neither field is touched, leaving versionCode at 1 and
            // versionName null.
            versionCode = info.versionCode;//获取版本信息中的VersionCode
            versionName = info.versionName;//获取版本信息中的VersionName
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
