/*
 * Covers the app's background work under Robolectric: job scheduling by AppInitHelper,
 * MainActivity and the job services themselves, the alarm that TokenService sets, and the screens
 * that SecretChatService opens. Scheduled work is checked through pending, which looks an id up
 * among the JobScheduler's pending jobs. Jobs are started by calling onStartJob directly, with
 * parameters carrying only the job id. The token tests log a user in first and poll LoginPrefs
 * until the token changes, because refreshing is asynchronous.
 */
package com.miritor.passionet.service;

import com.miritor.passionet.ShellTestKit;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.miritor.passionet.broadcast.AlarmsReceiver;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.countdown.AppInitHelper;
import com.miritor.passionet.jobscheduler.job.CheckVersionService;
import com.miritor.passionet.jobscheduler.job.CircleNewMessageJob;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.jobscheduler.job.RefreshTokenJobService;
import com.miritor.passionet.view.activity.ExitDialogActivity;
import com.miritor.passionet.view.activity.SecretConfirmDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.ShellTestKit.idle;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private Application app;
    /**
     * The JobScheduler is fetched in every setUp, and pending reads the scheduled jobs from it.
     */
    private JobScheduler scheduler;

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        app = RuntimeEnvironment.getApplication();
        scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Returns true when a job with this id is among the scheduler's pending jobs, found by a
     * linear scan.
     */
    private boolean pending(int jobId) {
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == jobId) return true;
        }
        return false;
    }

    /** After log-in the token refresh is scheduled; a log-out's clear cancels it. */
    @Test
    public void tokenRefreshJobScheduledOnce() {
        // reset first, so a once-per-session guard left by an earlier test can't stop this init.
        AppInitHelper.reset();
        AppInitHelper.init(app);
        assertTrue(pending(RefreshTokenJobService.JOB_ID));
        AppInitHelper.clear(app);
        // clear cancels the job but leaves the guard set, so the second init below schedules
        // nothing until reset.
        assertTrue(!pending(RefreshTokenJobService.JOB_ID));
        AppInitHelper.init(app);
        assertTrue("init runs once per session", !pending(RefreshTokenJobService.JOB_ID));
        // Reset again so that later tests start with AppInitHelper unguarded.
        AppInitHelper.reset();
    }

    /** The refresh job gets new tokens and schedules its next run. */
    @Test
    public void refreshTokenJobRefreshes() throws Exception {
        signUpAndLogIn("Hugo");
        String before = (String) LoginPrefs.getValue("token", "");
        RefreshTokenJobService job = Robolectric.setupService(RefreshTokenJobService.class);
        // Only the job id is filled in; the rest of the parameters are null, zero or false.
        job.onStartJob(new JobParameters(null, null, RefreshTokenJobService.JOB_ID, null, null, null, 0,
                false, false, false, null, null, null));
        await("token refreshed", () -> !before.equals(LoginPrefs.getValue("token", "")));
        // The job has scheduled itself again for its next run.
        assertTrue(pending(RefreshTokenJobService.JOB_ID));
    }

    /** The alarm receiver (TokenService's alarm) refreshes the token. */
    @Test
    public void alarmReceiverRefreshesToken() throws Exception {
        signUpAndLogIn("Iris");
        String before = (String) LoginPrefs.getValue("token", "");
        // The receiver is called directly with an empty Intent, not through AlarmManager.
        new AlarmsReceiver().onReceive(app, new Intent());
        await("token refreshed", () -> !before.equals(LoginPrefs.getValue("token", "")));
    }

    /** TokenService arms its two-hour alarm when started. */
    @Test
    public void tokenServiceArmsAlarm() {
        // create, then startCommand with flags 0 and start id 1, as on a first start.
        Robolectric.buildService(TokenService.class).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only checks that some alarm is set; its time and interval are not checked.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** A version check through PassionetService schedules the next one. */
    @Test
    public void checkVersionScheduledByService() {
        // The start-type extra selects the version-check branch of PassionetService.
        Intent intent = new Intent(app, PassionetService.class).putExtra(PassionetService.startTypeKey, PassionetService.startTypeCheckVersion);
        Robolectric.buildService(PassionetService.class, intent).create().startCommand(0, 1);
        // idle lets posted main-thread work run before the job is looked for.
        idle();
        assertTrue(pending(CheckVersionService.JOB_ID));
    }

    /** The secret chat service's exit request opens the exit dialog over the screen in front. */
    @Test
    public void secretChatServiceOpensExitDialog() {
        // A front screen is set up first, so the dialog has a screen to open over.
        Robolectric.buildActivity(com.miritor.passionet.view.activity.FirstActivity.class).setup();
        Intent intent = new Intent(app, SecretChatService.class).putExtra(SecretChatService.typeKey, SecretChatService.typeExitDialog);
        Robolectric.buildService(SecretChatService.class, intent).create().startCommand(0, 1);
        idle();
        // Robolectric records started activities instead of launching them, and the next one
        // recorded must be the exit dialog.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A secret-chat request while no task is listed (the app removed from recents) still opens the confirm dialog. */
    @Test
    public void secretChatServiceOpensConfirmWhenNoTaskListed() {
        // The contact id and nick reach the service as the NM extra.
        NotificationModel nm = new NotificationModel();
        nm.setContactId("bob");
        nm.setNick("Bob");
        Intent intent = new Intent(app, SecretChatService.class)
                .putExtra(SecretChatService.typeKey, SecretChatService.typeSecretConfirm).putExtra("NM", nm);
        // No activity was built in this test, so no task is listed when the service starts.
        Robolectric.buildService(SecretChatService.class, intent).create().startCommand(0, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecretConfirmDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The main screen schedules the circle new-message poll, and each run schedules the next. */
    @Test
    public void circleNewMessageJobRepeats() throws Exception {
        signUpAndLogIn("Jade");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pending(CircleNewMessageJob.JOB_ID));
        // Cancels the schedule made by the activity, so the final check sees only what the job run
        // itself schedules.
        scheduler.cancel(CircleNewMessageJob.JOB_ID);
        LoginPrefs.putValue("circle_follow_is_new", "0");
        CircleNewMessageJob job = Robolectric.setupService(CircleNewMessageJob.class);
        job.onStartJob(new JobParameters(null, null, CircleNewMessageJob.JOB_ID, null, null, null, 0,
                false, false, false, null, null, null));
        // The run works asynchronously, so the test polls until the next run is pending again.
        await("next poll scheduled", () -> pending(CircleNewMessageJob.JOB_ID));
    }
}
