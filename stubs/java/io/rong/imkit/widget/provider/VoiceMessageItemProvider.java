// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.provider.VoiceMessageItemProvider (not served):
// draws a voice message (its length) and plays its audio uri on a tap.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.common.RLog;
import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private static MediaPlayer player;

    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad * 4, pad);
        view.setTextColor(0xff333333);
        return view;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ((TextView) v).setText("\u25B6 " + content.getDuration() + "\"");
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }

    /** Plays the message's audio uri (stopping what was playing). */
    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        if (content == null || content.getUri() == null) return;
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            player.setDataSource(view.getContext(), content.getUri());
            player.prepare();
            player.start();
        } catch (Exception e) {
            RLog.e("VoiceMessageItemProvider", "cannot play " + content.getUri() + ": " + e);
        }
    }
}
