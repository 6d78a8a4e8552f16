// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.UIMessage (not served): a message as the chat
// list shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() { return message; }

    public MessageContent getContent() { return message.getContent(); }

    public long getSentTime() { return message.getSentTime(); }

    public String getSenderUserId() { return message.getSenderUserId(); }

    public String getTargetId() { return message.getTargetId(); }

    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }

    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }

    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }

    public String getExtra() { return message.getExtra(); }
}
