/*
 * Holds process-wide static switches: a debuggable flag with its getter and setter, and a toggle
 * for the shared log level.
 */
package com.elbebex.sdk.upgrade.build;

import com.zennora.openapi.common.log.WkLog;

public class Builder {
  public static final String VERSION = "2.1.9_20191128";
  
  private static boolean isWkupDebuggable;
  
  public static boolean isWkupDebuggable() {
    return isWkupDebuggable;
  }
  
  public static void setDebuggable(boolean isWkupDebuggable) {
    Builder.isWkupDebuggable = isWkupDebuggable;
  }
  
  public static void setLogEnable(boolean isEnable) {
    // Enabled writes 0 and disabled writes 5 straight into the static WkLog field, so the change
    // applies to every later log call.
    WkLog.mLevel = isEnable ? 0 : 5;
  }
}
