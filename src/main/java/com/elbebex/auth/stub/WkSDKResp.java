package com.elbebex.auth.stub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennora.openapi.common.log.WkLog;

/**
 * A login or pay result, sent to the requesting app's result screen (the activity that declares
 * ACTION) and read back there with decode.
 */
public class WkSDKResp {
    public static final String ACTION = "wifi.intent.action.AUTHSDK_RESULT";

    public String mWhat;
    public int mRetCode;
    public String mData;
    public String mRetMsg;

    public WkSDKResp(String what) {
        this.mWhat = what;
    }

    /** pkg is the requesting app; a request that named none came from this app itself. */
    public static void send(Context context, String pkg, WkSDKResp resp) {
        Intent intent = new Intent(ACTION);
        // setPackage limits the Intent to that app, so no other app's ACTION screen can receive
        // the result.
        intent.setPackage(TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg);
        // These keys must match the ones decode reads.
        intent.putExtra("what", resp.mWhat);
        intent.putExtra("retcode", resp.mRetCode);
        intent.putExtra("data", resp.mData);
        intent.putExtra("retmsg", resp.mRetMsg);
        // Starting an activity from a non-Activity context needs NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WkLog.e(e);
        }
    }

    /** Null when the Intent carries no result. */
    public static WkSDKResp decode(Intent intent) {
        // "what" marks an Intent as a result.
        if (intent == null || !intent.hasExtra("what")) {
            return null;
        }
        WkSDKResp resp = new WkSDKResp(intent.getStringExtra("what"));
        // A missing retcode reads as 0, the same as a sent 0.
        resp.mRetCode = intent.getIntExtra("retcode", 0);
        resp.mData = intent.getStringExtra("data");
        resp.mRetMsg = intent.getStringExtra("retmsg");
        return resp;
    }
}
