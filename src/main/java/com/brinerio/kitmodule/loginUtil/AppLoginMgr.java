package com.brinerio.kitmodule.loginUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.eltetor.base.sdk.login.AccountManager;
import com.eltetor.base.utils.ActLifeCallback;

/**
 * <p>Description:登录管理（路由拦截时判断登录、去登录）</p>
 */
public class AppLoginMgr {

    /**
     * volatile is needed for the double-checked lock below. Without it, another thread could see a
     * partly built instance.
     */
    private static volatile AppLoginMgr instance;

    private AppLoginMgr() {
    }

    public static AppLoginMgr getInstance() {
        if (null == instance) {
            synchronized (AppLoginMgr.class) {
                if (null == instance) {
                    instance = new AppLoginMgr();
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        return AccountManager.INSTANCE.isLogin();
    }

    /**
     * The route to path needs a login: the login starts from the given Activity, or from the
     * screen on top when the context is not one.
     */
    public void doTargetRouter(Context context, String path, Bundle extras) {
        // When the context is not an Activity and no screen is current, the call does nothing.
        Activity activity = context instanceof Activity ? (Activity) context : ActLifeCallback.get().getCurrentAct();
        if (activity != null) {
            AccountManager.INSTANCE.loginForce(activity, path);
        }
    }
}
