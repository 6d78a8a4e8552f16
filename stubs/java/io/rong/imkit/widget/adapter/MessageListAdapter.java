// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.adapter.MessageListAdapter (not served): draws
// the chat's messages, each through the item provider registered for its content class, laid out as
// the provider's @ProviderTag asks (centred, or by direction with a portrait).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> items = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> messages) {
        items.clear();
        for (Message m : messages) items.add(UIMessage.obtain(m));
        notifyDataSetChanged();
    }

    @Override public int getCount() { return items.size(); }

    @Override public UIMessage getItem(int position) { return items.get(position); }

    @Override public long getItemId(int position) { return position; }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage ui = items.get(position);
        final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(ui.getContent().getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setPadding((int) (10 * d), (int) (6 * d), (int) (10 * d), (int) (6 * d));
        boolean center = tag != null && tag.centerInHorizontal();
        boolean send = ui.getMessageDirection() == Message.MessageDirection.SEND;
        row.setGravity(center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);
        View content;
        if (provider != null) {
            content = provider.newView(context, row);
            provider.bindView(content, position, ui);
            content.setOnClickListener(v -> provider.onItemClick(v, position, ui.getContent(), ui));
        } else {
            TextView unknown = new TextView(context);
            unknown.setText("[" + ui.getMessage().getObjectName() + "]");
            content = unknown;
        }
        View portrait = (tag == null || tag.showPortrait()) && !center ? portrait(ui.getSenderUserId(), d) : null;
        if (portrait != null && !send) row.addView(portrait);
        if (send && ui.getSentStatus() == Message.SentStatus.FAILED) {
            TextView failed = new TextView(context);
            failed.setText("!");
            failed.setTextColor(0xffe94e3c);
            failed.setPadding((int) (6 * d), 0, (int) (6 * d), 0);
            row.addView(failed);
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT
                        : lp != null && lp.width > 0 ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(content, params);
        if (portrait != null && send) row.addView(portrait);
        return row;
    }

    private View portrait(String userId, float d) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        String name = info != null && info.getName() != null && !info.getName().isEmpty() ? info.getName()
                : userId == null ? "?" : userId;
        TextView view = new TextView(context);
        view.setText(name.substring(0, 1));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xffffffff);
        view.setBackgroundColor(0xff7fa7d9);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * d), (int) (40 * d));
        params.setMargins((int) (6 * d), 0, (int) (6 * d), 0);
        view.setLayoutParams(params);
        return view;
    }
}
