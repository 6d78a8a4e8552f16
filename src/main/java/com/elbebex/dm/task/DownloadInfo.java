package com.elbebex.dm.task;

/**
 * 一条下载记录的内存快照
 */
public class DownloadInfo {
    /**
     * This is a snapshot. Changing its fields does not write back to the table.
     */
    public long mId;
    public String mUri;
    public String mFileName;
    public String mTitle;
    public String mHint;
    public String mExt;
    public String msourceId;
    public int mStatus;
    public int mVisibility;
    public int mAllowedNetworkTypes;
    public long mTotalBytes;
    public long mCurrentBytes;
}
