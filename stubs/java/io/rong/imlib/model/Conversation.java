// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.Conversation (not served): one conversation
// of the local store, with its last message and unread count.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system"),
        PUBLIC_SERVICE("public_service"), APP_PUBLIC_SERVICE("app_public_service");

        private final String name;

        ConversationType(String name) { this.name = name; }

        public String getName() { return name; }

        public static ConversationType setValue(String name) {
            for (ConversationType t : values()) if (t.name.equalsIgnoreCase(name)) return t;
            return PRIVATE;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private int unreadMessageCount;
    private boolean top;
    private Message latestMessage;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public int getUnreadMessageCount() { return unreadMessageCount; }

    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }

    public boolean isTop() { return top; }

    public void setTop(boolean top) { this.top = top; }

    public Message getLatestMessage() { return latestMessage; }

    public void setLatestMessage(Message message) { latestMessage = message; }

    public long getSentTime() { return latestMessage == null ? 0 : latestMessage.getSentTime(); }
}
