package com.zennora.data.open;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zennora.open.data.report.WKBusinessPublicParams;
import com.zennora.openapi.common.WKCommon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps every event of this process in a local database and sends them, in reports of up to
 * {@link #BATCH} events, to the analytics server named by the manifest meta-data
 * {@code WK_DATA_REPORT_URL}. An event leaves the database only once the server took it (2xx).
 * In real-time mode (MDA debug) each event is sent at once, otherwise at most every
 * AgentConfig.getSendInterval().
 */
public final class EventReporter {
    static final String URL_META_KEY = "WK_DATA_REPORT_URL";
    static final int BATCH = 50;

    private static volatile Context context;
    /** Where reports go; read from the manifest meta-data at init. */
    static volatile String reportUrl;
    private static volatile boolean debugMode;
    private static volatile String appDeviceId;
    private static volatile WKBusinessPublicParams publicParams;
    private static ReportParamsImpl reportParams;
    private static EventStore store;
    private static final DeviceTimestamps timestamps = new DeviceTimestamps();
    private static volatile long lastUpload;
    /** One sender, so reports leave one at a time and in order. */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private EventReporter() {
    }

    /**
     * Runs once per process. A non-null context marks init as done, so it is set last, after the
     * store and params that keep() and uploadBatch() use.
     */
    static synchronized void init() {
        if (context != null) {
            return;
        }
        Context ctx = WKCommon.getInstance().getApplication().getApplicationContext();
        // A reportUrl set before init takes precedence over the manifest meta-data.
        if (reportUrl == null) {
            reportUrl = readReportUrl(ctx);
        }
        reportParams = new ReportParamsImpl(ctx, timestamps);
        // Public params set before init are carried over here. Later ones go through
        // setBusinessPublicParams.
        reportParams.publicParams = publicParams;
        store = new EventStore(ctx);
        LogConfig.configure(debugMode ? 1 : 0, ctx);
        context = ctx;
        // Events kept by an earlier run go out with the first report.
        lastUpload = 0;
    }

    /**
     * Returns null when the meta-data or key is missing or the lookup throws. uploadBatch then
     * sends nothing, and events stay kept.
     */
    private static String readReportUrl(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(URL_META_KEY);
            }
        } catch (Throwable t) {
            ErrorLogger.e(t);
        }
        return null;
    }

    /**
     * An SDK event ("$open", "$page_s", ...).
     */
    static void report(String eventId, Map extras, long timestamp) {
        keep(eventId, extras, timestamp, false);
    }

    /**
     * An event of the app's own (WKData.onEvent).
     */
    static void onEvent(String eventId, Map extras, long timestamp) {
        keep(eventId, extras, timestamp, true);
    }

    static void setDebugMode(boolean debug) {
        debugMode = debug;
        Context ctx = context;
        if (ctx != null) {
            LogConfig.configure(debug ? 1 : 0, ctx);
        }
    }

    static void setAppDeviceId(String deviceId) {
        appDeviceId = deviceId;
    }

    static synchronized void setBusinessPublicParams(WKBusinessPublicParams params) {
        publicParams = params;
        if (reportParams != null) {
            reportParams.publicParams = params;
        }
    }

    /**
     * Before init the event is dropped, not kept. If building or storing it fails, the error is
     * logged and no flush is started.
     */
    private static void keep(String eventId, Map extras, long timestamp, boolean custom) {
        Context ctx = context;
        if (ctx == null) {
            Log.w("WKData", "WKData not initialized, event dropped: " + eventId);
            return;
        }
        try {
            long seq = GlobalContext.getInstance().nextSeq(ctx);
            // Shallow copy, so ReportData gets its own map rather than the caller's.
            Map copy = extras == null ? null : new HashMap(extras);
            JSONObject json = ReportData.create(eventId, copy, timestamp, seq).toJsonObject();
            // "fid" repeats the event id in the stored JSON. "pub" = "1" marks events that came
            // through onEvent.
            json.put("fid", eventId);
            if (custom) {
                json.put("pub", "1");
            }
            store.insert(json.toString());
            noteTime(eventId, timestamp);
        } catch (Throwable t) {
            ErrorLogger.e(t);
            return;
        }
        // Checked after the insert, so the event just kept is in what flush sends. Example: with
        // an interval of 30000 ms and the last upload at 1000000, an event at 1020000 is only
        // kept, and one at 1030000 flushes.
        if (AgentConfig.realtimeMode
                || System.currentTimeMillis() - lastUpload >= AgentConfig.getSendInterval()) {
            flush();
        }
    }

    private static void noteTime(String eventId, long timestamp) {
        // Only these four ids are recorded. Other events leave the timestamps unchanged.
        if ("$active".equals(eventId)) {
            timestamps.lastActive = timestamp;
        } else if ("$open".equals(eventId)) {
            timestamps.lastOpen = timestamp;
        } else if ("$bg_active".equals(eventId)) {
            timestamps.lastBackground = timestamp;
        } else if ("$update".equals(eventId)) {
            timestamps.lastUpdate = timestamp;
        }
    }

    /**
     * Sends what is kept, in the background.
     */
    static void flush() {
        // Flushes may queue up on the single sender. Each one loops until the store is drained, so
        // later ones usually find nothing to send.
        sender.execute(new SafeRunnable() {
            @Override
            public void doWork() {
                while (uploadBatch()) {
                    // until the store is empty or the server refuses
                }
            }
        });
    }

    /**
     * Sends the oldest kept events; true when more may be waiting.
     */
    static boolean uploadBatch() {
        // Without init or a URL nothing is sent, and events stay in the store.
        if (context == null || TextUtils.isEmpty(reportUrl)) {
            return false;
        }
        List<Long> ids = new ArrayList<>();
        JSONArray events = new JSONArray();
        // Reads the oldest rows first by _id, at most BATCH of them. Rows whose body isn't valid
        // JSON are deleted during the read.
        store.read(BATCH, ids, events);
        if (ids.isEmpty()) {
            return false;
        }
        try {
            JSONObject report = buildHeader();
            report.put("events", events);
            ReportUpload request = new ReportUpload(reportUrl,
                    report.toString().getBytes(Charset.forName("UTF-8")));
            ResponseResult result = request.send();
            // On refusal or an exception the rows stay. lastUpload is not moved, so the next kept
            // event tries again.
            if (!result.success) {
                Log.w("WKData", "report refused: " + result.statusCode);
                return false;
            }
            // Rows are deleted only after a 2xx reply. If the process dies between send and
            // delete, they are sent again.
            store.delete(ids);
            lastUpload = System.currentTimeMillis();
            // A full batch means more rows may wait. Example: 120 kept rows go out as 50, 50, then
            // 20, and the loop stops.
            return ids.size() == BATCH;
        } catch (Throwable t) {
            ErrorLogger.e(t);
            return false;
        }
    }

    /**
     * Built at upload time, so fields like netType describe the moment of sending, not of the
     * event.
     */
    private static JSONObject buildHeader() throws Exception {
        DeviceInfoProvider p = reportParams;
        JSONObject header = new JSONObject();
        header.put("appId", p.getAppId());
        header.put("chanId", p.getChannel());
        header.put("origChanId", p.getChannelId());
        header.put("wkid", p.getWkid());
        header.put("dev", p.getDeviceInfo());
        header.put("appInfo", p.getAppInfo());
        header.put("pubParams", p.getPublicParams());
        header.put("manuf", p.getManufacturer());
        header.put("model", p.getModel());
        header.put("vc", p.getVersionCode());
        header.put("vn", p.getVersionName());
        header.put("lang", p.getLanguage());
        header.put("netType", p.getNetType());
        header.put("ssid", p.getSsid());
        header.put("bssid", p.getBssid());
        header.put("mac", p.getMac());
        header.put("imei", p.getImei());
        header.put("lastActive", p.getLastActive());
        header.put("lastOpen", p.getLastOpen());
        header.put("lastBg", p.getLastBackground());
        header.put("lastUpdate", p.getLastUpdate());
        header.put("autoEvents", new JSONArray(p.getAutoEvents()));
        header.put("sdkVer", p.getSdkVersion());
        header.put("wkdataVer", SdkInfo.version);
        header.put("appDeviceId", appDeviceId);
        header.put("debug", debugMode ? "1" : "0");
        return header;
    }

    /**
     * One report POSTed as JSON; any 2xx reply means the server kept it.
     */
    static final class ReportUpload extends BaseRequest {
        ReportUpload(String url, byte[] body) {
            super(url, body, null);
            headers.put("Content-Type", "application/json; charset=utf-8");
        }

        @Override
        public ResponseResult parseResponse(RawResponse response) {
            // A reply with no body is turned into an empty string rather than null.
            return new ResponseResult(response.statusCode,
                    response.data == null ? "" : new String(response.data, Charset.forName("UTF-8")));
        }
    }

    /**
     * The kept events: one row each, its JSON as sent.
     */
    static final class EventStore extends SQLiteOpenHelper {
        EventStore(Context context) {
            super(context, "__wk_agent_events.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * All store methods lock the store, so inserts from callers and read/delete on the sender
         * thread don't interleave.
         */
        synchronized void insert(String body) {
            ContentValues values = new ContentValues();
            values.put("body", body);
            getWritableDatabase().insert("events", null, values);
        }

        synchronized void read(int limit, List<Long> ids, JSONArray events) {
            Cursor cursor = getReadableDatabase().query("events", new String[]{"_id", "body"},
                    null, null, null, null, "_id", String.valueOf(limit));
            try {
                while (cursor.moveToNext()) {
                    try {
                        // An id is added only after its body parsed, so ids and events stay
                        // index-aligned.
                        events.put(new JSONObject(cursor.getString(1)));
                        ids.add(cursor.getLong(0));
                    } catch (Exception broken) {
                        // An unparsable row is removed on read, so it can't hold back the rows
                        // after it.
                        getWritableDatabase().delete("events", "_id = ?",
                                new String[]{String.valueOf(cursor.getLong(0))});
                    }
                }
            } finally {
                cursor.close();
            }
        }

        synchronized void delete(List<Long> ids) {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction, so a sent batch is removed as a whole or, on failure, not at all.
            db.beginTransaction();
            try {
                for (Long id : ids) {
                    db.delete("events", "_id = ?", new String[]{String.valueOf(id)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
