/*
 * Keeps a process-wide cache of EventConfig entries keyed by event id and backed by a content
 * provider. The constructor seeds the cache from the application options, where each id gets level
 * 1 and the maximum availability. It then loads ConfigService.DefaultConfigs, and finally the
 * provider rows, so a later source replaces an earlier entry with the same id. Writes update the
 * cache and the provider together. ReloadHandler lets a message refresh the cache from the
 * provider.
 */
package com.zennora.data.open;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.elbebex.core.configuration.ConfigService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventConfigStore {

    /**
     * Volatile so that the double-checked lock in getInstance never publishes a half-built store.
     */
    public static volatile EventConfigStore instance;

    private static final String[] COLUMNS = new String[]{"eventid", "level",
            "availbletime"};

    private Uri uri;

    private ContentResolver resolver;

    /**
     * ConcurrentHashMap allows no null key, so an event with a null id makes put throw.
     */
    private Map events;

    private EventConfigStore(Context context) {

        resolver = context.getApplicationContext().getContentResolver();
        uri = EventUriProvider.getUri(context);
        events = new ConcurrentHashMap();

        loadDefaults();
        reloadFromDatabase();

        // The no-argument Handler binds to the Looper of the thread that builds the store, and it
        // throws if that thread has none.
        reloadHandler = new ReloadHandler();
    }

    public static EventConfigStore getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing store and
        // ignore it.
        if (instance == null) {
            synchronized (EventConfigStore.class) {
                if (instance == null)
                    instance = new EventConfigStore(context);
            }
        }
        return instance;
    }

    public final synchronized EventConfig getEvent(String eventId) {
        return (EventConfig) events.get(eventId);
    }

    private void loadDefaults() {

        if (ApplicationConfig.current.options != null && ApplicationConfig.current.options.getEventIds() != null) {
            List eventList = ApplicationConfig.current.options.getEventIds();

            for (int i = 0; i < eventList.size(); i++) {
                String eventId = (String) eventList.get(i);
                EventConfig event = new EventConfig(eventId,
                        1, 2147483647L);
                events.put(event.eventId, event);
            }
        }

        for (int i = 0; i < ConfigService.DefaultConfigs.size(); i++) {
            EventConfig event = (EventConfig) ConfigService.DefaultConfigs.get(i);
            events.put(event.eventId, event);
        }
    }

    private synchronized void reloadFromDatabase() {
        Cursor c = resolver.query(uri, COLUMNS, null, null, null);
        if (c == null) {
            return;
        }

        try {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                EventConfig event = new EventConfig();
                event.eventId = c.getString(c.getColumnIndex("eventid"));
                event.level = c.getInt(c.getColumnIndex("level"));
                event.availableTime = c.getLong(c.getColumnIndex("availbletime"));
                events.put(event.eventId, event);

                c.moveToNext();
            }
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Updates the cache before writing to the provider and returns the row count from bulkInsert.
     * ConfigFetchCallback saves the config version only when that count is nonzero.
     */
    public final int insertAll(List list) {
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            EventConfig event = (EventConfig) list.get(i);
            ContentValues v = new ContentValues();
            v.put("eventid", event.eventId);
            v.put("level", Integer.valueOf(event.level));
            v.put("availbletime", Long.valueOf(event.availableTime));

            values[i] = v;

            events.put(event.eventId, event);
        }

        return resolver.bulkInsert(uri, values);
    }

    public final void saveEvents(List list) {
        for (int i = 0; i < list.size(); i++) {
            EventConfig event = (EventConfig) list.get(i);
            saveEvent(event);
        }
    }

    /**
     * This is an upsert. It returns the updated row count when a row with this id exists, and
     * otherwise the id parsed from the last segment of the inserted row's URI.
     */
    public final long saveEvent(EventConfig event) {

        boolean exist = false;

        Cursor cursor = resolver.query(uri, null, "eventid = ? ",
                new String[]{event.eventId}, null);
        // Any matching row counts as existing, and the cursor is closed before any write.
        if (cursor != null && cursor.getCount() != 0) {
            exist = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        // 存在就更新
        if (exist) {

            ContentValues values = new ContentValues();
            values.put("level", event.level);
            values.put("availbletime", event.availableTime);

            events.put(event.eventId, event);

            return resolver.update(uri, values, "eventid = ? ",
                    new String[]{event.eventId});
        } else {

            ContentValues values = new ContentValues();
            values.put("eventid", event.eventId);
            values.put("level", Integer.valueOf(event.level));
            values.put("availbletime", Long.valueOf(event.availableTime));

            events.put(event.eventId, event);

            Uri newUri = resolver.insert(uri, values);
            return Long.parseLong(newUri.getLastPathSegment());
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // Reload logic //
    // ///////////////////////////////////////////////////////////////////
    private ReloadHandler reloadHandler;

    final class ReloadHandler extends Handler {

        private ReloadHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            // Only what == 1 triggers a reload; other messages are ignored. The reload shares the
            // store's lock with getEvent.
            if (msg.what == 1) {
                reloadFromDatabase();
            }
        }
    }
}
