package com.zennora.zhaopin.im.msgtype;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求手机号: the employer asks for the job seeker's phone number; its data travels in the extra
 * envelope like the other custom messages.
 */
@MessageTag(value = "ZPB:AskPhone", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ZPBAskPhoneMsg extends MessageContent {
    private static final String TAG = "ZPBAskPhoneMsg";

    private String extra;

    public ZPBAskPhoneMsg() {
        // A new request carries an empty data envelope that is tagged with its own type.
        setExtra(ExtraJsonUtil.assembleExtra("ZPB:AskPhone", new JSONObject()).toString());
    }

    public ZPBAskPhoneMsg(byte[] data) {
        try {
            // Malformed bytes are only logged, so decoding never throws. The message is then left
            // without an extra.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            JSONObject extraObj = jsonObj.optJSONObject("extra");
            if (extraObj != null) {
                setExtra(extraObj.toString());
            }
            // The user field is optional, so the sender info is only restored when it is present.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // extra is parsed back into an object, so it goes out as nested JSON and not as a
            // quoted string.
            jsonObj.putOpt("extra", new JSONObject(getExtra()));
            jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException | NullPointerException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: extra first, then user info.
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ZPBAskPhoneMsg(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<ZPBAskPhoneMsg> CREATOR = new Parcelable.Creator<ZPBAskPhoneMsg>() {
        @Override
        public ZPBAskPhoneMsg createFromParcel(Parcel source) {
            return new ZPBAskPhoneMsg(source);
        }

        @Override
        public ZPBAskPhoneMsg[] newArray(int size) {
            return new ZPBAskPhoneMsg[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
