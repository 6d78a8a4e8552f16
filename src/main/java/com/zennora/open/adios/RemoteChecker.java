package com.zennora.open.adios;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteChecker {

    private String queryRedirectUrl(Context context, String packageName, String defaultUrl) {
        String reqUrl = "";
        if(TextUtils.isEmpty(packageName)) {
            return null;
        }
        StringBuilder url = new StringBuilder();
        url.append(System.getProperty("wk.adios.check.url", "https://open.wifi.example/api/chkinfo/chk"));
        try {
            JSONObject json = new JSONObject();
            json.put("pkg", packageName);
            json.put("deviceinfo", AdiosHelper.getDeviceInfo(context));
            String temp = Base64.encodeToString(json.toString().getBytes("utf-8"), Base64.NO_WRAP);
            url.append("?s=");
            url.append(URLEncoder.encode(temp));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)(new URL(url.toString())).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(in);
                String line = null;
                StringBuilder resp = new StringBuilder();
                while ((line=reader.readLine())!=null) {
                    resp.append(line).append('\n');
                }
                reqUrl = resp.toString();
            } else {
                return null;
            }

            JSONObject respJson = new JSONObject(reqUrl);
            if (respJson.has("code") && respJson.has("result") &&
                    "0000".equals(respJson.get("code"))) {
                if (respJson.getBoolean("result")) {
                    return respJson.optString("url", defaultUrl);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 后台发送请求，是否跳转由后台决定
     */
    public void checkInBackground(final Context context, final String defaultUrl, final String packageName) {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = queryRedirectUrl(context, packageName, defaultUrl);
                        if(!TextUtils.isEmpty(url)) {
                            String targetUrl = AdiosHelper.buildReportUrl(context, url, null, false, packageName);
                            AdiosHelper.openUrl(context, targetUrl);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
            thread.start();
        } catch (Throwable ignored) {
        }
    }
}
