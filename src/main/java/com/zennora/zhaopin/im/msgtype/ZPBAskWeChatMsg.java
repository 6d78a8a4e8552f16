/*
 * Defines the payload for a WeChat exchange request, registered under the tag "ZPB:AskWeChat" and
 * stored and counted as unread. The data lives in the extra JSON string. encode sends extra, user
 * and mention info, and the byte constructor rebuilds them and copies weChat back out of extra.
 * The Parcel path writes weChat, extra, user info and mention info in that order, and the Parcel
 * constructor reads them back in the same order.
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

/**
 * 找工作的IM 子消息类型
 * 交换微信
 */
@MessageTag(value = "ZPB:AskWeChat", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ZPBAskWeChatMsg extends MessageContent {
    private static final String TAG = "ZPBAskWeChatMsg";

    /**
     * The requested WeChat ID; on a decoded message it is set only when extra's data has a weChat
     * key.
     */
    private String weChat;

    /**
     * JSON text holding the tagged data; weChat itself is not encoded, only recovered from this
     * text.
     */
    private String extra;


    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ZPBAskWeChatMsg> CREATOR = new Parcelable.Creator<ZPBAskWeChatMsg>() {

        @Override
        public ZPBAskWeChatMsg createFromParcel(Parcel source) {
            return new ZPBAskWeChatMsg(source);
        }

        @Override
        public ZPBAskWeChatMsg[] newArray(int size) {
            return new ZPBAskWeChatMsg[size];
        }
    };

    public ZPBAskWeChatMsg() {
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    /**
     * Builds a request whose extra wraps {"weChat": weChat} under the "ZPB:AskWeChat" tag; a JSON
     * failure leaves extra null.
     */
    public static ZPBAskWeChatMsg obtain(String weChat) {

        ZPBAskWeChatMsg msg = new ZPBAskWeChatMsg();
        msg.setWeChat(weChat);
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null weChat, so the data object may be empty.
            json.putOpt("weChat", msg.getWeChat());
            json = ExtraJsonUtil.assembleExtra("ZPB:AskWeChat", json);
            msg.setExtra(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Builds the message from received bytes; a parse error is logged and leaves every field after
     * the failing step unset.
     */
    public ZPBAskWeChatMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("extra")) {
                JSONObject extraObj = jsonObj.optJSONObject("extra");
                // extra is kept as text so getDataFromExtra reads sent and received messages the
                // same way.
                setExtra(extraObj.toString());

                JSONObject extraData = ExtraJsonUtil.getDataFromExtra(extra);
                // A data object without weChat leaves the field null rather than empty.
                if (extraData != null && extraData.has("weChat")) {
                    setWeChat(extraData.optString("weChat"));//受众微信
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
            // extra is added first, so an extra that is not valid JSON throws before user and
            // mention info are added, and the payload then goes out as "{}".
            jsonObj.putOpt("extra", new JSONObject(getExtra()));

            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }

            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if the UTF-8 conversion fails.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, weChat);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ZPBAskWeChatMsg(Parcel in) {
        setWeChat(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
