/*
 * Builds reserved events, named with a "$" prefix, for account, payment, reward, item and role
 * actions. Each is sent through WKData.trackInternalEvent as a map of string values. State is kept
 * between calls in static fields: orderExtras holds each order's start data so that its success,
 * cancel or error event can repeat it. The current server and role values are attached to the next
 * logout and then cleared. Most events add $uid from SessionManager, which sign-in sets and logout
 * clears.
 */
package com.zennora.data.open;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Wksdk数据扩展收集类。
 * 使用方式和WKData类基本一致。
 * 包含内容有：登陆注册，支付，充值，购买，虚拟消耗，角色
 */
public class WKDataExt {

    /**
     * 收集用户注册数据
     * @param type 注册类型，表示用户是通过什么渠道注册的用户。可为空。
     * @param userId 用户在用户系统中的唯一Id，不得为空，否则忽略。
     */
    public static void onRegister(String type, String userId) {
        // A null or empty userId drops the event with only a log line. type is optional and is
        // added as provider only when it is non-empty.
        if (TextUtils.isEmpty(userId)) {
            Log.w("WKData", "onRegisterUser userId is empty");
            return;
        }
        Map extra = new HashMap(2);
        if (!TextUtils.isEmpty(type)) {
            extra.put("provider", type);
        }
        extra.put("$uid", userId);
        WKData.trackInternalEvent("$register", extra);
    }

    /**
     * 收集用户登入信息。
     * @param type 登陆类型，表示用户是通过什么渠道登陆的用户。可为空。
     * @param userId 用户在用户系统中的唯一Id，不得为空，否则忽略。
     */
    public static void onProfileSignIn(String type, String userId) {

        if (TextUtils.isEmpty(userId)) {
            Log.w("WKData", "onProfileSignIn userId is empty");
            return;
        }
        Map extra = new HashMap(2);
        if (!TextUtils.isEmpty(type)) {
            extra.put("provider", type);
        }
        extra.put("$uid", userId);
        WKData.trackInternalEvent("$login", extra);
        // The user is set after the event is queued; later events read $uid from the session.
        SessionManager.getInstance().setUserId(userId);
    }

    /**
     * 收集用户登出信息
     */
    public static void onProfileSignOff() {

        Map extra = new HashMap(1);
        // Unlike the other events, $uid is put even when the session has no user, so its value can
        // be null or empty.
        extra.put("$uid", SessionManager.getInstance().getUserId());
        // Each saved value is sent once and then cleared, so a later logout will not repeat it
        // unless it has been set again.
        if (!TextUtils.isEmpty(currentServerId)) {
            extra.put("$sg", currentServerId);
            currentServerId = null;
        }
        if (!TextUtils.isEmpty(currentRoleId)) {
            extra.put("$rid", currentRoleId);
            currentRoleId = null;
        }
        if (!TextUtils.isEmpty(currentRole)) {
            extra.put("$r", currentRole);
            currentRole = null;
        }

        WKData.trackInternalEvent("$logout", extra);
        // The session is cleared only after its user id has been copied into the event.
        SessionManager.getInstance().logout();
    }

    /**
     * 付款或者充值开始时收集收集数据
     * @param orderId 订单Id不得为空，否则忽略。
     * @param cy 消耗的真实货币。不得小于0，否则忽略。
     * @param cyType 货币类型。可为空。
     * @param item 物品信息.可为空。
     * @param number 购买数量，为0时转化为1。
     * @param vcy 虚拟币的数量。
     * @param source 支付方式，参考{@link PaySource}。
     * @param isCharge true表示充值，false表示支付.
     */
    private static void reportPayOrCharge(String orderId, int cy, String cyType, String item, int number, int vcy, int source, boolean isCharge) {
        // A negative cy or an empty orderId drops the call silently, and the order is not
        // remembered.
        if (cy < 0) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map extra = new HashMap(6);
        extra.put("cy", String.valueOf(cy));
        if (!TextUtils.isEmpty(cyType)) {
            extra.put("cy_t", cyType);
        }
        if (!TextUtils.isEmpty(item)) {
            extra.put("item", item);
        }
        // A charge records vcy, and a payment records number, where 0 counts as 1. For example,
        // onPayStart("o1", 600, "CNY", "gem", 0, PaySource.Alipay) gives cy "600", cy_t "CNY",
        // item "gem", number "1", source "2" and orderId "o1".
        if (isCharge) {
            extra.put("vcy", String.valueOf(vcy));
        } else {
            if (number == 0) {
                number = 1;
            }
            extra.put("number", String.valueOf(number));
        }
        extra.put("source", String.valueOf(source));
        extra.put("orderId", orderId);

        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extra.put("$uid", userId);
        }

        // Starting again with the same orderId replaces the earlier start data.
        orderExtras.put(orderId, extra);
        WKData.trackInternalEvent("$paystart", extra);
    }

    /**
     * 支付开始
     * @param orderId 订单Id不得为空，否则忽略。
     * @param cy 消耗的真实货币。不能小于0，否则忽略
     * @param cyType 货币类型。可为空。
     * @param item 物品信息.可为空。
     * @param number 购买数量，为0时转化为1。
     * @param source 支付方式，参考{@link PaySource}。
     */
    public static void onPayStart(String orderId, int cy, String cyType, String item, int number, int source) {
        reportPayOrCharge(orderId, cy, cyType, item, number, 0, source, false);
    }

    /**
     * 支付成功
     * @param orderId 订单Id不得为空，否则忽略。和onPayStart的orderId对应
     */
    public static void onPaySuccess(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map extra = new HashMap(2);
        extra.put("orderId", orderId);
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extra.put("$uid", userId);
        }
        // The start data is merged after orderId and $uid, so its values win on the same keys; a
        // $uid saved at start replaces the current one. The entry is removed, so a second outcome
        // for the same order carries only the fresh fields.
        if (orderExtras.containsKey(orderId)) {
            Map startData = (Map) orderExtras.get(orderId);
            if (startData != null) {
                extra.putAll(startData);
            }
            orderExtras.remove(orderId);
        }
        WKData.trackInternalEvent("$paysuccess", extra);

    }

    /**
     * 支付取消.
     * @param orderId 订单Id不得为空，否则忽略。和onPayStart的orderId对应
     */
    public static void onPayCancel(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map extra = new HashMap(2);
        extra.put("orderId", orderId);
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extra.put("$uid", userId);
        }
        if (orderExtras.containsKey(orderId)) {
            Map startData = (Map) orderExtras.get(orderId);
            if (startData != null) {
                extra.putAll(startData);
            }
            orderExtras.remove(orderId);
        }
        WKData.trackInternalEvent("$paycancel", extra);
    }

    /**
     * 支付出错.
     * @param orderId 订单Id不得为空，否则忽略。和onPayStart的orderId对应
     * @param label 错误的说明等。
     */
    public static void onPayError(String orderId, String label) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map extra = new HashMap(3);
        extra.put("orderId", orderId);
        // label is stored as given, even when it is null.
        extra.put("label", label);
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extra.put("$uid", userId);
        }
        if (orderExtras.containsKey(orderId)) {
            Map startData = (Map) orderExtras.get(orderId);
            if (startData != null) {
                extra.putAll(startData);
            }
            orderExtras.remove(orderId);
        }
        WKData.trackInternalEvent("$payerror", extra);
    }

    /**
     * 充值开始
     * @param orderId 订单Id不得为空，否则忽略。
     * @param cy 消耗的真实货币。不得小于0，否则忽略。
     * @param cyType 货币类型。可为空。
     * @param item 物品信息.可为空。
     * @param vcy 虚拟币的数量。
     * @param source 支付方式，参考{@link PaySource}。
     */
    public static void onChargeStart(String orderId, int cy, String cyType, String item, int vcy, int source) {
        reportPayOrCharge(orderId, cy, cyType, item, 0, vcy, source, true);
    }

    /**
     * 充值成功.
     * @param orderId 订单Id不得为空，否则忽略。
     */
    public static void onChargeSuccess(String orderId) {
        // Charge outcomes use the same $paysuccess event as payments; only the merged start data
        // (vcy or number) tells them apart.
        onPaySuccess(orderId);
    }

    /**
     * 充值取消.
     * @param orderId 订单Id不得为空，否则忽略。
     */
    public static void onChargeCancel(String orderId) {
        onPayCancel(orderId);
    }

    /**
     * 充值出错
     * @param orderId 订单Id不得为空，否则忽略。
     * @param label 错误的说明等。
     */
    public static void onChargeError(String orderId, String label) {
        onPayError(orderId, label);
    }

    /**
     * 虚拟币奖励收集数据.
     * @param vcy 虚拟币的数量不得小于0，否则忽略。
     * @param reason 奖励的原因说明。
     */
    public static void onReward(int vcy, String reason) {
        // A negative vcy drops the reward; reason may be null and is stored as is.
        if (vcy < 0) {
            return;
        }
        Map extra = new HashMap(3);
        extra.put("reason", reason);
        extra.put("vcy", String.valueOf(vcy));
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extra.put("$uid", userId);
        }
        WKData.trackInternalEvent("$reward", extra);
    }

    /**
     * 道具购买统计
     * @param item 道具编号，不得为空，否则忽略。
     * @param number 道具数量。
     * @param vcy 虚拟币数额，不得小于0，否则忽略。
     */
    public static void onPurchase(String item, int number, int vcy) {
        // number is not checked, unlike vcy.
        if (TextUtils.isEmpty(item) || vcy < 0) {
            return;
        }
        Map extra = new HashMap(4);
        extra.put("item", item);
        extra.put("number", String.valueOf(number));
        extra.put("vcy", String.valueOf(vcy));
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extra.put("$uid", userId);
        }
        WKData.trackInternalEvent("$purchase", extra);
    }

    /**
     * 道具消耗统计.
     * @param item 道具编号，不得为空，否则忽略。
     * @param number 道具数量。
     */
    public static void onUse(String item, int number) {
        if (TextUtils.isEmpty(item)) {
            return;
        }

        Map extra = new HashMap(3);
        extra.put("item", item);
        extra.put("number", String.valueOf(number));
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            extra.put("$uid", userId);
        }

        WKData.trackInternalEvent("$use", extra);
    }

    /**
     * 记录当前服务器Id
     */
    public static void setCurrentServerId(String serverId) {
        // Sends no event; the id is kept only so that the next onProfileSignOff can attach it.
        currentServerId = serverId;
    }

    /**
     * 创建新角色统计.
     * @param roleId 角色的id.关键数标识，不得为空。否则忽略。
     */
    public static void newRole(String roleId) {
        newRole(roleId, null);
    }

        /**
         * 创建新角色统计.
         * @param roleId 角色的id.关键数标识，不得为空。否则忽略。
         * @param role 新建角色的角色名称。可为空
         */
    public static void newRole(String roleId, String role) {
        // Creating a role does not change the current role that logout reports.
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        Map extra = new HashMap(3);
        extra.put("$rid", roleId);
        if (!TextUtils.isEmpty(role)) {
            extra.put("$r", role);
        }
        WKData.trackInternalEvent("$new_role", extra);
    }

    /**
     * 角色登陆统计.
     * @param roleId 角色的id.关键数标识，不得为空。否则忽略。
     * @param role 角色名称。可为空
     */
    public static void loginRole(String roleId, String role) {
        // The fields are set before the check, so an empty roleId clears both current values and
        // sends no event.
        currentRoleId = roleId;
        currentRole = role;
        if (TextUtils.isEmpty(roleId)) {
            currentRoleId = null;
            currentRole = null;
            return;
        }
        Map extra = new HashMap(3);
        extra.put("$rid", roleId);
        if (!TextUtils.isEmpty(role)) {
            extra.put("$r", role);
        }
        WKData.trackInternalEvent("$login_role", extra);
    }

    /**
     * 角色登陆统计.
     * @param roleId 角色的id.关键数标识，不得为空。否则忽略。
     */
    public static void loginRole(String roleId) {
        loginRole(roleId, null);
    }

    /**
     * 支付来源，即：使用什么支付方式进行支付。
     */
    public final static class PaySource {
        public static final int GooglePlay = 1;
        public static final int Alipay = 2;
        public static final int Unipay = 3;
        public static final int Tenpay = 4;
        public static final int ChinaMobile = 5;
        public static final int ChinaUnicom = 6;
        public static final int ChinaTelecom = 7;
        public static final int Paypal = 8;
        public static final int Shengpay = 9;  //盛付通
    }

    /**
     * Raw map from orderId to start data. Entries are removed only by a success, cancel or error
     * call for that order, so orders that never reach one of these stay here.
     */
    private static Map orderExtras = new HashMap();
    /**
     * The current-value fields are public, so callers can also read or set them directly;
     * onProfileSignOff clears them.
     */
    public static String currentServerId = null;
    public static String currentRoleId = null;
    public static String currentRole = null;
}
