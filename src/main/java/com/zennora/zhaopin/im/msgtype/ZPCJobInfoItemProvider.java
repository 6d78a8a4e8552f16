/*
 * Renders a "ZPC:JobInfo" message as a centred job card without a portrait and opens the job page
 * on click. newView inflates the card and caches its views in a ViewHolder tag. bindView reads the
 * data object that ExtraJsonUtil.getDataFromExtra pulls out of the message's extra. From it,
 * bindView fills the title, the salary, a requirements line, up to three welfare tags and the
 * detail button's visibility. onItemClick reads productUrl from the same data, adds a fixed
 * suffix, and opens the result in SimpleWebViewActivity only when it is an http or https address
 * with a host.
 */
package com.zennora.zhaopin.im.msgtype;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetor.base.webview.SimpleWebViewActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.zennora.zhaopin.R;
import com.brinerio.kitmodule.util.Utility;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = ZPCJobInfoMsg.class, centerInHorizontal = true, showPortrait = false)
public class ZPCJobInfoItemProvider extends IContainerItemProvider.MessageProvider<ZPCJobInfoMsg> {

    @Override
    public void bindView(View v, int position, ZPCJobInfoMsg content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // Views are recycled, so the early return first clears the previous item's text, button and
        // tags.
        JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());
        if (data == null) {
            holder.productName.setText("");
            holder.salary.setText("");
            holder.require.setText("");
            holder.detailBtn.setVisibility(View.GONE);
            holder.welfare.removeAllViews();
            return;
        }
        holder.productName.setText(data.optString("title"));
        holder.salary.setText(data.optString("salary"));

        // The separator is added only when both parts exist. For example, edu "A" with workTime
        // "B" gives "A  |  B", workTime alone gives "B", and neither gives an empty line.
        StringBuilder requireBuilder = new StringBuilder();
        if (data.has("edu")) {
            requireBuilder.append(data.optString("edu"));
            if (data.has("workTime"))
                requireBuilder.append("  |  ");
        }
        if (data.has("workTime")) {
            requireBuilder.append(data.optString("workTime"));
        }
        // The detail button shows only for messages whose data has productUrl, the key onItemClick
        // needs.
        if (!data.has("productUrl")) {
            holder.detailBtn.setVisibility(View.GONE);
        } else {
            holder.detailBtn.setVisibility(View.VISIBLE);
        }

        holder.require.setText(requireBuilder.toString());

        JSONArray welfareArray = data.optJSONArray("welfare");
        // An empty or missing welfare list still clears tags left over from a recycled row before
        // returning.
        if (welfareArray == null || welfareArray.length() < 1) {
            holder.welfare.removeAllViews();
            return;
        }

        holder.welfare.removeAllViews();
        int showNum = 3;//最多显示3个福利标签
        int welfareSize = welfareArray.length();
        // The tags are capped at three, so five welfare entries show only the first three.
        int tagSize = Math.min(welfareSize, showNum);
        for (int i = 0; i < tagSize; i++) {
            TextView textView = (TextView) LayoutInflater.from(v.getContext()).inflate(R.layout.tag_welfare_item, holder.welfare, false);
            try {
                // If getString throws for an entry, that tag is skipped and the remaining ones
                // still render.
                textView.setText(welfareArray.getString(i));
                holder.welfare.addView(textView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onItemClick(View view, int position, ZPCJobInfoMsg content, UIMessage message) {

        JSONObject data = ExtraJsonUtil.getDataFromExtra(content.getExtra());
        if (data == null)
            return;


        if (data.has("productUrl")) {
            // The decoded URL gets the fixed "&f=88" suffix before the scheme check, and only URLs
            // that pass isWebUrl are opened.
            String url = Utility.URLDecode(data.optString("productUrl")) + "&f=88";
            if (isWebUrl(url)) {
                SimpleWebViewActivity.Companion.openPage(view.getContext(), url);
            }
        }

    }

    private static boolean isWebUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating against the group with attachToRoot false gives the card its layout params
        // without adding it to the list.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zpc_jobinfo_item, group, false);

        ViewHolder holder = new ViewHolder();
        holder.rootView = rootView.findViewById(R.id.root);
        holder.detailBtn = rootView.findViewById(R.id.detail_btn);
        holder.productName = (TextView) rootView.findViewById(R.id.productName);
        holder.salary = (TextView) rootView.findViewById(R.id.salary);
        holder.require = (TextView) rootView.findViewById(R.id.require);
        holder.welfare = (FlexboxLayout) rootView.findViewById(R.id.welfare);
        rootView.setTag(holder);
        return rootView;
    }

    @Override
    public Spannable getContentSummary(ZPCJobInfoMsg content) {
        return new SpannableString("[职位信息]");
    }

    private static class ViewHolder {
        View rootView;
        TextView productName;
        TextView salary;
        TextView require;
        FlexboxLayout welfare;
        View detailBtn;
    }
}
