/*
 * Plain holder for one download entry's id, size, label, timestamp, status and visibility.
 */
package com.elbebex.sdk.upgrade.model;

public final class DownloadRecord {

    public long timestamp;
    public long downloadId;
    public long fileSize;
    public String label;
    public int status;
    public int visible;
}
