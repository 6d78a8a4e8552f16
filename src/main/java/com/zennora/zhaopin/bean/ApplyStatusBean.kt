package com.zennora.zhaopin.bean

/**
 * Whether the user has applied for a job: 1 applied, 0 not.
 */
class ApplyStatusBean {
    /**
     * Starts at 0, so a missing field reads as not applied.
     */
    var applied: Int = 0
}
