// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.ConversationFragment (not served): the chat
// screen of one conversation, read from the rong:// uri that opened its activity: the message list
// (drawn by the registered item providers, refreshed as messages come and go) and the input bar.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends Fragment implements RongIMClient.StoreObserver {
    private Uri uri;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private ListView listView;
    private MessageListAdapter adapter;
    private RongExtension extension;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        if (intent != null && intent.getData() != null) initFragment(intent.getData());
    }

    /** Reads the conversation (type from the path, targetId from the query) out of the uri. */
    public void initFragment(Uri uri) {
        this.uri = uri;
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.setValue(uri.getLastPathSegment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.rc_list);
        adapter = new MessageListAdapter(view.getContext());
        listView.setAdapter(adapter);
        extension = view.findViewById(R.id.rc_extension);
        if (extension != null) extension.setConversation(this, conversationType, targetId);
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.addStoreObserver(this);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient client = RongIMClient.getInstance();
        if (client != null && targetId != null) client.setForegroundConversation(conversationType, targetId);
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.setForegroundConversation(null, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.removeStoreObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) extension.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStoreChanged(Message message) {
        if (message != null && message.getConversationType() == conversationType
                && message.getTargetId() != null && message.getTargetId().equals(targetId)) refresh();
    }

    private void refresh() {
        RongIMClient client = RongIMClient.getInstance();
        if (client == null || adapter == null || targetId == null) return;
        adapter.setMessages(client.getHistoryMessages(conversationType, targetId));
        listView.setSelection(adapter.getCount() - 1);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public Uri getUri() {
        return uri;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
