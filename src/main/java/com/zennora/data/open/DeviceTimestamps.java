/*
 * Mutable holder for four last-event times, read by ReportParamsImpl's getLast methods.
 */
package com.zennora.data.open;

public final class DeviceTimestamps {
    public long lastActive;
    public long lastOpen;
    public long lastBackground;
    public long lastUpdate;
}
