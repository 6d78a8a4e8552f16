/*
 * Builds a new IoMainScheduler on each call, typed to the caller's element.
 */
package com.eltetor.base.rx

object SchedulerUtils {
    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }
}
