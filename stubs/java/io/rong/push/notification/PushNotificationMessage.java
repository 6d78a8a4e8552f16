// Stand-in for RongCloud push 2.x io.rong.push.notification.PushNotificationMessage (not served):
// one pushed message.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationMessage implements Parcelable {
    private final String targetId;
    private final String pushContent;

    public PushNotificationMessage(String targetId, String pushContent) {
        this.targetId = targetId;
        this.pushContent = pushContent;
    }

    public String getTargetId() { return targetId; }

    public String getPushContent() { return pushContent; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(pushContent);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        public PushNotificationMessage createFromParcel(Parcel in) { return new PushNotificationMessage(in.readString(), in.readString()); }

        public PushNotificationMessage[] newArray(int size) { return new PushNotificationMessage[size]; }
    };
}
