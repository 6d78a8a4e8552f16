/*
 * Renders the outcome of a reply to an exchange request as a centered row with no avatar. Both
 * bindView and getContentSummary read option, respond and wechat_b from the data in the message's
 * extra, not from the typed fields of ZPBRespondMsg, because only extra survives decoding. A
 * "wechat" option with respond 1 shows the shared WeChat ID with a copy button. Any other respond
 * value shows the refusal text.
 */
package com.zennora.zhaopin.im.msgtype;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.zhaopin.R;
import com.brinerio.kitmodule.util.Utility;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONObject;

/**
 * 找工作的IM子消息类型
 * 交互的具体结果
 */
@ProviderTag(messageContent = ZPBRespondMsg.class, showPortrait = false, centerInHorizontal = true)
public class ZPBRespondItemProvider extends IContainerItemProvider.MessageProvider<ZPBRespondMsg> {

    private static class ViewHolder {
        TextView contetTextView;
        TextView wechat;
        View rootView;
        View wechatContent;
        View copyBtn;
    }

    @Override
    public void bindView(final View v, int position, ZPBRespondMsg content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Rows are reused, so both parts are reset to the default state before the case is chosen.
        holder.wechatContent.setVisibility(View.GONE);
        holder.contetTextView.setVisibility(View.VISIBLE);

        final JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());
        // Missing or unreadable data shows a read-failure text instead.
        if (data == null) {
            holder.contetTextView.setText("消息读取失败");
            return;
        }

        if ("wechat".equals(data.optString("option"))) {
            // optInt returns 0 when respond is absent, so a missing value reads as a refusal.
            if (1 == data.optInt("respond")) {
                holder.wechatContent.setVisibility(View.VISIBLE);
                holder.contetTextView.setVisibility(View.GONE);
                holder.wechat.setText(data.optString("wechat_b"));
                // The listener is replaced on every bind and copies the ID from this message's own
                // data.
                holder.copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.copyToClipboard(data.optString("wechat_b"), v.getContext());
                    }
                });
            } else {
                holder.wechatContent.setVisibility(View.GONE);
                holder.contetTextView.setText("对方拒绝你的交换微信请求");
            }
        } else {
            // Other options show no text, whatever the reused row last showed.
            holder.wechatContent.setVisibility(View.GONE);
            holder.contetTextView.setText("");
        }

    }

    @Override
    public Spannable getContentSummary(ZPBRespondMsg data) {
        JSONObject extraData = ExtraJsonUtil.getDataFromExtra(data.getExtra());
        String summary = "";
        if (extraData == null) {
            return new SpannableString("消息读取失败");
        }
        if ("wechat".equals(extraData.optString("option"))) {
            if (1 == extraData.optInt("respond")) {
                // The summary masks the ID so the conversation list does not show it.
                summary = "对方微信号为******";
            } else {
                summary = "对方拒绝你的交换微信请求";
            }
        }
        // An option other than "wechat" yields an empty summary.
        return new SpannableString(summary);
    }

    @Override
    public void onItemClick(View view, int position, ZPBRespondMsg content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the layout's root params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.zp_respond_item, null);
        ViewHolder holder = new ViewHolder();
        holder.rootView = view.findViewById(R.id.root);
        holder.contetTextView = (TextView) view.findViewById(R.id.content);
        holder.wechatContent = view.findViewById(R.id.wechat_root);
        holder.wechat = (TextView) view.findViewById(R.id.wechat);
        holder.copyBtn = view.findViewById(R.id.copy_btn);
        view.setTag(holder);
        return view;
    }
}
