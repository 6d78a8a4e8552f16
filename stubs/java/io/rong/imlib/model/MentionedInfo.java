// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.MentionedInfo (not served): the @-mention
// list carried by a message (user ids and a mention-everyone flag).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo implements Parcelable {
    private boolean all;
    private List<String> userIds = new ArrayList<>();

    public MentionedInfo(boolean all, List<String> userIds) {
        this.all = all;
        if (userIds != null) this.userIds = userIds;
    }

    public boolean isAll() { return all; }

    public List<String> getMentionedUserIdList() { return userIds; }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(all ? 1 : 0);
        dest.writeStringList(userIds);
    }

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        @Override public MentionedInfo createFromParcel(Parcel in) {
            boolean all = in.readInt() == 1;
            List<String> ids = new ArrayList<>();
            in.readStringList(ids);
            return new MentionedInfo(all, ids);
        }

        @Override public MentionedInfo[] newArray(int size) { return new MentionedInfo[size]; }
    };
}
