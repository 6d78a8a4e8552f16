package com.zennora.zhaopin.im.msgtype;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * The job seeker's answer to an employer's request (WeChat or phone): ZPBRespondMsg's content
 * under the seeker-side tag "ZPC:Respond".
 */
@MessageTag(value = "ZPC:Respond", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ZPCRespondMsg extends ZPBRespondMsg {

    public ZPCRespondMsg() {
        // This runs after the parent's no-argument constructor, so the envelope kept is this one,
        // with type ZPC:Respond.
        setExtra(ExtraJsonUtil.assembleExtra("ZPC:Respond", new JSONObject()).toString());
    }

    public ZPCRespondMsg(byte[] data) {
        super(data);
    }

    public ZPCRespondMsg(Parcel in) {
        super(in);
    }

    public static ZPCRespondMsg obtain(String option, boolean respond) {
        ZPCRespondMsg msg = new ZPCRespondMsg();
        msg.setOption(option);
        // The answer is sent as 1 for agree and 0 for decline.
        msg.setRespond(respond ? 1 : 0);
        return msg;
    }

    /**
     * Its own CREATOR makes a parcelled message come back as a ZPCRespondMsg instead of the parent
     * class.
     */
    public static final Parcelable.Creator<ZPCRespondMsg> CREATOR = new Parcelable.Creator<ZPCRespondMsg>() {

        @Override
        public ZPCRespondMsg createFromParcel(Parcel source) {
            return new ZPCRespondMsg(source);
        }

        @Override
        public ZPCRespondMsg[] newArray(int size) {
            return new ZPCRespondMsg[size];
        }
    };
}
