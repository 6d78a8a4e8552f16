// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.SubConversationListFragment (not served): the
// conversations of one merged type (rong://<package>/subconversationlist?type=...), one row each.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.rong.imkit.R;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class SubConversationListFragment extends ConversationListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rc_list_header).setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Uri data = getActivity().getIntent().getData();
        String type = data == null ? null : data.getQueryParameter("type");
        if (type == null) return;
        setAdapter(new ConversationListAdapter(getContext()));
        setUri(Uri.parse("rong://" + getContext().getPackageName()).buildUpon()
                .appendPath("conversationlist").appendQueryParameter(type, "false").build());
        onRestoreUI();
    }
}
