/*
 * Defines the custom chat message tagged "ZPC:JobInfo", a job posting card. obtain writes every
 * job field into a fastjson envelope of the form {"type":"ZPC:JobInfo","value":{...}} and keeps it
 * as the extra string. ZPCJobInfoItemProvider later reads title, salary, edu, workTime, welfare
 * and productUrl from that string. encode embeds extra plus any user and mention info into UTF-8
 * JSON bytes, and the byte constructor restores those three. writeToParcel and the Parcel
 * constructor carry the same three in a fixed order, so only extra keeps the job details across a
 * send, a decode or a parcel.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "ZPC:JobInfo", flag = MessageTag.ISCOUNTED)
public class ZPCJobInfoMsg extends MessageContent {

    private static final String TAG = "ZPCJobInfoMsg";

    private String productId;
    private String title;
    private String salary;
    private String edu;
    private String workTime;
    private List<String> welfare;
    private String userId;
    /**
     * obtain also writes isFirst into extra as a number.
     */
    private int isFirst;
    private String extra;

    public ZPCJobInfoMsg() {

    }

    /**
     * productId, userId and isFirst also go into fields, but they are set only here. The other
     * arguments exist only inside extra.
     */
    public static ZPCJobInfoMsg obtain(String productId, String title, String salary, String edu, String workTime, List<String> welfare, String userId, int isFirst, String productUrl) {

        ZPCJobInfoMsg msg = new ZPCJobInfoMsg();
        msg.setProductId(productId);
        msg.setUserId(userId);
        msg.setIsFirst(isFirst);

        com.alibaba.fastjson.JSONObject extraJsonBuilder = new com.alibaba.fastjson.JSONObject();
        try {
            extraJsonBuilder.put("productId", productId);
            extraJsonBuilder.put("title", title);
            // Any salary other than exactly "面议" gets the monthly unit appended: "8000" becomes
            // "8000元/月", while "面议" is stored unchanged.
            if (!"面议".equals(salary)) {
                salary += "元/月";
            }
            extraJsonBuilder.put("salary", salary);
            extraJsonBuilder.put("edu", edu);
            extraJsonBuilder.put("workTime", workTime);
            // welfare is stored as a JSON array, which the item provider reads with optJSONArray
            // and shows at most three of.
            extraJsonBuilder.put("welfare", welfare);
            extraJsonBuilder.put("userId", userId);
            extraJsonBuilder.put("isFirst", isFirst);
            extraJsonBuilder.put("productUrl", productUrl);

            com.alibaba.fastjson.JSONObject protocolBuilder = new com.alibaba.fastjson.JSONObject();
            protocolBuilder.put("type", "ZPC:JobInfo");
            protocolBuilder.put("value", extraJsonBuilder);

            msg.setExtra(protocolBuilder.toJSONString());

        } catch (Exception e) {
            // Any failure is only printed, and the message is returned with extra still null.
            e.printStackTrace();
        }

        return msg;
    }

    public ZPCJobInfoMsg(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Only extra, user info and mention info are restored here. productId, userId and
            // isFirst keep their defaults on a decoded message.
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

            // extra must hold JSON object text, as obtain produces. Reparsing embeds it as a
            // nested object for the byte constructor's optJSONObject.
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
        // The order must match the Parcel constructor: extra, user info, mention info.
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());

    }

    public ZPCJobInfoMsg(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    public static final Parcelable.Creator<ZPCJobInfoMsg> CREATOR = new Parcelable.Creator<ZPCJobInfoMsg>() {

        @Override
        public ZPCJobInfoMsg createFromParcel(Parcel source) {
            return new ZPCJobInfoMsg(source);
        }

        @Override
        public ZPCJobInfoMsg[] newArray(int size) {
            return new ZPCJobInfoMsg[size];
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }
}
