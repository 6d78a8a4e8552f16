/*
 * Defines the custom chat message tagged "ZPC:AskWeChat", which carries a WeChat id inside a JSON
 * extra string. obtain stores the id both in the weChat field and, through
 * ExtraJsonUtil.assembleExtra, in extra. encode turns extra plus any user and mention info into
 * UTF-8 JSON bytes. The byte constructor restores extra and then rebuilds weChat from it with
 * ExtraJsonUtil.getDataFromExtra, so weChat survives a send and receive. writeToParcel and the
 * Parcel constructor copy weChat, extra, user info and mention info in one shared order.
 */
package com.zennora.zhaopin.im.msgtype;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "ZPC:AskWeChat", flag = MessageTag.ISCOUNTED)
public class ZPCAskWeChatMsg extends MessageContent {

    private static final String TAG = "ZPCAskWeChatMsg";

    private String weChat;

    private String extra;

    public ZPCAskWeChatMsg() {

    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    /**
     * putOpt ignores null values, so a null id is left out of the data. On a JSONException, extra
     * stays null while weChat is still set.
     */
    public static ZPCAskWeChatMsg obtain(String weChat) {

        ZPCAskWeChatMsg msg = new ZPCAskWeChatMsg();
        msg.setWeChat(weChat);

        JSONObject data = new JSONObject();
        try {
            data.putOpt("weChat", weChat);
            JSONObject extraObj = ExtraJsonUtil.assembleExtra("ZPC:AskWeChat", data);
            msg.setExtra(extraObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * JSON errors are logged, not thrown, so a bad payload yields a message whose unread fields
     * stay null.
     */
    public ZPCAskWeChatMsg(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optJSONObject("extra").toString());
                // weChat is read back from the data object inside extra. It stays null when that
                // object or its weChat key is missing.
                JSONObject extra = ExtraJsonUtil.getDataFromExtra(getExtra());
                if(extra!=null && extra.has("weChat")){
                    setWeChat(extra.optString("weChat"));
                }
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {

            // Reparsing embeds extra as a nested object, which the byte constructor expects when
            // it calls optJSONObject.
            JSONObject extra = new JSONObject(getExtra());

            jsonObj.putOpt("extra", extra);

            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor: weChat, extra, user
        // info, mention info.
        ParcelUtils.writeToParcel(dest, weChat);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());

    }

    public ZPCAskWeChatMsg(Parcel in) {
        setWeChat(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    /**
     * CREATOR is the factory Android uses to rebuild this message from a Parcel through the
     * constructor above.
     */
    public static final Parcelable.Creator<ZPCAskWeChatMsg> CREATOR = new Parcelable.Creator<ZPCAskWeChatMsg>() {

        @Override
        public ZPCAskWeChatMsg createFromParcel(Parcel source) {
            return new ZPCAskWeChatMsg(source);
        }

        @Override
        public ZPCAskWeChatMsg[] newArray(int size) {
            return new ZPCAskWeChatMsg[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
