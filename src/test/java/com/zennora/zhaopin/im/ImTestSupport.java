package com.zennora.zhaopin.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltetor.base.sdk.login.AccountManager;
import com.eltetor.base.utils.SPUtils;
import com.zennora.zhaopin.net.ApiService;
import com.zennora.zhaopin.net.RetrofitManager;
import com.zennora.zhaopin.standin.ZpApiServer;
import com.zennora.zhaopin.utils.RongIMHelper;

import io.rong.imlib.LocalImServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/** Test plumbing: the signed-in user connected to the IM server stand-in, and waiting. */
public final class ImTestSupport {
    private ImTestSupport() {
    }

    /**
     * Points the app's hosts (BaseURLConfig's settings) at the stand-in server. RetrofitManager
     * keeps the Retrofit built at the app's start, so it is built again for the new host.
     */
    public static void pointAt(ZpApiServer api) throws Exception {
        SPUtils.INSTANCE.putSharedPreferences("base_app_host", api.base());
        SPUtils.INSTANCE.putSharedPreferences("base_zp_app_host", api.base());
        Field retrofit = RetrofitManager.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        Method build = RetrofitManager.class.getDeclaredMethod("getRetrofit$zhaopin");
        ApiService service = ((Retrofit) build.invoke(RetrofitManager.INSTANCE)).create(ApiService.class);
        Field delegate = RetrofitManager.class.getDeclaredField("brokerAPIService$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, service);
    }

    public static String newId(String prefix) {
        return prefix + System.nanoTime();
    }

    /** Signs the user in (as the web login stores it) and connects the IM as the start does. */
    public static void signIn(String userId, String sid) {
        AccountManager.INSTANCE.logout();
        String token = LocalImServer.get().getToken(userId);
        AccountManager.INSTANCE.saveAndRefreshUserInfo("{\"userId\":\"" + userId + "\",\"sid\":\"" + sid
                + "\",\"RToken\":\"" + token + "\",\"nickName\":\"求职者\",\"logo\":\"\",\"zpUserId\":\"zp" + userId + "\"}");
        RongIMHelper.Companion.getInstance().connectRongIMServer();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
