/*
 * Covers the start and home screens under Robolectric: permission gating of their buttons, the
 * daily reminder alarms and their notification, the exit flow, the first-run consent form, and the
 * gallery and camera paths into cropping and the eraser. Tests that need storage grant it through
 * the shadow application; tests without the grant see the permission screen instead. Several tests
 * depend on statics such as AppHelper.main_bitmap and ActivityHome.cameraPath, which they set or
 * clear before use.
 */
package dev.andro.replace.photo;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import dev.andro.replace.photo.firebase.EveningReceiver;
import dev.andro.replace.photo.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants both storage permissions so that clicks go straight to their target screens.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Throws a null pointer exception if nothing was started.
     */
    private static String started(ShadowActivity activity) {
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensHomeAndCreationsWithPermission() {
        grantStorage();
        ActivityStart start = Robolectric.setupActivity(ActivityStart.class);
        start.findViewById(R.id.ll_start).performClick();
        assertEquals(ActivityHome.class.getName(), started(shadowOf(start)));
        start.findViewById(R.id.ll_creation).performClick();
        assertEquals(ActivityFolder.class.getName(), started(shadowOf(start)));
    }

    @Test
    public void belowAndroid6StartAndHomeOpenTheirScreensAtOnce() {
        // Both screens are built without granting storage, so only the lowered SDK version lets
        // the clicks through.
        ActivityStart start = Robolectric.setupActivity(ActivityStart.class);
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        int sdk = Build.VERSION.SDK_INT;
        // before Android 6.0 the storage permissions come with the install
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            start.findViewById(R.id.ll_start).performClick();
            assertEquals(ActivityHome.class.getName(), started(shadowOf(start)));
            home.findViewById(R.id.ll_my_creation).performClick();
            assertEquals(ActivityFolder.class.getName(), started(shadowOf(home)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void startWithoutPermissionAsksAndToastsTheDenial() {
        ActivityStart start = Robolectric.setupActivity(ActivityStart.class);
        // Without the grant, the click opens the permission library's screen rather than the
        // target.
        start.findViewById(R.id.ll_creation).performClick();
        Intent ask = shadowOf(start).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        TedPermissionActivity asker = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        // Denies both requested permissions; the denial text begins the toast.
        asker.onRequestPermissionsResult(1, shadowOf(asker).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Can't save your work without permission."));
    }

    @Test
    public void startSchedulesDailyRemindersThatOpenTheApp() throws Exception {
        Robolectric.setupActivity(ActivityStart.class);
        // Setting up the start screen schedules two repeating alarms, one for each receiver.
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        Map<String, Integer> hours = new HashMap<>();
        ScheduledAlarm morning = null;
        for (ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // Stores each trigger time as minutes past midnight, keyed by receiver class; for
            // example, 10:00 gives 600.
            hours.put(receiver, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            // Both alarms repeat once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            if (receiver.equals(MorningReceiver.class.getName())) morning = alarm;
        }
        assertEquals(10 * 60, (int) hours.get(MorningReceiver.class.getName()));
        assertEquals(18 * 60, (int) hours.get(EveningReceiver.class.getName()));
        // the alarm goes off: its receiver posts a reminder that opens ActivityStart
        morning.operation.send();
        // Idles so that the receiver's work posted to the main looper runs before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        StatusBarNotification[] posted = shadowOf(manager).getActiveNotifications();
        assertEquals(1, posted.length);
        Notification reminder = posted[0].getNotification();
        // The reminder's channel must exist, since notifications from Android 8.0 on require one.
        assertNotNull(manager.getNotificationChannel(reminder.getChannelId()));
        // Tapping the reminder opens ActivityStart as an activity.
        assertTrue(shadowOf(reminder.contentIntent).isActivity());
        assertEquals(ActivityStart.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void backAsksOnTheExitScreenOnlineAndInADialogOffline() {
        ActivityStart start = Robolectric.setupActivity(ActivityStart.class);
        // Online, back shows a dialog whose positive button finishes the screen.
        start.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());

        // With no network, a fresh start screen asks in a plain message dialog instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start = Robolectric.setupActivity(ActivityStart.class);
        start.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void eeaUserWithoutConsentGetsTheConsentFormOnce() {
        // An EEA user with no saved consent gets the form at start.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        // Pausing and resuming must not show a second form, so exactly one dialog has been shown.
        Robolectric.buildActivity(ActivityStart.class).setup().pause().resume(); // leaves and comes back
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The first-run form cannot be dismissed without a choice.
        assertFalse(shadowOf(form).isCancelable());
        // The negative button saves the consent as set and chooses non-personalised ads.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void homeGalleryPickIsCroppedIntoTheEraser() {
        grantStorage();
        // Cleared so the later check shows that the crop result loaded a new bitmap.
        AppHelper.main_bitmap = null;
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        home.findViewById(R.id.ll_change_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_gallery).performClick();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back a picked file uri in the cache folder as the gallery result.
        shadow.receiveResult(pick.intent, ActivityHome.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "photo.jpg"))));
        // The pick leads straight to a uCrop request whose output goes to ActivityHome.cropPath.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(ActivityHome.cropPath, cropped.getPath());
        // Handing back the crop output loads AppHelper.main_bitmap and starts the eraser.
        shadow.receiveResult(crop.intent, ActivityHome.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertNotNull(AppHelper.main_bitmap);
        assertEquals(ActivityEraser.class.getName(), started(shadow));
    }

    @Test
    public void homeCropsTheCameraShotAfterTheProcessWasKilled() {
        grantStorage();
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        controller.get().findViewById(R.id.ll_change_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
        // The camera output path chosen for this shot, kept so it can be compared after the
        // restart.
        String shot = ActivityHome.cameraPath;
        Bundle saved = new Bundle();
        // Saves the instance state the way the system does before the activity stops.
        controller.pause().saveInstanceState(saved).stop();
        ActivityHome.cameraPath = null; // the process dies while the camera is open
        // A new instance restored from the saved bundle must recover the camera path from it,
        // since the static was cleared.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup(saved).get();
        // Delivers the camera result with request code 102 and no data intent.
        shadowOf(home).callOnActivityResult(102, ActivityHome.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop input is the path of the original shot.
        assertEquals(shot, crop.intent.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI).getPath());
    }

    @Test
    public void homeOpensCreationsAndSettings() {
        grantStorage();
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        // With the permission granted, creations and settings open directly.
        home.findViewById(R.id.ll_my_creation).performClick();
        assertEquals(ActivityFolder.class.getName(), started(shadowOf(home)));
        home.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), started(shadowOf(home)));
    }
}
