/*
 * Schedules one persisted JobScheduler job that runs PushJobService about three hours later, on
 * API 21 and up. scheduleJobIfSupported checks the platform level and logs any throwable. The
 * synchronized scheduleJob then checks the manifest once, cancels any pending job with the same id
 * and enqueues a new one.
 */
package com.elbebex.push.util;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.elbebex.push.service.PushJobService;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class PushJobScheduler {

    /**
     * Null until the first scheduling call, then caches the manifest lookup for the process; it is
     * read and written only under scheduleJob's class lock.
     */
    private static Boolean jobServiceDeclared;

    /**
     * Schedules the push job; does nothing when PushJobService is not
     * declared in the manifest.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static synchronized void scheduleJob(Context context) {
        if (jobServiceDeclared == null) {
            jobServiceDeclared = PushUtils.hasService(context,
                    PushJobService.class.getName());
        }

        if (!jobServiceDeclared) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        if (pendingJobs != null && pendingJobs.size() > 0) {
            int jobId;
            for (JobInfo job : pendingJobs) {
                if (job != null) {
                    jobId = job.getId();
                    // Only a pending job with the id used below is cancelled, so a repeat call
                    // restarts its timer; other pending jobs are only logged.
                    if (jobId == 428282369) {
                        jobScheduler.cancel(428282369);
                    }
                    DebugLog.logInfo("####Pending JobService : "
                            + job.getId() + ", " + job.getService());
                }
            }
        }

        JobInfo.Builder jobBuilder = new JobInfo.Builder(
                428282369,
                new ComponentName(context, PushJobService.class));
        // 3 * 3600 * 1000 = 10,800,000 ms, three hours; setting the deadline to the same value
        // makes the job due at that point.
        jobBuilder.setMinimumLatency(3 * 3600 * 1000);
        jobBuilder.setOverrideDeadline(3 * 3600 * 1000);
        jobBuilder.setPersisted(true);

        DebugLog.logInfo("####Schedule JobService 1");
        int result = jobScheduler.schedule(jobBuilder.build());
        DebugLog.logInfo("####Schedule JobService 2 : " + result);
    }

    public static void scheduleJobIfSupported(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                scheduleJob(context);
            } catch (Throwable t) {
                ExceptionLogger.logThrowable(t);
            }
        }
    }
}
