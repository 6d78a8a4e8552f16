/*
 * Mirrors debug messages to logcat and, when file output is on, appends them as lines to a per-day
 * text file under external storage. Nothing happens unless enabled is true.
 */
package com.zennora.data.open;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {

  /**
   * Directory for the daily files, created on the first write if it is absent.
   */
  private static String logDir =
      Environment.getExternalStorageDirectory().getPath() + File.separator + "wifilog";
  private static String logFileName = "Log.txt";
  private static int reserved = 0;
  private static Boolean enabled = false;
  private static Boolean writeToFile = true;
  private static SimpleDateFormat timeFormatter =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Level letter: 'd' or 'v' send messages to Log.d, and any other value sends them to Log.v.
   */
  private static char level = 'v';

  public static void debug(String TAG, String msg) {
    if (!enabled)
      return;
    if (('d' == level) || ('v' == level)) {
      Log.d(TAG, msg);
    } else {
      Log.v(TAG, msg);
    }
    if (writeToFile) {
      Date date = new Date();
      String dateString = dateFormatter.format(date);
      // Each line holds the timestamp, the letter d, the tag and the message, separated by four
      // spaces.
      String logString = timeFormatter.format(date) + "    d    " + TAG + "    " + msg;
      File dirs = new File(logDir);
      if (!dirs.isDirectory()) {
        dirs.mkdirs();
      }
      // The current date is prefixed to logFileName, so each calendar day gets its own file.
      File file = new File(logDir, dateString + logFileName);
      try {
        // Opened in append mode. An IOException while writing is swallowed, so callers never see
        // it.
        FileWriter fw = new FileWriter(file, true);
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(logString);
        bw.newLine();
        bw.close();
        fw.close();
      } catch (IOException e) {
      }
    }
  }
}
