/*
 * Sets up the SDK once per process. build checks and stores the shared settings in WKCommon and
 * routes its analytics callbacks to WKData. init then starts each optional module by reflection in
 * a fixed order and skips any module class that is not packaged. The setters only write flags into
 * WKCommon and return this, so they can be chained between build and init. Module start-up
 * failures are logged or swallowed, not thrown, so only a failed build stops the caller.
 */
package com.zennora.openapi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.zennora.data.open.WKData;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.data.DataAgent;
import com.zennora.openapi.common.utils.VersionUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 用于初始化万能钥匙各种接口<br>
 */
public class WKConfig {
    /**
     * Set only by a successful build. It stays null after a failed one, so build can be retried
     * with corrected arguments.
     */
    private static WKConfig instance = null;
    private final WKCommon common;

    /**
     * Chains build and init. If build throws, init never runs; a repeat call reuses the stored
     * instance and returns early on the init guard.
     */
    public static synchronized void init(Application application, String appId, String aesKey, String aesIv, String md5Key, String channel) {
        build(application, appId, aesKey, aesIv, md5Key, channel).init();
    }

    /**
     * Guards init so its body runs at most once per instance, and because build hands out a single
     * instance, at most once per process.
     */
    private AtomicBoolean mIsInit = new AtomicBoolean(false);

    private WKConfig(WKCommon common) {
        this.common = common;
    }

    public static synchronized WKConfig build(Application application, String appId, String aesKey, String aesIv, String md5Key,
                                              String channel) {
        // Later calls get the first instance, and their arguments are ignored, including any
        // different keys or channel.
        if (instance != null) return instance;
        WKCommon common = WKCommon.getInstance();
        // The anonymous DataAgent passes each page and event callback unchanged to the matching
        // static WKData method.
        if (common.init(application, appId, aesKey, aesIv, md5Key, channel, new DataAgent() {
            @Override
            public void onPageStart(String pageName) {
                WKData.onPageStart(pageName);
            }

            @Override
            public void onPageEnd(String pageName) {
                WKData.onPageEnd(pageName);
            }

            @Override
            public void onEvent(String key) {
                WKData.onEvent(key);
            }

            @Override
            public void onEvent(String key, Map<String, String> argMap) {
                WKData.onEvent(key, argMap);
            }

            @Override
            public void onEvent(String key, Map<String, String> argMap, long value) {
                WKData.onEvent(key, argMap, value);
            }
        })) {
            instance = new WKConfig(common);
            return instance;
        }
        // Reached when WKCommon.init rejects a missing application, appId, aesKey, aesIv or
        // md5Key. WKCommon keeps whatever values it stored before rejecting.
        throw new IllegalArgumentException("WKConfig.build failed, make sure all argument are correct!!!");
    }

    /**
     * 设置防御屏蔽模式，默认关闭
     */
    public WKConfig setDefensive(boolean defensive) {
        this.common.setDefensive(defensive);
        return this;
    }

    /**
     * 设置海外版模式，默认关闭
     */
    public WKConfig setOverSea(boolean overSea) {
        this.common.setOverSea(overSea);
        return this;
    }

    /**
     * 设置miniSec模式，默认关闭
     */
    public WKConfig setMiniSec(boolean miniSec) {
        this.common.setMiniSec(miniSec);
        return this;
    }

    public void init() {
        // getAndSet flips the flag atomically, so repeated or concurrent calls return here and
        // only the first caller runs the start-up sequence.
        if (mIsInit.getAndSet(true)) {
            return;
        }

        //初始化崩溃日志
        initSDK("com.zennora.open.crash.WKCrash");
        //初始化数据接口
        initSDK("com.zennora.data.open.WKData");

        // Push starts unless the app's manifest meta-data sets this key to false. A missing bundle
        // or any lookup error keeps the default of true.
        boolean pushEnable = true;
        try {
            Context context = WKCommon.getInstance().getApplication().getApplicationContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                pushEnable = bundle.getBoolean("com.elbebex.push.Push", true);
            }
        } catch (Throwable e) {
            //ignore
        }

        //初始化Push类
        if (pushEnable) {
            initSDK("com.elbebex.push.Push");
        }

        //初始化快速登录
        initSDK("com.elbebex.auth.openapi.WkLogin");

        //初始化快速支付
        initSDK("com.elbebex.auth.openapi.WkPay");

        //初始化应⽤更新
        initSDK("com.elbebex.sdk.upgrade.openapi.WKUpgrade");

        //初始化支付
        initSDK("com.zennora.open.xpay.WKXPay");

        //初始化DUDID
        initSDK("com.zennora.open.udid.WKUdidAio");

        //初始化钥匙安全组件
        initSDK("com.zennora.open.sec.WKSecOpen");

        //异步初始化，非阻塞
        initAsync();
    }

    /**
     * 通过反射调用类的静态无参init方法
     *
     * @param className 类名
     */
    private void initSDK(String className) {
        // A ClassNotFoundException means the module is not in the build, and it is skipped
        // silently. Any other failure, such as a missing init method or an exception inside it, is
        // logged, and the remaining modules still start.
        try {
            Class<?> sdk = Class.forName(className);
            if (sdk != null) {
                Method target = sdk.getDeclaredMethod("init");
                if (target != null) {
                    target.setAccessible(true);
                    // Invoking with a null receiver requires init to be static; setAccessible lets
                    // a non-public init be called.
                    target.invoke(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
            Log.e("WKConfig", className + " init error", e);
        }
    }

    /**
     * 异步初始化，不阻塞主线程
     */
    private void initAsync() {
        try {
            // Runs off the calling thread so that WKAdios start-up and the version check do not
            // block init. The outer catch discards any failure in creating or starting the thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This inner try keeps a WKAdios failure from skipping the version check
                        // below.
                        try {
                            //初始化WKAdios
                            Class<?> sdk = Class.forName("com.zennora.open.adios.WKAdios");
                            if (sdk != null) {
                                Method method = sdk.getDeclaredMethod("init",Context.class, String.class);
                                if (method != null) {
                                    method.setAccessible(true);
                                    WKCommon common = WKCommon.getInstance();
                                    // WKAdios receives the application context and the channel
                                    // that WKCommon resolved, which is "EMPTY" when none was given
                                    // or found.
                                    method.invoke(null,common.getApplication().getApplicationContext(),common.getChannel());
                                }
                            }
                        } catch (ClassNotFoundException e) {
                        } catch (Throwable e) {
                            Log.e("WKConfig", "WKAdios init error", e);
                        }
                        // Always attempted after the WKAdios step, whether or not that step
                        // succeeded. Any exception here is swallowed by the outer catch.
                        VersionUtils.checkSDKVersion(common.getApplication().getApplicationContext(), getSdkVersion());
                    } catch (Throwable e) {
                    }
                }
            });
            thread.start();
        } catch (Throwable e) {
        }
    }

    /**
     * The constant returned here is what the background thread passes to
     * VersionUtils.checkSDKVersion.
     */
    public static String getSdkVersion() {
        return "2.6.10";
    }
}
