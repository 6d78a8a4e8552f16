package com.zennora.zhaopin.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetor.base.webview.SimpleWebViewActivity;
import com.zennora.zhaopin.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.RichContentMessage;

/**
 * Template of rich content messages (title, text, link): a card whose tap opens the link in the
 * app's browser.
 */
@ProviderTag(messageContent = RichContentMessage.class)
public class FangContentMsgProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated against the parent but not attached to it; the list attaches it.
        return LayoutInflater.from(context).inflate(R.layout.fang_content_item, group, false);
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        ((TextView) v.findViewById(R.id.productName)).setText(content.getTitle());
        ((TextView) v.findViewById(R.id.content)).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        // A missing title gives an empty summary in the conversation list.
        return new SpannableString(data.getTitle() == null ? "" : data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        // Only a URL beginning with "http" opens, which covers https as well. A null URL or any
        // other scheme makes the tap do nothing.
        if (content.getUrl() != null && content.getUrl().startsWith("http")) {
            SimpleWebViewActivity.Companion.openPage(view.getContext(), content.getUrl());
        }
    }
}
