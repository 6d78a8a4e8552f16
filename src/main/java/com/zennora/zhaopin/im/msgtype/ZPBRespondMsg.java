/*
 * Defines the reply message sent under the tag "ZPB:Respond", stored and counted as unread. Every
 * setter stores its value and also writes it into the extra JSON through
 * ExtraJsonUtil.putExtraValue. Only extra, with user and mention info, is carried by encode and
 * the Parcel path. On a decoded or unparcelled message the typed fields therefore stay null or 0,
 * and readers must take values from extra. The setters build on an extra seeded by the no-arg
 * constructor.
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

@MessageTag(value = "ZPB:Respond", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ZPBRespondMsg extends MessageContent {

    private static final String TAG = "ZPBRespondMsg";

    private String option;//操作类型

    /**
     * 1 for accepted and 0 for declined when built by obtain; the providers compare it with 1.
     */
    private int respond;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
        // putExtraValue takes the current extra text and returns the updated text, so each setter
        // adds to what earlier setters wrote.
        setExtra(ExtraJsonUtil.putExtraValue(getExtra(), "option", getOption()));
    }

    public int getRespond() {
        return respond;
    }

    public void setRespond(int respond) {
        this.respond = respond;
        setExtra(ExtraJsonUtil.putExtraValue(getExtra(), "respond", getRespond()));
    }

    private String wechat_b;

    public String getWechat_b() {
        return wechat_b;
    }

    public void setWechat_b(String wechat_b) {
        this.wechat_b = wechat_b;
        // Each setter stores its value under a key with the same name, such as "wechat_b", which
        // the item provider reads back.
        setExtra(ExtraJsonUtil.putExtraValue(getExtra(), "wechat_b", getWechat_b()));
    }

    public String getWechat_c() {
        return wechat_c;
    }

    public void setWechat_c(String wechat_c) {
        this.wechat_c = wechat_c;
        setExtra(ExtraJsonUtil.putExtraValue(getExtra(), "wechat_c", getWechat_c()));
    }

    private String wechat_c;

    private String productName;//投递的职位名称


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
        setExtra(ExtraJsonUtil.putExtraValue(getExtra(), "productName", getProductName()));
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        setExtra(ExtraJsonUtil.putExtraValue(getExtra(), "phone", getPhone()));
    }

    private String phone;

    /**
     * JSON text carrying every value set so far; the only content this message encodes or parcels.
     */
    private String extra;


    public static final Parcelable.Creator<ZPBRespondMsg> CREATOR = new Parcelable.Creator<ZPBRespondMsg>() {

        @Override
        public ZPBRespondMsg createFromParcel(Parcel source) {
            return new ZPBRespondMsg(source);
        }

        @Override
        public ZPBRespondMsg[] newArray(int size) {
            return new ZPBRespondMsg[size];
        }
    };

    /**
     * Seeds extra with an empty data object tagged "ZPB:Respond" so the setters have a document to
     * add to.
     */
    public ZPBRespondMsg() {
        JSONObject obj = new JSONObject();
        obj = ExtraJsonUtil.assembleExtra("ZPB:Respond", obj);
        setExtra(obj.toString());
    }

    /**
     * Example: obtain("wechat", false) leaves extra's data with option "wechat" and respond 0.
     */
    public static ZPBRespondMsg obtain(String option, boolean respond) {

        ZPBRespondMsg msg = new ZPBRespondMsg();
        msg.setOption(option);
        msg.setRespond(respond ? 1 : 0);

        return msg;
    }

    /**
     * Does not run the no-arg constructor, so extra stays null unless the payload has an "extra"
     * key, and option, respond and the other fields are not copied out of it.
     */
    public ZPBRespondMsg(byte[] data) {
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
                setExtra(extraObj.toString());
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
            // If extra is not valid JSON, the exception is logged before user and mention info are
            // added, and the payload goes out as "{}".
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

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only extra is written, followed by user and mention info; the Parcel constructor reads
        // the same three in this order.
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Like the byte constructor, this bypasses the no-arg constructor, so extra comes only from
     * the Parcel.
     */
    public ZPBRespondMsg(Parcel in) {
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
