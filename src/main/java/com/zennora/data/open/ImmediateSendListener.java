/*
 * Callback for an event sent immediately, and it only logs the event and whether the HTTP result
 * reports success.
 */
package com.zennora.data.open;

final class ImmediateSendListener implements ResultCallback2 {

	final EventScheduler.SchedulerHandler scheduler;
	final Event event;

	ImmediateSendListener(EventScheduler.SchedulerHandler scheduler, Event event) {
		this.scheduler = scheduler;
		this.event = event;
	}

	@Override
	public final void onResult(HttpResult httpResult) {
		if (httpResult.success) {
			DebugTrace.log("", "event = " + event + " send immediately success.");
		}else{
			DebugTrace.log("", "event = " + event + " send immediately fail.");
		}

	}

}
