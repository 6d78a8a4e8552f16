package com.eltetor.base.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brinerio.imagemodule.okhttpmodule.GlideApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WImageLoaderTest {

    @After
    public void tearDown() {
        // The image library keeps one instance per process. Tearing it down gives the next test a
        // fresh one.
        GlideApp.tearDown();
    }

    @Test
    public void displayShowsTheSquarePlaceholderAndDisplayCircleTheRoundOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView square = new ImageView(activity);
        ImageView round = new ImageView(activity);

        ImageViewEXKt.displayImg(square, "photo.jpg");
        ImageViewEXKt.displayCircle(round, "avatar.jpg");
        // The loads post their results to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The file names do not load, so the placeholders stay: a rectangle for displayImg and an
        // oval for displayCircle.
        assertTrue(square.getDrawable() instanceof GradientDrawable);
        assertEquals(GradientDrawable.RECTANGLE, ((GradientDrawable) square.getDrawable()).getShape());
        assertTrue(round.getDrawable() instanceof GradientDrawable);
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) round.getDrawable()).getShape());
    }

    @Test
    public void nothingLoadsIntoAFinishingScreen() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ImageView view = new ImageView(controller.get());
        // The screen is finishing before the load, so the view must receive no drawable at all.
        controller.get().finish();

        ImageViewEXKt.displayImg(view, "photo.jpg");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(view.getDrawable());
    }
}
