package com.zennora.zhaopin.im;

import static com.zennora.zhaopin.im.ImTestSupport.idle;
import static com.zennora.zhaopin.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.base.sdk.login.AccountManager;
import com.eltetor.base.utils.SPUtils;
import com.eltetor.base.webview.event.WebPageEvent;
import com.zennora.zhaopin.MainActivity;
import com.zennora.zhaopin.R;
import com.zennora.zhaopin.im.msgtype.ZPCJobInfoItemProvider;
import com.zennora.zhaopin.im.msgtype.ZPCJobInfoMsg;
import com.zennora.zhaopin.utils.RongIMHelper;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1, 2 and 6: the start sets the IM up and connects it; the message tab; arrivals and their push. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private String me;
    private String boss;

    /**
     * Keeps every connect status posted on the default EventBus, in the order it arrived.
     */
    public static class StatusLog {
        final List<Boolean> statuses = new ArrayList<>();

        @Subscribe
        public void on(WebPageEvent.RongConnectStatusChanged event) {
            statuses.add(event.getSuccess());
        }
    }

    @Before
    public void setUp() throws Exception {
        ImTestSupport.useThisApp();
        me = ImTestSupport.newId("u");
        boss = ImTestSupport.newId("b");
    }

    @Test
    public void startSetsUpTheImAndConnectsOnlyASignedInUserWithAValidToken() {
        assertNotNull("set up by the start", RongContext.getInstance());
        assertTrue(RongIM.getMessageTemplate(ZPCJobInfoMsg.class) instanceof ZPCJobInfoItemProvider);
        assertTrue(RongIMClient.getRegisteredTypes().containsKey("ZPC:Respond"));

        StatusLog log = new StatusLog();
        EventBus.getDefault().register(log);
        // Logged out, connecting must not even be tried: no status at all is posted, not even
        // false.
        AccountManager.INSTANCE.logout();
        RongIMHelper.Companion.getInstance().connectRongIMServer();
        idle();
        assertTrue("no connect when logged out", log.statuses.isEmpty());

        ImTestSupport.signIn(me, "sid" + me);
        assertEquals(me, RongIMClient.getInstance().getCurrentUserId());

        AccountManager.INSTANCE.logout();
        // An RToken the IM server never issued. The connect is tried and fails, so [true, false]
        // is expected: true from signIn, false from this attempt.
        AccountManager.INSTANCE.saveAndRefreshUserInfo("{\"userId\":\"" + me + "\",\"sid\":\"s\",\"RToken\":\"not-issued\",\"logo\":\"\"}");
        RongIMHelper.Companion.getInstance().connectRongIMServer();
        idle();
        // The default EventBus outlives the test, so the log is taken off before the asserts.
        EventBus.getDefault().unregister(log);
        assertEquals(List.of(true, false), log.statuses);
    }

    @Test
    public void messageTabListsChatsPinsTheSystemOneAndOpensThem() {
        ImTestSupport.signIn(me, "sid" + me);
        // url_msyq is opened by msyq_btn. url_login is opened by skgw_btn once logged out.
        SPUtils.INSTANCE.putSharedPreferences("url_msyq", "https://zp.example/invites?a=1");
        SPUtils.INSTANCE.putSharedPreferences("url_login", "https://zp.example/login?a=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new WebPageEvent.OpenChatList());
        idle();
        ListView list = main.findViewById(R.id.rc_list);
        assertTrue(main.findViewById(R.id.msyq_btn).isShown());

        TextMessage notice = TextMessage.obtain("欢迎使用");
        // The SYS_USERID conversation of type SYSTEM must be pinned to row 0, ahead of the private
        // chat.
        LocalImServer.get().sendMessage(RongIMHelper.Companion.getSYS_USERID(), Conversation.ConversationType.SYSTEM, me, notice);
        TextMessage hello = TextMessage.obtain("你好，简历已收到");
        hello.setUserInfo(new UserInfo(boss, "王经理", null));
        LocalImServer.get().sendMessage(boss, Conversation.ConversationType.PRIVATE, me, hello);
        // Arrivals come in asynchronously, so this waits for both rows: the system one and the
        // boss chat.
        waitFor(() -> list.getAdapter().getCount() == 2);

        View system = list.getAdapter().getView(0, null, list);
        View chat = list.getAdapter().getView(1, null, list);
        assertTrue(texts(system) + " | " + texts(chat), texts(system).contains("系统通知"));
        assertTrue(texts(chat).contains("王经理"));
        assertTrue(texts(chat).contains("你好，简历已收到"));
        assertTrue("unread count shown", texts(chat).contains("1"));
        // Each of the two conversations holds one unread message, so the total is 2.
        assertEquals(2, RongIMClient.getInstance().getTotalUnreadCount());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse("push receiver posted the arrivals", shadowOf(notifications).getAllNotifications().isEmpty());

        list.performItemClick(chat, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Opening a chat passes its partner as the targetId query parameter of the started
        // intent's data.
        assertEquals(boss, open.getData().getQueryParameter("targetId"));

        main.findViewById(R.id.msyq_btn).performClick();
        assertEquals("https://zp.example/invites?a=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // Logged out, skgw_btn must lead to the login url instead.
        AccountManager.INSTANCE.logout();
        main.findViewById(R.id.skgw_btn).performClick();
        assertEquals("https://zp.example/login?a=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Joins the text of every TextView under view, depth first, each followed by '|'. A row with a
     * name and a message gives "王经理|你好，简历已收到|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
