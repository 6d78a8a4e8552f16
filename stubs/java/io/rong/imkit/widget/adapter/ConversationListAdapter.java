// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.adapter.ConversationListAdapter (not served):
// draws the conversation list, each row through the conversation template of its type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<UIConversation> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<UIConversation> getItems() {
        return items;
    }

    @Override public int getCount() { return items.size(); }

    @Override public UIConversation getItem(int position) { return items.get(position); }

    @Override public long getItemId(int position) { return position; }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(int position, View convertView, ViewGroup parent) {
        UIConversation item = items.get(position);
        IContainerItemProvider.ConversationProvider provider =
                RongIM.getConversationTemplate(item.getConversationType().getName());
        View view = provider.newView(context, parent);
        provider.bindView(view, position, item);
        return view;
    }
}
