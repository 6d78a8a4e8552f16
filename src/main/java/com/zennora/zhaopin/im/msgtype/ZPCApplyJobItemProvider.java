/*
 * Renders the confirmation row shown after a job seeker applies for a position, centered and
 * without an avatar. It reads productName from the data in the message's extra and sets the title
 * in the theme color inside a fixed sentence. It shares the reply row's layout but looks up only
 * its content text.
 */
package com.zennora.zhaopin.im.msgtype;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.zhaopin.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONObject;

/**
 * 求职者投递完简历返回的数据
 */
@ProviderTag(messageContent = ZPCApplyJobMsg.class, showPortrait = false, centerInHorizontal = true)
public class ZPCApplyJobItemProvider extends IContainerItemProvider.MessageProvider<ZPCApplyJobMsg> {

    private static class ViewHolder {
        TextView contentView;
        View rootView;
    }

    @Override
    public void bindView(View v, int position, ZPCApplyJobMsg content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());
        // Missing or unreadable data shows a read-failure text instead.
        if (data == null) {
            holder.contentView.setText("消息读取失败");
            return;
        }

        // Without a productName the reused row is cleared.
        if(data.has("productName")){

            String productName = data.optString("productName");
            // Titles over 10 characters keep their first 10 characters followed by "..", so a
            // 15-character title shows as 12 characters.
            if(!TextUtils.isEmpty(productName) && productName.length() > 10){
                productName = productName.substring(0, 10) + "..";
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder("你已成功申请\"");
            ssb.append(productName);
            // The span starts where the title begins, after the opening text and quote, so only
            // the title takes the theme color. An empty title gives a zero-length span, and the
            // sentence shows two adjacent quotes.
            ssb.setSpan(new ForegroundColorSpan(v.getResources().getColor(R.color.colorTheme)), ssb.length() - productName.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appended after the span is set; the exclusive flags keep the closing quote and the
            // trailing text uncolored.
            ssb.append("\"职位");


            holder.contentView.setText(ssb);
        } else {
            holder.contentView.setText("");
        }
    }

    @Override
    public Spannable getContentSummary(ZPCApplyJobMsg data) {
        // The summary is fixed and does not include the title.
        return new SpannableString("成功申请职位");
    }

    @Override
    public void onItemClick(View view, int position, ZPCApplyJobMsg content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Only the content text view is looked up; the rest of the shared layout stays as
        // inflated.
        View view = LayoutInflater.from(context).inflate(R.layout.zp_respond_item, null);
        ViewHolder holder = new ViewHolder();
        holder.rootView = view.findViewById(R.id.root);
        holder.contentView = (TextView) view.findViewById(R.id.content);
        view.setTag(holder);
        return view;
    }
}
