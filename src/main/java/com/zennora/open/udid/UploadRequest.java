/*
 * An upload request whose reply succeeds only when the body is UTF-8 JSON with retCd equal to "0";
 * the result then carries the raw body text. buildUrl picks the endpoint path from pid and the
 * scheme from isHttp.
 */
package com.zennora.open.udid;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadRequest extends HttpRequest<String> {

    public UploadRequest(String url, byte[] postBody) {
        super(url, postBody);
    }

    @Override
    public final HttpResult<String> parseResponse(NetworkResponse response) {
        String body = null;
        try {
            // A missing or empty body is an error result with no exception.
            if (response.data == null || response.data.length <= 0) {
                return HttpResult.error(response.statusCode, null);
            }

            body = new String(response.data, "utf-8");
            JSONObject jsonObject = new JSONObject(body);
            // getString throws JSONException when retCd is missing, which lands in the JSON catch.
            // Any other code gives an error result holding the body.
            String code = jsonObject.getString("retCd");
            if ("0".equals(code)) {
                return new HttpResult<String>(response.statusCode, body);
            }

            return HttpResult.error(response.statusCode, null, body);
        } catch (UnsupportedEncodingException e) {
            return HttpResult.error(response.statusCode, e);
        } catch (JSONException e) {
            // body is non-null here because parsing starts only after decoding. For the log it is
            // flattened to one line and cut to 200 characters.
            body = body.trim().replaceAll("\n", "");
            if (body.length() > 200) {
                body = body.substring(0, 200);
            }
            Logger.BROADCAST.wtf("upload result error, res = %s", body);
            return HttpResult.error(response.statusCode, e);
        } catch (Throwable e) {
            return HttpResult.error(response.statusCode, e);
        }
    }

    public static String buildUrl(String pid, boolean isHttp) {
        String path;

        // Two pid values get their own paths; any other pid, null included, uses the default path.
        if ("00500101".equals(pid)) {
            path = "/dc/fa.scmd";
        } else if ("00500104".equals(pid)) {
            path = "/dc/fcompb.pgs";
        } else {
            path = "/dc/fa.sec";
        }

        if (isHttp) {
        return "http://" + "upload-plain.example" + path;
        }

        return "https://" + "upload-secure.example" + path;
    }

}
