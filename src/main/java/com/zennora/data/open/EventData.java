package com.zennora.data.open;

public final class EventData {
    /**
     * Mutable record of one event, with public fields and no behavior.
     */
    public String code;
    public String detail;
    public long time;
    public String source;
}
