// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.ConversationListFragment (not served): the
// conversation list. Its uri names the conversation types shown (query key = type name) and whether
// each type is merged into one row ("true"); rows are drawn by the conversation templates, kept up
// to date as messages come, pinned ones first; a tap opens the conversation (or the merged type).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationListFragment extends Fragment implements RongIMClient.StoreObserver {
    private Uri uri;
    private ConversationListAdapter adapter;
    private ListView listView;
    private final Set<String> known = new HashSet<>();
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.rc_list);
        listView.setEmptyView(view.findViewById(R.id.rc_empty));
        if (adapter != null) listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            UIConversation item = adapter.getItem(position);
            if (item.isAggregated()) {
                RongIM.getInstance().startSubConversationList(getContext(), item.getConversationType());
            } else {
                CharSequence title = item.getUIConversationTitle();
                RongIM.getInstance().startConversation(getContext(), item.getConversationType(),
                        item.getConversationTargetId(), title == null ? "" : title.toString());
            }
        });
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.addStoreObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.removeStoreObserver(this);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) listView.setAdapter(adapter);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Loads the list again from the local store. */
    public void onRestoreUI() {
        RongIMClient client = RongIMClient.getInstance();
        if (client == null || adapter == null) return;
        List<Conversation.ConversationType> types = new ArrayList<>();
        Set<Conversation.ConversationType> merged = new HashSet<>();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            String v = uri == null ? "false" : uri.getQueryParameter(t.getName());
            if (v == null) continue;
            types.add(t);
            if ("true".equals(v)) merged.add(t);
        }
        Map<String, UIConversation> rows = new LinkedHashMap<>();
        for (Conversation c : client.getConversationList(types.toArray(new Conversation.ConversationType[0]))) {
            if (c.getLatestMessage() == null) continue;
            boolean aggregated = merged.contains(c.getConversationType());
            String key = aggregated ? c.getConversationType().getName() : c.getConversationType().getName() + ":" + c.getTargetId();
            UIConversation row = rows.get(key);
            if (row == null) {
                row = new UIConversation(c.getConversationType(), aggregated ? null : c.getTargetId(), aggregated);
                IContainerItemProvider.ConversationProvider<?> provider = RongIM.getConversationTemplate(c.getConversationType().getName());
                row.setUIConversationTitle(aggregated ? c.getConversationType().getName() : provider.getTitle(c.getTargetId()));
                row.setConversationContent(summary(c.getLatestMessage()));
                row.setUIConversationTime(c.getSentTime());
                row.setTop(c.isTop());
                rows.put(key, row);
            }
            row.setUnReadMessageCount(row.getUnReadMessageCount() + c.getUnreadMessageCount());
        }
        List<UIConversation> list = new ArrayList<>(rows.values());
        sort(list);
        adapter.setItems(list);
        for (Map.Entry<String, UIConversation> e : rows.entrySet()) {
            if (known.add(e.getKey()) && loaded) onUIConversationCreated(e.getValue());
        }
        loaded = true;
        onFinishLoadConversationList(list.size());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CharSequence summary(Message message) {
        MessageContent content = message.getContent();
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        return provider == null ? "" : provider.getContentSummary(content);
    }

    private static void sort(List<UIConversation> list) {
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getUIConversationTime(), a.getUIConversationTime()));
    }

    public void onFinishLoadConversationList(int count) {
    }

    public void onUIConversationCreated(UIConversation conversation) {
    }

    /** Pins (or unpins) the conversation and moves its row. */
    public void onEventMainThread(Event.ConversationTopEvent event) {
        RongIMClient client = RongIMClient.getInstance();
        Conversation c = client.getConversation(event.getConversationType(), event.getTargetId());
        if (c != null) c.setTop(event.isTop());
        else client.setConversationToTop(event.getConversationType(), event.getTargetId(), event.isTop());
        if (adapter == null) return;
        List<UIConversation> list = new ArrayList<>(adapter.getItems());
        for (UIConversation row : list) {
            if (row.getConversationType() == event.getConversationType()
                    && event.getTargetId().equals(row.getConversationTargetId())) row.setTop(event.isTop());
        }
        sort(list);
        adapter.setItems(list);
    }

    @Override
    public void onStoreChanged(Message message) {
        if (isAdded()) onRestoreUI();
    }
}
