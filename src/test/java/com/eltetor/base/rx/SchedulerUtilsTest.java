package com.eltetor.base.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulerUtilsTest {

    @Test
    public void ioToMainWorksOffTheMainThreadAndDeliversOnIt() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        List<String> delivered = new ArrayList<>();
        List<Thread> deliveredOn = new ArrayList<>();

        Observable.fromCallable(() -> {
            worker.set(Thread.currentThread());
            done.countDown();
            return "result";
        }).compose(SchedulerUtils.INSTANCE.<String>ioToMain()).subscribe(value -> {
            delivered.add(value);
            deliveredOn.add(Thread.currentThread());
        });

        done.await(5, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && delivered.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        assertEquals(1, delivered.size());
        assertEquals("result", delivered.get(0));
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
    }
}
