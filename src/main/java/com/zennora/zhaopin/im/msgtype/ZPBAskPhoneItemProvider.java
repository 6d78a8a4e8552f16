package com.zennora.zhaopin.im.msgtype;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.zhaopin.R;
import com.zennora.zhaopin.im.db.IMOptionMsgInfo;
import com.zennora.zhaopin.im.db.MessageOptionDao;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 请求手机号: the employer's request, with agree and decline; the answer (a "phone" ZPCRespondMsg)
 * is sent once, and the request's buttons stay locked after it (MessageOptionDao).
 */
@ProviderTag(messageContent = ZPBAskPhoneMsg.class)
public class ZPBAskPhoneItemProvider extends IContainerItemProvider.MessageProvider<ZPBAskPhoneMsg> {

    private static class ViewHolder {
        TextView contentTxt;
        TextView positiveBtn;
        TextView negativeBtn;
        View rootView;
    }

    @Override
    public void bindView(final View v, int position, ZPBAskPhoneMsg content, final UIMessage message) {
        // The send time is the request's key in MessageOptionDao, and it is the same on every bind
        // of that message.
        final String messageId = "" + message.getSentTime();
        final ViewHolder holder = (ViewHolder) v.getTag();
        // Views are recycled, so the bubble side, the lock state and the listeners are all set
        // again on each bind.
        holder.rootView.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        holder.contentTxt.setText("你好，我想获取你的电话号码，你是否同意？");
        IMOptionMsgInfo option = MessageOptionDao.query(messageId);
        // A request that was answered earlier stays locked when the chat is reopened.
        lock(holder, option != null && option.isOption());
        // The answer is addressed to whoever sent the request.
        holder.positiveBtn.setOnClickListener(view -> respond(true, message.getSenderUserId(), messageId, holder));
        holder.negativeBtn.setOnClickListener(view -> respond(false, message.getSenderUserId(), messageId, holder));
    }

    private void respond(boolean agree, String target, final String messageId, final ViewHolder holder) {
        ZPCRespondMsg respond = ZPCRespondMsg.obtain("phone", agree);
        // The row is stored and the buttons locked only after a successful send. After a failed
        // send the buttons stay active so the user can answer again.
        RongIM.getInstance().sendMessage(Message.obtain(target, Conversation.ConversationType.PRIVATE, respond),
                "[交换电话]", "[交换电话]", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        MessageOptionDao.insert(messageId);
                        lock(holder, true);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void lock(ViewHolder holder, boolean answered) {
        holder.positiveBtn.setEnabled(!answered);
        holder.negativeBtn.setEnabled(!answered);
        // Besides being disabled, the decline button also changes colour to show that the request
        // has been answered.
        holder.negativeBtn.setTextColor(holder.negativeBtn.getResources()
                .getColor(answered ? R.color.colorDisable : R.color.colorTheme));
    }

    @Override
    public Spannable getContentSummary(ZPBAskPhoneMsg data) {
        // The same text that is sent as push content with the answer.
        return new SpannableString("[交换电话]");
    }

    @Override
    public void onItemClick(View view, int position, ZPBAskPhoneMsg content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The holder is built once per inflated view, and bindView reads it back from the tag.
        View view = LayoutInflater.from(context).inflate(R.layout.zpb_ask_item, group, false);
        ViewHolder holder = new ViewHolder();
        holder.positiveBtn = (TextView) view.findViewById(R.id.positivie_btn);
        holder.negativeBtn = (TextView) view.findViewById(R.id.negative_btn);
        holder.contentTxt = (TextView) view.findViewById(R.id.ask_txt);
        holder.rootView = view.findViewById(R.id.root);
        view.setTag(holder);
        return view;
    }
}
