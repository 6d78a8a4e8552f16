/*
 * ARouter interceptor that lets routes in the group "needlogin" through only when AppLoginMgr
 * reports a login. Otherwise it passes the path and extras to AppLoginMgr.doTargetRouter, using
 * the context saved in init. It never continues the chain, so that navigation stops here. Routes
 * in any other group go straight on.
 */
package com.brinerio.kitmodule.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.brinerio.kitmodule.loginUtil.AppLoginMgr;

/**
 * <p>Description:路由拦截器（判断登录）</p>
 */
public class LoginInterceptor implements IInterceptor {

    private Context mContext;
    @Override
    public void process(Postcard postcard, InterceptorCallback chain) {
        if (postcard.getGroup().equals("needlogin")) {
            if (AppLoginMgr.getInstance().isLogin()) {
                chain.onContinue(postcard);
            } else {
                AppLoginMgr.getInstance().doTargetRouter(mContext, postcard.getPath(), postcard.getExtras());
            }
        } else {
            chain.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }
}
