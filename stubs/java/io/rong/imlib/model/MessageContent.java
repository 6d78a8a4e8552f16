// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.MessageContent (not served): the base of every
// message type; a type encodes itself to bytes and is rebuilt through its (byte[]) constructor.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }

    public void setUserInfo(UserInfo info) { userInfo = info; }

    public MentionedInfo getMentionedInfo() { return mentionedInfo; }

    public void setMentionedInfo(MentionedInfo info) { mentionedInfo = info; }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) json.put("portrait", userInfo.getPortraitUri().toString());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.isAll() ? 1 : 2);
            json.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
        } catch (JSONException ignored) {
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id", null);
        if (id == null) return null;
        String portrait = json.optString("portrait", null);
        return new UserInfo(id, json.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("userIdList");
        for (int i = 0; array != null && i < array.length(); i++) ids.add(array.optString(i));
        return new MentionedInfo(json.optInt("type") == 1, ids);
    }
}
