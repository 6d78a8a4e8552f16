package com.zennora.zhaopin.im;

import static com.zennora.zhaopin.im.ImTestSupport.idle;
import static com.zennora.zhaopin.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennora.home.im.ConversationActivity;
import com.zennora.zhaopin.R;
import com.zennora.zhaopin.im.msgtype.ZPBAskWeChatMsg;
import com.zennora.zhaopin.im.msgtype.ZPBRespondMsg;
import com.zennora.zhaopin.utils.RongIMHelper;

import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The employer's custom messages reach the chat, are drawn by their providers and answered. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageTest {
    private String me;
    private String boss;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        me = ImTestSupport.newId("u");
        boss = ImTestSupport.newId("b");
        ImTestSupport.useThisApp();
        ImTestSupport.signIn(me, "sid" + me);
        // The conversation is opened with the boss as target, so messages from the boss show up in
        // this list.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.zennora.zhaopin/conversation/private?targetId=" + boss + "&title=Boss"));
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rc_list);
    }

    /**
     * Binding a row may post work, so the looper is idled before and after.
     */
    private View row(int position) {
        idle();
        // A null convertView forces a fresh row rather than a recycled one, as after a restart.
        View row = list.getAdapter().getView(position, null, list);
        idle();
        return row;
    }

    private List<LocalImServer.Record> toBoss() {
        return LocalImServer.get().messagesTo(boss);
    }

    @Test
    public void weChatRequestIsAnsweredOnceAndTheAnswerIsCopied() throws Exception {
        // The boss asks for my WeChat id; the message arrives from the boss to me.
        LocalImServer.get().sendMessage(boss, Conversation.ConversationType.PRIVATE, me, ZPBAskWeChatMsg.obtain("boss_wx"));
        waitFor(() -> list.getAdapter().getCount() == 1);

        View ask = row(0);
        // Before any answer, the accept button is enabled.
        assertTrue(ask.findViewById(R.id.positivie_btn).isEnabled());
        ask.findViewById(R.id.positivie_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wechat_edit)).setText("my_wx");
        dialog.findViewById(R.id.confirm).performClick();
        // The answer is sent in the background; wait until the boss has received it.
        waitFor(() -> toBoss().size() == 1);

        LocalImServer.Record answer = toBoss().get(0);
        // The object name and extra.type both carry ZPC:Respond.
        assertEquals("ZPC:Respond", answer.objectName);
        JSONObject extra = new JSONObject(answer.contentJson()).getJSONObject("extra");
        assertEquals("ZPC:Respond", extra.getString("type"));
        JSONObject value = extra.getJSONObject("value");
        assertEquals("wechat", value.getString("option"));
        // respond is 1 when the request is accepted and 0 when it is refused.
        assertEquals(1, value.getInt("respond"));
        // The answer carries the boss's id from the request as well as the one typed in the
        // dialog.
        assertEquals("boss_wx", value.getString("wechat_b"));
        assertEquals("my_wx", value.getString("wechat_c"));

        // Drawn again (as after a restart), the answered request stays locked.
        View again = row(0);
        waitFor(() -> !again.findViewById(R.id.positivie_btn).isEnabled());
        assertFalse(again.findViewById(R.id.negative_btn).isEnabled());

        ZPBRespondMsg respond = ZPBRespondMsg.obtain("wechat", true);
        respond.setWechat_b("boss_wx2");
        LocalImServer.get().sendMessage(boss, Conversation.ConversationType.PRIVATE, me, respond);
        // Three rows: the request, my answer, and the boss's reply.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View shown = row(2);
        assertEquals("boss_wx2", ((TextView) shown.findViewById(R.id.wechat)).getText().toString());
        // Copy puts the boss's id from the reply, not mine, on the clipboard.
        shown.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("boss_wx2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void declinedRequestSendsARefusal() throws Exception {
        LocalImServer.get().sendMessage(boss, Conversation.ConversationType.PRIVATE, me, ZPBAskWeChatMsg.obtain("boss_wx"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        View ask = row(0);
        ask.findViewById(R.id.negative_btn).performClick();
        waitFor(() -> toBoss().size() == 1);
        JSONObject value = new JSONObject(toBoss().get(0).contentJson()).getJSONObject("extra").getJSONObject("value");
        // A refusal still carries the boss's id but sends 0 for respond.
        assertEquals(0, value.getInt("respond"));
        assertEquals("boss_wx", value.getString("wechat_b"));
        // The buttons lock after a refusal too.
        waitFor(() -> !ask.findViewById(R.id.positivie_btn).isEnabled());
    }
}
