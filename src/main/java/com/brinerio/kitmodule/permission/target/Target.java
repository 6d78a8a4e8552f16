package com.brinerio.kitmodule.permission.target;

import android.content.Context;
import android.content.Intent;

/**
 * <p>Description:目标</p>
 */
public interface Target {
    /**
     * 开启一个Activity
     * @param intent 即将开启的Intent
     */
    void startActivity(Intent intent);

    /**
     * 开启一个Activity
     * @param intent 即将开启的Intent
     * @param requestCode 请求码
     */
    void startActivityForResult(Intent intent, int requestCode);

    /**
     * 获得Context对象
     * @return 返回Context
     */
    Context getContext();
}
