/*
 * An Android scheduled job whose start, stop and task-removed callbacks each call
 * NetServiceClient.startService with the application context.
 */
package com.box.satrizon.netservice;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import com.box.satrizon.connection.NetServiceClient;

@SuppressLint("NewApi")
public class JobPollingService
        extends JobService {
    @SuppressLint("Override")
    @Override
    public boolean onStartJob(JobParameters params) {
        NetServiceClient.startService(getApplicationContext());
        // The job is finished at once without rescheduling, and returning false tells the system
        // that no work remains.
        jobFinished(params,false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        NetServiceClient.startService(getApplicationContext());
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NetServiceClient.startService(getApplicationContext());
    }
}
