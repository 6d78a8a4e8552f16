package com.zennora.zhaopin.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.eltetor.base.network.bean.BaseAPIResult;
import com.eltetor.base.ui.ILoading;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceKtTest {

    /** A screen with a loading indicator, alive (resumed). */
    static class Screen implements LifecycleOwner, ILoading {
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        int dismissed;

        Screen() {
            // The registry is moved to resumed so the screen counts as alive when results arrive.
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override public Lifecycle getLifecycle() { return registry; }
        @Override public void showLoading(String tips) { }
        @Override public void dismissLoading() { dismissed++; }
        @Override public boolean isShowing() { return false; }
    }

    private static BaseAPIResult<String> result(Integer retCd, String msg) {
        BaseAPIResult<String> r = new BaseAPIResult<>();
        r.setRetCd(retCd);
        r.setRetMsg(msg);
        r.setData("data");
        return r;
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s, running the main looper between polls. On timeout
     * it returns quietly and leaves the asserts to fail.
     */
    private static void waitForMain(List<?> outcomes, int count) throws InterruptedException {
        for (int i = 0; i < 100 && outcomes.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backUIPassesOnlyRetCd200AsSuccessAndDismissesLoading() throws Exception {
        Screen screen = new Screen();
        List<String> outcomes = new ArrayList<>();

        ApiServiceKt.backUI(Observable.just(result(200, "ok")), screen,
                r -> { outcomes.add("success " + r.getData()); return Unit.INSTANCE; },
                t -> { outcomes.add("fail " + t.getMessage()); return Unit.INSTANCE; });
        waitForMain(outcomes, 1);
        // A retCd other than 200 must reach the fail callback, with retMsg as the throwable's
        // message.
        ApiServiceKt.backUI(Observable.just(result(500, "server busy")), screen,
                r -> { outcomes.add("success " + r.getData()); return Unit.INSTANCE; },
                t -> { outcomes.add("fail " + t.getMessage()); return Unit.INSTANCE; });
        waitForMain(outcomes, 2);

        assertEquals("success data", outcomes.get(0));
        assertEquals("fail server busy", outcomes.get(1));
        assertEquals(2, screen.dismissed);
    }
}
