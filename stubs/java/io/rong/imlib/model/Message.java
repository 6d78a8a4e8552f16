// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.Message (not served): a message envelope
// (conversation, sender, direction, status, time, extra) around its MessageContent.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public class Message {
    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ }

    public enum MessageDirection { SEND, RECEIVE }

    private int messageId;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private String senderUserId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;
    private long receivedTime;
    private String objectName;
    private String extra;
    private MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.setContent(content);
        return message;
    }

    public int getMessageId() { return messageId; }

    public void setMessageId(int id) { messageId = id; }

    public String getTargetId() { return targetId; }

    public void setTargetId(String targetId) { this.targetId = targetId; }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public void setConversationType(Conversation.ConversationType type) { conversationType = type; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String id) { senderUserId = id; }

    public MessageDirection getMessageDirection() { return messageDirection; }

    public void setMessageDirection(MessageDirection direction) { messageDirection = direction; }

    public SentStatus getSentStatus() { return sentStatus; }

    public void setSentStatus(SentStatus status) { sentStatus = status; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long time) { sentTime = time; }

    public long getReceivedTime() { return receivedTime; }

    public void setReceivedTime(long time) { receivedTime = time; }

    public String getObjectName() { return objectName; }

    public void setObjectName(String name) { objectName = name; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    public MessageContent getContent() { return content; }

    public void setContent(MessageContent content) {
        this.content = content;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag != null) objectName = tag.value();
    }

    @Override
    public String toString() {
        return "Message{" + objectName + " " + senderUserId + "->" + targetId + " " + sentStatus + "}";
    }
}
