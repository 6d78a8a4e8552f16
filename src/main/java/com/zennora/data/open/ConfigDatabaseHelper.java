/*
 * Creates and seeds the config_data table in config.db, which maps an event id to a level and an
 * availability time. The database is opened at version 100, so onCreate hands the whole build to
 * onUpgrade with 100 as the target. onUpgrade replays numbered steps in ascending order, each step
 * being one switch case. Step 100 creates the table. Step 101 would insert one default row per
 * name in eventNames. Any other step number aborts with an exception.
 */
package com.zennora.data.open;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConfigDatabaseHelper extends SQLiteOpenHelper {

    private final static String TAG = "com.zennora.data.open.n";

    /**
     * Default event ids for step 101, bound in list order to that step's placeholders, one id per
     * VALUES tuple.
     */
    private static List eventNames = new ArrayList();

    static {
        eventNames.add("installdevice");
        eventNames.add("activeuser");
        eventNames.add("appopen");
        eventNames.add("wificonnect");
        eventNames.add("keywificonnect");
        eventNames.add("jumptofeed");
        eventNames.add("feed_pv_src");
    }

    public ConfigDatabaseHelper(Context context) {
        // The version passed here reaches onCreate and onUpgrade as the target, so only steps up
        // to 100 run for now.
        super(context, "config.db", null, 100);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, 100);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int targetVersion) {
        // the schema history begins at version 100
        int start = 100;

        // currentVersion is not used, so every upgrade restarts at step 100. For example, a target
        // of 101 runs step 100 and then step 101. The IF NOT EXISTS clause keeps a replayed step
        // 100 from failing on an existing table.
        for (int version = start; version <= targetVersion; version++) {
            switch (version) {
                case 100:
                    try {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("CREATE TABLE IF NOT EXISTS config_data(");
                        buffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
                        buffer.append("eventid TEXT, ");
                        buffer.append("level INTEGER, ");
                        buffer.append("availbletime LONG");
                        buffer.append("); ");

                        db.execSQL(buffer.toString());

                    } catch (SQLException e) {
                        Log.e(TAG, "couldn't create config table in database");
                        // Rethrown so that opening the database fails instead of going on without
                        // the table.
                        throw e;
                    }

                    break;

                case 101:
                    // Builds one multi-row VALUES list of the form (?,1,2147483647), with commas
                    // between tuples and none after the last; the ids are bound as parameters.
                    StringBuilder buffer = new StringBuilder();
                    for (int i = 0; i < eventNames.size(); i++) {
                        buffer.append("(");
                        buffer.append("?");
                        buffer.append(",");
                        buffer.append(1);
                        buffer.append(",");
                        buffer.append(2147483647);
                        buffer.append(")");

                        if (i < eventNames.size() - 1)
                            buffer.append(",");
                    }

                    try {
                        StringBuilder sql = new StringBuilder();
                        sql.append("INSERT INTO config_data");
                        sql.append("(");
                        sql.append("eventid,");
                        sql.append("level,");
                        sql.append("availbletime");
                        sql.append(")");

                        sql.append(" VALUES ");
                        sql.append(buffer.toString());
                        sql.append(";");

                        // The bind array has one entry per eventNames item, and the loop above
                        // wrote exactly that many ? tuples, so the counts match. With seven names,
                        // seven rows are inserted, each with level 1.
                        db.execSQL(sql.toString(), eventNames.toArray());
                    } catch (SQLException e) {
                        Log.e(TAG, "failed to insert into config table ");
                        throw e;
                    }

                    break;

                default:

                    // Any target above 101 reaches this case and aborts the open, because no step
                    // is written for it.
                    throw new IllegalStateException("Don't know how to upgrade to "
                            + version);
            }

        }
    }

}
