/*
 * Builds a request whose body is an encoded record holding only the process mode as text. It is
 * sent to the given URL, or to a built-in default when the URL is null or empty.
 */
package com.zennora.data.open;

import android.text.TextUtils;

public final class ReportRequest extends AdRequest {

    /**
     * 构造函数
     *
     * @param url             请求url，为空时使用默认地址
     */
    public ReportRequest(String url, int processMode, AppInfo appInfo,
            DeviceSettings deviceSettings, ResponseListener responseListener) {
        // A null or empty url falls back to the fixed default address.
        super("06001001", TextUtils.isEmpty(url) ? "http://api.example/alps-mobileapi/fcompb.pgs" : url,
                encodeRecord(processMode), appInfo, deviceSettings, responseListener);
    }

    /**
     * 编码record
     */
    private static byte[] encodeRecord(int reason) {
        WifiRecordProto.Record.RecordBuilder recordBuilder = WifiRecordProto.Record.newBuilder();
        // The mode is stored as its decimal text; for example, mode 2 gives the name "2".
        recordBuilder.setName(String.valueOf(reason));
        return recordBuilder.build().toByteArray();
    }
}
