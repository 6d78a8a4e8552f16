/*
 * Renders a ZPCRespondMsg as a centred status row without a portrait. Both bindView and
 * getContentSummary get the data object from the message's extra through
 * ExtraJsonUtil.getDataFromExtra. Both then branch on its option ("phone" or "wechat") and on
 * whether respond equals 1. For most cases bindView shows a text line; for an accepted WeChat
 * exchange it swaps in a panel showing wechat_b with a copy button. The summary shows matching
 * text but masks the WeChat id.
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

@ProviderTag(messageContent = ZPCRespondMsg.class, centerInHorizontal = true, showPortrait = false)
public class ZPCRespondItemProvider extends IContainerItemProvider.MessageProvider<ZPCRespondMsg> {


    @Override
    public void bindView(View v, int position, ZPCRespondMsg content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Rows are recycled, so visibility is reset to the text-only state before any branch runs.
        holder.wechatContent.setVisibility(View.GONE);
        holder.contetTextView.setVisibility(View.VISIBLE);

        JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());

        if (data == null) {
            // On a read failure the text line stays visible and shows an error message.
            holder.contetTextView.setText("消息读取失败");
            return;
        }

        if ("phone".equals(data.optString("option"))) {
            holder.wechatContent.setVisibility(View.GONE);
            // optInt returns 0 for a missing or non-numeric respond, so anything other than 1 is
            // shown as a refusal.
            if (1 == data.optInt("respond")) {
                holder.contetTextView.setText("你已同意提供电话号码给对方");
            } else {
                holder.contetTextView.setText("你已拒绝对方交换电话请求");
            }
        } else if ("wechat".equals(data.optString("option"))) {
            if (1 == data.optInt("respond")) {
                holder.wechatContent.setVisibility(View.VISIBLE);
                holder.contetTextView.setVisibility(View.GONE);
                holder.wechat.setText(data.optString("wechat_b"));
                holder.copyBtn.setVisibility(View.VISIBLE);
                holder.copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // The listener copies the id from the data captured at bind time.
                        // Rebinding a recycled row sets a new listener with that row's own data.
                        Utility.copyToClipboard(data.optString("wechat_b"), v.getContext());
                    }
                });
            } else {
                holder.contetTextView.setText("你已拒绝对方的交换微信请求");
                holder.wechatContent.setVisibility(View.GONE);
            }

        } else {
            // An unknown or missing option clears the text so the previous row's text does not
            // remain.
            holder.wechatContent.setVisibility(View.GONE);
            holder.contetTextView.setText("");
        }

    }

    @Override
    public void onItemClick(View view, int position, ZPCRespondMsg content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.zp_respond_item, null);

        ViewHolder holder = new ViewHolder();
        holder.rootView = rootView.findViewById(R.id.root);
        holder.contetTextView = (TextView) rootView.findViewById(R.id.content);

        holder.wechatContent = rootView.findViewById(R.id.wechat_root);
        holder.wechat = (TextView) rootView.findViewById(R.id.wechat);
        holder.copyBtn = rootView.findViewById(R.id.copy_btn);
        rootView.setTag(holder);
        return rootView;
    }

    @Override
    public Spannable getContentSummary(ZPCRespondMsg content) {

        JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());

        if (data == null)
            return new SpannableString("消息读取失败");

        String str = "";
        if ("phone".equals(data.optString("option"))) {
            if (1 == data.optInt("respond")) {
                str = "你已同意提供电话号码给对方";
            } else {
                str = "你已拒绝对方交换电话请求";
            }
        } else if ("wechat".equals(data.optString("option"))) {
            if (1 == data.optInt("respond")) {
                // The list summary never includes the WeChat id itself, only a masked placeholder.
                str = "你已同意提供微信号给对方，对方微信号为******";
            } else {
                str = "你已拒绝对方的交换微信请求";
            }

        }

        // An option other than phone or wechat yields an empty summary.
        return new SpannableString(str);
    }

    private static class ViewHolder {
        View rootView;
        TextView contetTextView;
        View wechatContent;
        TextView wechat;
        View copyBtn;
    }
}
