// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.UIConversation (not served): a conversation as
// the conversation list shows it (a whole aggregated type is one row).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation.ConversationType type;
    private final String targetId;
    private final boolean aggregated;
    private CharSequence title;
    private CharSequence content;
    private int unread;
    private long time;
    private boolean top;

    public UIConversation(Conversation.ConversationType type, String targetId, boolean aggregated) {
        this.type = type;
        this.targetId = targetId;
        this.aggregated = aggregated;
    }

    public Conversation.ConversationType getConversationType() { return type; }

    public String getConversationTargetId() { return targetId; }

    public boolean isAggregated() { return aggregated; }

    public CharSequence getUIConversationTitle() { return title; }

    public void setUIConversationTitle(CharSequence title) { this.title = title; }

    public CharSequence getConversationContent() { return content; }

    public void setConversationContent(CharSequence content) { this.content = content; }

    public int getUnReadMessageCount() { return unread; }

    public void setUnReadMessageCount(int count) { unread = count; }

    public long getUIConversationTime() { return time; }

    public void setUIConversationTime(long time) { this.time = time; }

    public boolean isTop() { return top; }

    public void setTop(boolean top) { this.top = top; }
}
