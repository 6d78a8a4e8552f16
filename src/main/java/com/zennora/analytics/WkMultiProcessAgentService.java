/*
 * Lets other processes feed page and event data into this process's single AnalyticsEngine through
 * a bound service. onBind returns one binder, and each of its methods wraps its arguments in an
 * AgentTask on TaskExecutor, which then calls the matching engine method. The remote caller
 * supplies the timestamps, so the recorded time is the caller's and not when the task runs.
 */
package com.zennora.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public class WkMultiProcessAgentService extends Service {

    /**
     * Created once per service instance, so every client that binds gets this same binder.
     */
    private final IBinder agentBinder = new IAgentService.AgentBinderStub() {
        @Override
        public void startPage(final String pageName, final long time) {
            TaskExecutor.execute(new AgentTask() {
                @Override
                public void run() {
                    WkAnalyticsAgent.getEngine().startPage(pageName,time);
                }
            });
        }
        @Override
        public void endPage(final String pageName, final long time) {
            TaskExecutor.execute(new AgentTask() {
                @Override
                public void run() {
                    WkAnalyticsAgent.getEngine().endPage(pageName, time);
                }
            });
        }
        @Override
        public void recordEvent(final boolean isDuration, final String eventId, final Map map, final long time, final long duration) {
            TaskExecutor.execute(new AgentTask() {
                @Override
                public void run() {
                    WkAnalyticsAgent.getEngine().recordEvent(isDuration, eventId, map, time, duration);
                }
            });
        }

        @Override
        public void startEvent(final String functionId, final int line, final  long timeStamp) {
            TaskExecutor.execute(new AgentTask() {
                @Override
                public void run() {
                    WkAnalyticsAgent.getEngine().startEvent(functionId, line, timeStamp);
                }
            });
        }

        @Override
        public void endEvent(final String functionId, final int line, final  long timeStamp) {
            TaskExecutor.execute(new AgentTask() {
                @Override
                public void run() {
                    WkAnalyticsAgent.getEngine().endEvent(functionId, line, timeStamp);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return agentBinder;
    }
}
