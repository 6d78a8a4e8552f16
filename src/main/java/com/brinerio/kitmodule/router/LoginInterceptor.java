package com.brinerio.kitmodule.router;

import android.content.Context;

import com.a.a.a.d.e.a_2;
import com.brinerio.kitmodule.loginUtil.AppLoginMgr;

/**
 * <p>Description:路由拦截器（判断登录）</p>
 */
public class LoginInterceptor implements a_2 {

    /**
     * Set by init; stays null if init was never called before routing.
     */
    private Context mContext;
    @Override
    public void process(com.a.a.a.d.a_2 postcard, com.a.a.a.d.a.a_2 chain) {
        // Only routes tagged "needlogin" are gated; everything else passes straight through the
        // chain.
        if (postcard.p().equals("needlogin")) {
            if (AppLoginMgr.getInstance().isLogin()) {
                chain.a(postcard);
            } else {
                // The chain is not continued here, so the original navigation stops and the login
                // manager takes over.
                AppLoginMgr.getInstance().doTargetRouter(mContext, postcard.o(), postcard.f());
            }
        } else {
            chain.a(postcard);
        }
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }
}
