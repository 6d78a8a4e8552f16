// Stand-in for RongCloud push 2.x io.rong.push.notification.PushNotificationMessage (not served): what
// a push carries about an arrived message.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * This stub keeps only five of the library class's fields; push title, sender name, portrait and
 * push data are absent.
 */
public class PushNotificationMessage implements Parcelable {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderId;
    private final String objectName;
    private final String pushContent;

    public PushNotificationMessage(Conversation.ConversationType type, String targetId, String senderId,
                                   String objectName, String pushContent) {
        this.conversationType = type;
        this.targetId = targetId;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public String getSenderId() { return senderId; }

    public String getObjectName() { return objectName; }

    public String getPushContent() { return pushContent; }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType.getName());
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeString(objectName);
        dest.writeString(pushContent);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(Conversation.ConversationType.setValue(in.readString()),
                    in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override public PushNotificationMessage[] newArray(int size) { return new PushNotificationMessage[size]; }
    };
}
