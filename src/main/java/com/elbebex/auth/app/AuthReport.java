package com.elbebex.auth.app;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.data.DataAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event log: each step of the login, pay, download and H5 flows goes to the host's
 * DataAgent (set through WKConfig), when there is one.
 */
public final class AuthReport {
    /**
     * The string values are what DataAgent receives; the Java names matter only to this code.
     */
    public static final String SEND_REQ_LOGIN = "auth_send_req_login";
    public static final String LOGIN_APP_START = "auth_login_app_start";
    public static final String LOGIN_NO_AUTH_ACTIVITY = "auth_login_no_auth_activity";
    public static final String LOGIN_NOT_INSTALLED = "auth_login_not_installed";
    public static final String SEND_REQ_PAY = "auth_send_req_pay";
    public static final String PAY_NOT_INSTALLED = "auth_pay_not_installed";
    public static final String PAY_LOW_VERSION = "auth_pay_low_version";
    public static final String PAY_VALID = "auth_pay_valid";
    public static final String DOWNLOAD_INIT = "auth_download_init";
    public static final String DOWNLOAD_PENDING = "auth_download_pending";
    public static final String DOWNLOAD_SUCCESS = "auth_download_success";
    public static final String DOWNLOAD_FAILED = "auth_download_failed";
    public static final String DOWNLOAD_START_FAILED = "auth_download_start_failed";
    public static final String DOWNLOAD_COMPLETE = "auth_download_complete";
    public static final String INSTALL_START = "auth_install_start";
    public static final String INSTALL_FAILED = "auth_install_failed";
    public static final String EVENT_CANCEL = "auth_dialog_cancel";
    public static final String EVENT_CONFIRM_UPDATE = "auth_confirm_update";
    public static final String EVENT_CONFIRM_DOWNLOAD = "auth_confirm_download";
    public static final String H5_REGISTER_START = "auth_h5_start";
    public static final String H5_REGISTER_SUCCESS = "auth_h5_success";
    public static final String H5_REGISTER_FAILED = "auth_h5_failed";
    public static final String H5_REGISTER_LOAD_ERROR = "auth_h5_load_error";

    /**
     * Returns a mutable map, so callers may add entries before onEvent.
     */
    public static Map<String, String> buildParams(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        // The agent is looked up on every call. Events sent before the host sets one are dropped,
        // not queued.
        DataAgent agent = WKCommon.getInstance().getDataAgent();
        if (agent != null) {
            agent.onEvent(eventId, params);
        }
    }

    /**
     * For events with no parameters; uses the agent's one-argument onEvent.
     */
    public static void report(String eventId) {
        DataAgent agent = WKCommon.getInstance().getDataAgent();
        if (agent != null) {
            agent.onEvent(eventId);
        }
    }
}
