/*
 * Defines the custom chat message tagged "ZPC:ApplyJob", which carries its payload as a JSON
 * string in extra. obtain builds that string from a product id and name through
 * ExtraJsonUtil.assembleExtra. encode embeds it, plus any user and mention info, into UTF-8 JSON
 * bytes, and the byte constructor reverses this. writeToParcel and the Parcel constructor move
 * extra, user info and mention info across processes in one fixed order. productId and productName
 * are set only by obtain, so decoded or unparcelled copies leave them null.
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
 * The tag string is what links encoded bytes back to this class, so it must match on every client
 * that exchanges this message.
 */
@MessageTag(value = "ZPC:ApplyJob", flag = MessageTag.ISCOUNTED)
public class ZPCApplyJobMsg extends MessageContent {

    private static final String TAG = "ZPCApplyJobMsg";

    private String productId;
    private String productName;
    private String extra;

    public ZPCApplyJobMsg() {

    }

    /**
     * putOpt skips null values, so a null id or name leaves its key out of the data. If building
     * the JSON fails, the message is still returned, with extra still null.
     */
    public static ZPCApplyJobMsg obtain(String productId,String productName) {

        ZPCApplyJobMsg msg = new ZPCApplyJobMsg();
        msg.setProductId(productId);
        msg.setProductName(productName);

        JSONObject data = new JSONObject();
        try {
            data.putOpt("productId", productId);
            data.putOpt("productName", productName);
            JSONObject extraObj = ExtraJsonUtil.assembleExtra("ZPC:ApplyJob", data);
            msg.setExtra(extraObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Decoding logs a JSONException and returns a partly filled message instead of throwing. extra
     * is kept as JSON text, the same form obtain stores.
     */
    public ZPCApplyJobMsg(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optJSONObject("extra").toString());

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
        // The write order (extra, user info, mention info) must match the reads in the Parcel
        // constructor below.
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());

    }

    public ZPCApplyJobMsg(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    public static final Parcelable.Creator<ZPCApplyJobMsg> CREATOR = new Parcelable.Creator<ZPCApplyJobMsg>() {

        @Override
        public ZPCApplyJobMsg createFromParcel(Parcel source) {
            return new ZPCApplyJobMsg(source);
        }

        @Override
        public ZPCApplyJobMsg[] newArray(int size) {
            return new ZPCApplyJobMsg[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
