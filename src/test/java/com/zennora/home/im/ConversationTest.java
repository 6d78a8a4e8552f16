package com.zennora.home.im;

import static com.zennora.zhaopin.im.ImTestSupport.idle;
import static com.zennora.zhaopin.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.base.utils.SPUtils;
import com.eltetor.base.webview.SimpleWebViewActivity;
import com.eltetor.base.webview.event.WebPageEvent;
import com.google.gson.Gson;
import com.zennora.zhaopin.MainActivity;
import com.zennora.zhaopin.R;
import com.zennora.zhaopin.bean.ProductInfoBean;
import com.zennora.zhaopin.im.ImTestSupport;
import com.zennora.zhaopin.standin.ZpApiServer;
import com.zennora.zhaopin.utils.RongIMHelper;

import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Opening a chat about a job and what the chat does. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    /**
     * Job data as the page hands it over. It has four welfare entries, while the card row shows
     * three.
     */
    private static final String PRODUCT = "{\"basicInfo\":{\"productId\":\"p1\",\"title\":\"店员\",\"phone\":\"13800000000\","
            + "\"salary\":\"5000\",\"edu\":\"高中\",\"workTime\":\"全职\",\"welfare\":[\"包吃\",\"包住\",\"五险\",\"周末双休\"]}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private ZpApiServer api;
    private String me;
    private String boss;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.useThisApp();
        api = ZpApiServer.start();
        ImTestSupport.pointAt(api);
        me = ImTestSupport.newId("u");
        boss = ImTestSupport.newId("b");
        // The flag is true here. The apply test adds the user again with false, and then the apply
        // opens the resume page.
        api.addUser("sid" + me, me, true);
        // The last argument is the reply the employer sends back automatically, which the first
        // test waits for.
        api.addEmployer(boss, "王经理", "您好，请问您什么时候方便来面试？");
        ImTestSupport.signIn(me, "sid" + me);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Messages the local IM server holds for the employer. The tests read them in send order: card
     * first, then greeting.
     */
    private List<LocalImServer.Record> toBoss() {
        return LocalImServer.get().messagesTo(boss);
    }

    /**
     * Starts the chat from a plain activity with the job card and greeting extras, then builds the
     * activity from the intent that was recorded.
     */
    private ActivityController<ConversationActivity> openChat() throws Throwable {
        Bundle extras = new Bundle();
        extras.putSerializable(ConversationActivity.Companion.getPRODUCT_INFO(), new Gson().fromJson(PRODUCT, ProductInfoBean.class));
        extras.putString(ConversationActivity.Companion.getSAY_HELLO(), "你好，我想应聘店员");
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RongIMHelper.Companion.getInstance().startPrivateChat(page, boss, "王经理", extras);
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup();
    }

    @Test
    public void chatFromThePageSendsTheJobCardAndGreetingOnceAndGetsTheAutoReply() throws Throwable {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posting OpenChat with MainActivity up must start a chat. The intent is resolved through
        // the package manager to check that it reaches ConversationActivity.
        EventBus.getDefault().post(new WebPageEvent.OpenChat("王经理", "", boss, "你好，我想应聘店员", PRODUCT, "https://zp.example/p/1?a=1"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup();

        // Opening the chat sends two messages: the job card and then the greeting.
        waitFor(() -> toBoss().size() == 2);
        assertEquals("ZPC:JobInfo", toBoss().get(0).objectName);
        JSONObject card = new JSONObject(toBoss().get(0).contentJson()).getJSONObject("extra").getJSONObject("value");
        assertEquals("店员", card.getString("title"));
        // A salary of "5000" is shown on the card as "5000元/月".
        assertEquals("5000元/月", card.getString("salary"));
        assertEquals("你好，我想应聘店员", new TextMessage(toBoss().get(1).content).getContent());

        waitFor(() -> received().contains("您好，请问您什么时候方便来面试？"));
        ListView list = chat.get().findViewById(R.id.rc_list);
        View cardRow = list.getAdapter().getView(0, null, list);
        assertEquals("店员", ((TextView) cardRow.findViewById(R.id.productName)).getText().toString());
        assertEquals(3, ((ViewGroup) cardRow.findViewById(R.id.welfare)).getChildCount());

        // Closing and reopening the chat must not send the card or the greeting again. The sleep
        // and idle give any resend time to show.
        chat.pause().stop().destroy();
        openChat();
        Thread.sleep(800);
        idle();
        assertEquals("sent once per conversation", 2, toBoss().size());
    }

    private String received() {
        StringBuilder text = new StringBuilder();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, boss)) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getContent() instanceof TextMessage) {
                text.append(((TextMessage) m.getContent()).getContent());
            }
        }
        return text.toString();
    }

    @Test
    public void applyWithoutResumeOpensTheResumePageThenAppliesOnceAndShowsApplied() throws Throwable {
        // Added again with false, so the first apply opens the resume page instead of applying.
        api.addUser("sid" + me, me, false);
        SPUtils.INSTANCE.putSharedPreferences("createResumeUrl", "https://zp.example/resume/new?a=1");
        ConversationActivity chat = openChat().get();
        waitFor(() -> toBoss().size() == 2);

        chat.findViewById(R.id.apply_btn).performClick();
        waitFor(() -> {
            Intent next = shadowOf(chat).getNextStartedActivity();
            // urlfrom=IMChat is joined with "&" because the stored URL already has a query.
            return next != null && next.getComponent().getClassName().equals(SimpleWebViewActivity.class.getName())
                    && "https://zp.example/resume/new?a=1&urlfrom=IMChat".equals(next.getStringExtra("url"));
        });

        // With the flag true again, the same button sends a ZPC:ApplyJob message.
        api.addUser("sid" + me, me, true);
        chat.findViewById(R.id.apply_btn).performClick();
        waitFor(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, boss).stream()
                .anyMatch(m -> "ZPC:ApplyJob".equals(m.getObjectName())));

        ConversationActivity again = openChat().get();
        // A reopened chat shows the applied text. Over the three clicks, the server sees exactly
        // two resume-send posts.
        waitFor(() -> "已申请".equals(((TextView) again.findViewById(R.id.apply_text)).getText().toString()));
        again.findViewById(R.id.apply_btn).performClick();
        idle();
        assertEquals(2, api.requests().stream().filter(r -> r.startsWith("POST /v2/resumes/send")).count());

        // An apply answered after its chat screen has gone.
        new ApplyJobCallback(new com.zennora.zhaopin.im.db.ConversationInfo(), new ConversationFragmentEX()).onSuccess(null);
    }

    @Test
    public void phrasesCallAndWeChatRequest() throws Throwable {
        ConversationActivity chat = openChat().get();
        waitFor(() -> toBoss().size() == 2);

        chat.findViewById(R.id.cyy_btn).performClick();
        RecyclerView phrases = chat.findViewById(R.id.rv_custom_msg);
        assertEquals(View.VISIBLE, phrases.getVisibility());
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // needs these two calls first.
        phrases.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        phrases.layout(0, 0, 1080, phrases.getMeasuredHeight());
        phrases.getChildAt(0).performClick();
        waitFor(() -> toBoss().size() == 3);
        // Picking the first phrase sends it and hides the list.
        assertEquals("你好，请问这个岗位还在招人吗？", new TextMessage(toBoss().get(2).content).getContent());
        assertEquals(View.GONE, phrases.getVisibility());

        chat.findViewById(R.id.phone_call_btn).performClick();
        // The first dialog asks for confirmation. The second shows the number and starts the dial.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13800000000", ((TextView) call.findViewById(R.id.phone)).getText().toString());
        call.findViewById(R.id.confirm).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        chat.findViewById(R.id.wechat_btn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.wechat_edit)).setText("my_wx");
        input.findViewById(R.id.confirm).performClick();
        waitFor(() -> toBoss().size() == 4);
        assertEquals("ZPC:AskWeChat", toBoss().get(3).objectName);
    }

    @Test
    public void systemChatIsReadOnly() {
        // The system account's conversation is read-only: input, phrases and warning are hidden,
        // while the top bar stays.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://com.zennora.zhaopin/conversation/system?targetId="
                + RongIMHelper.Companion.getSYS_USERID() + "&title=x"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertEquals(View.GONE, chat.findViewById(R.id.rc_extension).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.cyy_btn).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.zp_warn).getVisibility());
        assertTrue(chat.findViewById(R.id.top_bar) != null);
    }
}
