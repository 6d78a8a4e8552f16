// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.Event (not served): the kit's UI events.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class Event {
    public static class ConversationTopEvent {
        private final Conversation.ConversationType type;
        private final String targetId;
        private final boolean isTop;

        public ConversationTopEvent(Conversation.ConversationType type, String targetId, boolean isTop) {
            this.type = type;
            this.targetId = targetId;
            this.isTop = isTop;
        }

        public Conversation.ConversationType getConversationType() { return type; }

        public String getTargetId() { return targetId; }

        public boolean isTop() { return isTop; }
    }
}
