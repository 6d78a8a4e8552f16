/*
 * Renders a request to exchange WeChat IDs as a chat bubble with a fixed question and two buttons,
 * and handles the answer. newView builds the row and stores a ViewHolder in its tag, and bindView
 * reuses that holder to wire the buttons. bindView then looks up on an IO thread whether this
 * message was already answered. The sent time is the message key for MessageOptionDao, and a
 * successful refusal stores that key so later binds keep the buttons disabled. The resources field
 * is set on each bind and read by enableBtn, so a bind must happen before any button color change.
 */
package com.zennora.zhaopin.im.msgtype;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.zhaopin.R;
import com.zennora.zhaopin.im.db.IMOptionMsgInfo;
import com.zennora.zhaopin.im.db.MessageOptionDao;
import com.zennora.zhaopin.ui.widget.InputWechatDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 找工作的IM 子消息类型
 * 交换微信
 */
@ProviderTag(messageContent = ZPBAskWeChatMsg.class)
public class ZPBAskWeChatItemProvider extends IContainerItemProvider.MessageProvider<ZPBAskWeChatMsg> {

    /**
     * Taken from the bound view in bindView; enableBtn needs it to look up the button colors.
     */
    private Resources resources;

    private static class ViewHolder {
        TextView contentTxt;
        TextView positiveBtn;
        TextView negativeBtn;
        View rootView;
    }

    @Override
    public void bindView(final View v, int position, final ZPBAskWeChatMsg content, final UIMessage message) {
        // The sent timestamp as a string is the key for both the answered-state lookup and the
        // insert after a refusal, so two messages with the same sent time share one state.
        final String messageId = "" + message.getSentTime();

        resources = v.getResources();
        // Rows not built by newView carry no holder and are left untouched, with no listeners and
        // no lookup.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            return;
        }

        final TextView negativeBtn = holder.negativeBtn;
        final TextView positiveBtn = holder.positiveBtn;
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        //设置问题
        holder.contentTxt.setText("你好，我想和你交换微信号，你是否同意？");

        holder.positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built before the extra is checked; if the extra yields no data it
                // is never shown.
                InputWechatDialog dialog = new InputWechatDialog(v.getContext(), InputWechatDialog.Companion.getMESSAGE(), message.getSenderUserId(), messageId);
                JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());
                // Without the request's data there is no WeChat ID to pass on, so the click does
                // nothing.
                if (data == null) {
                    return;
                }
                // Once the dialog reports a sent reply, both buttons on this row are disabled.
                dialog.setCallBack(new InputWechatDialog.RespondCallBack() {
                    @Override
                    public void onSuccess(Message message) {
                        enableBtn(true, negativeBtn, positiveBtn);
                    }
                });


                // optString gives an empty string if the data has no weChat key.
                dialog.setSourceWechatNum(data.optString("weChat"));
                dialog.show();
            }
        });
        holder.negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());
                if (data == null) {
                    return;
                }
                // Declining sends a reply at once, with no dialog, to the sender of the request.
                respondWechat(data.optString("weChat"), message.getSenderUserId(), messageId, negativeBtn, positiveBtn);
            }
        });

        // subscribeOn puts the DAO query on an IO thread wherever it sits in the chain, and
        // observeOn brings the result back to the main thread so it can touch the views. A missing
        // row, or one not marked as answered, re-enables the buttons, which also resets a reused
        // row.
        Observable.just(messageId)
                .map(new Func1<String, IMOptionMsgInfo>() {
                    @Override
                    public IMOptionMsgInfo call(String s) {
                        return MessageOptionDao.query(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<IMOptionMsgInfo>() {
                    @Override
                    public void call(IMOptionMsgInfo imOptionMsgInfo) {
                        if(imOptionMsgInfo != null && imOptionMsgInfo.isOption()){
                            enableBtn(true, negativeBtn, positiveBtn);
                        }else{
                            enableBtn(false, negativeBtn, positiveBtn);
                        }
                    }
                });
    }

    /**
     * Passing true disables both buttons and greys the negative one; false enables both and gives
     * the negative one the theme color. The positive button's text color is not changed here.
     */
    private void enableBtn(boolean enable, TextView negativeBtn, TextView positiveBtn) {
        if (enable) {
            negativeBtn.setEnabled(false);
            positiveBtn.setEnabled(false);
            negativeBtn.setTextColor(resources.getColor(R.color.colorDisable));
        } else {
            negativeBtn.setEnabled(true);
            positiveBtn.setEnabled(true);
            negativeBtn.setTextColor(resources.getColor(R.color.colorTheme));
        }
    }

    @Override
    public Spannable getContentSummary(ZPBAskWeChatMsg data) {
        // The conversation list shows this fixed label whatever the message holds.
        return new SpannableString("[交换微信号]");
    }

    @Override
    public void onItemClick(View view, int position, ZPBAskWeChatMsg content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating against the parent with attachToRoot false applies its layout params without
        // adding the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.zpb_ask_item, group, false);
        ViewHolder holder = new ViewHolder();
        holder.positiveBtn = (TextView) view.findViewById(R.id.positivie_btn);
        holder.negativeBtn = (TextView) view.findViewById(R.id.negative_btn);
        holder.contentTxt = (TextView) view.findViewById(R.id.ask_txt);
        holder.rootView = view.findViewById(R.id.root);
        view.setTag(holder);

        return view;
    }


    /**
     * 回复wechat号
     */
    private void respondWechat(final String respWechat, String target, final String messageId, final TextView negativeBtn, final TextView positiveBtn) {
        // Builds a declining reply with option "wechat" and respond 0, carrying the WeChat ID read
        // from the request as wechat_b.
        ZPCRespondMsg message = ZPCRespondMsg.obtain("wechat", false);
        message.setWechat_b(respWechat);
        Message rongMsg = Message.obtain(target, Conversation.ConversationType.PRIVATE, message);
        // Sent as a private message to the requester; both push strings are the same fixed label.
        RongIM.getInstance().sendMessage(rongMsg, "[交换微信]", "[交换微信]", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message1) {

            }

            @Override
            public void onSuccess(Message message1) {
                // Only a confirmed send disables the buttons and records the key; on error nothing
                // changes, so the buttons stay usable.
                enableBtn(true, negativeBtn, positiveBtn);
                MessageOptionDao.insert(messageId);
            }

            @Override
            public void onError(Message message1, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

}
