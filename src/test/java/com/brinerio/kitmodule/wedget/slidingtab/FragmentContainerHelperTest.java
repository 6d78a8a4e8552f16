package com.brinerio.kitmodule.wedget.slidingtab;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.brinerio.kitmodule.wedget.slidingtab.indicators.LinePagerIndicator;
import com.brinerio.kitmodule.wedget.slidingtab.navigator.ColorTransitionPagerTitleView;
import com.brinerio.kitmodule.wedget.slidingtab.navigator.CommonNavigator;
import com.brinerio.kitmodule.wedget.slidingtab.navigator.CommonNavigatorAdapter;
import com.brinerio.kitmodule.wedget.slidingtab.navigator.IPagerIndicator;
import com.brinerio.kitmodule.wedget.slidingtab.navigator.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentContainerHelperTest {

    @Test
    public void selectingAPageColorsItsTitleAndPutsTheLineUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ColorTransitionPagerTitleView> titles = new ArrayList<>();
        LinePagerIndicator[] line = new LinePagerIndicator[1];
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override public int getCount() { return 2; }

            @Override public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setText(index == 0 ? "服务协议" : "隐私政策");
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                titles.add(title);
                return title;
            }

            @Override public IPagerIndicator getIndicator(Context context) {
                line[0] = new LinePagerIndicator(context);
                line[0].setMode(LinePagerIndicator.MODE_EXACTLY);
                line[0].setLineWidth(20);
                line[0].setLineHeight(2);
                line[0].setColors(Color.RED);
                return line[0];
            }
        });
        PagerSlidingIndicator indicator = new PagerSlidingIndicator(activity);
        indicator.setNavigator(navigator);
        activity.setContentView(indicator);
        indicator.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 400, 40);
        FragmentContainerHelper helper = new FragmentContainerHelper();
        helper.attachMagicIndicator(indicator);

        helper.handlePageSelected(1);
        line[0].draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 40, android.graphics.Bitmap.Config.ARGB_8888)));

        assertEquals(Color.GRAY, titles.get(0).getCurrentTextColor());
        assertEquals(Color.RED, titles.get(1).getCurrentTextColor());
        View second = titles.get(1);
        assertEquals((second.getLeft() + second.getRight()) / 2f, line[0].getLineRect().centerX(), 0.01f);
        assertEquals(20f, line[0].getLineRect().width(), 0.01f);
    }
}
