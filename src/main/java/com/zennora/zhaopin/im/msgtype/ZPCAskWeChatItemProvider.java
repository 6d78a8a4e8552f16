/*
 * Renders the "ZPC:AskWeChat" message as a centred row without a portrait. newView inflates a
 * fixed layout and keeps a ViewHolder in the view's tag. bindView fills in nothing from the
 * message, so every such message shows the same row. Clicks do nothing, and the conversation
 * summary is always the fixed text "[交换微信号]".
 */
package com.zennora.zhaopin.im.msgtype;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennora.zhaopin.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ZPCAskWeChatMsg.class, centerInHorizontal = true, showPortrait = false)
public class ZPCAskWeChatItemProvider extends IContainerItemProvider.MessageProvider<ZPCAskWeChatMsg> {


    @Override
    public void bindView(View v, int position, ZPCAskWeChatMsg content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

    }

    @Override
    public void onItemClick(View view, int position, ZPCAskWeChatMsg content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated without a parent. The holder set as the tag is what bindView
        // reads back.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zpc_ask_wechat_item, null);

        ViewHolder holder = new ViewHolder();
        holder.rootView = rootView.findViewById(R.id.root);
        rootView.setTag(holder);
        return rootView;
    }

    @Override
    public Spannable getContentSummary(ZPCAskWeChatMsg content) {

        return new SpannableString("[交换微信号]");
    }

    private static class ViewHolder {
        View rootView;
    }
}
