package com.zennora.zhaopin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.base.ui.tablayout.CommonTabLayout;
import com.eltetor.base.BaseApplication;
import com.eltetor.base.utils.SPUtils;
import com.eltetor.base.webview.BaseWebFragment;
import com.zennora.zhaopin.bean.TabConfigEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * The tabs held in memory and the preferences are process-wide; clearing both keeps one test's
     * config out of the next.
     */
    @After
    public void tearDown() {
        MainApplication.Companion.setTabs(null);
        SPUtils.INSTANCE.clearPreference();
    }

    private static List<String> titles(List<TabConfigEntity> tabs) {
        List<String> out = new ArrayList<>();
        for (TabConfigEntity tab : tabs) out.add(tab.getTitle());
        return out;
    }

    @Test
    public void startShowsConfiguredTabsWithTheFirstWebTab() {
        // Robolectric has created the Application the manifest declares.
        assertTrue(BaseApplication.getInstance() instanceof MainApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        CommonTabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        // With nothing fetched and nothing stored, the tabs come from the asset config.
        assertEquals(3, tabs.getChildCount());
        assertEquals("招聘", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("消息", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(0, tabs.getCurrentTab());
        BaseWebFragment shown = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The selected first tab loads its configured link.
        assertEquals("https://portal.example/?f=88", shown.getBarWebView().getUrl());
    }

    @Test
    public void debugEnvironmentUsesTheTestAssetOverEverything() {
        // use_debug makes the test asset win even over tabs held in memory.
        SPUtils.INSTANCE.putSharedPreferences("use_debug", true);
        ArrayList<TabConfigEntity> memory = new ArrayList<>();
        memory.add(new TabConfigEntity(9, "内存", "https://m.example/", true));
        MainApplication.Companion.setTabs(memory);
        assertEquals("招聘(测试)", MainApplication.Companion.getInstance().getTabConfigs().get(0).getTitle());
    }

    @Test
    public void fetchedTabsWinOverStoredOnesAndStoredOverTheAsset() {
        SPUtils.INSTANCE.putSharedPreferences(MainApplication.preConfig,
                "[{\"id\":5,\"title\":\"存储\",\"link\":\"https://s.example/\",\"firstShow\":true}]");
        // A stored config wins over the asset.
        assertEquals(List.of("存储"), titles(MainApplication.Companion.getInstance().getTabConfigs()));

        ArrayList<TabConfigEntity> memory = new ArrayList<>();
        memory.add(new TabConfigEntity(9, "内存", "https://m.example/", true));
        // Tabs held in memory win over the stored config.
        MainApplication.Companion.setTabs(memory);
        assertEquals(List.of("内存"), titles(MainApplication.Companion.getInstance().getTabConfigs()));
    }

    @Test
    public void anUnparsableStoredConfigGivesNoTabs() {
        SPUtils.INSTANCE.putSharedPreferences(MainApplication.preConfig, "{not json");
        // An unparsable stored config yields no tabs at all, not the asset's.
        assertTrue(MainApplication.Companion.getInstance().getTabConfigs().isEmpty());
    }
}
