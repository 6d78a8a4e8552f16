package com.zennora.data.open;

/**
 * Tells when the last background-active report was made and how long it stays valid.
 */
public interface ActiveTimeProvider {
    long getActiveStart();

    /**
     * How long the report from getActiveStart() stays valid.
     */
    long getMaxActiveTime();
}
