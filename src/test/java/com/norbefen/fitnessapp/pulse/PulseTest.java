/*
 * Tests heart-rate measurement on PulseActivity by feeding synthetic NV21 preview frames into the
 * camera through the RecordingCamera shadow, then checks the result screen PulseFinishActivity and
 * the about dialog. RecordingCamera records the camera whose preview started; frame builds buffers
 * sized from that preview, and feed sends one every 33 ms while advancing the main looper clock,
 * so the activity's timers and countdown run on simulated time. Frames with regular dips give a
 * rate of 60000 / period, and frames without a finger trigger the error paths. Before every test
 * the camera, flash and camera permission are granted and the recorded camera is cleared; single
 * tests then take away the flash or the permission.
 */
package com.norbefen.fitnessapp.pulse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.pulse.AboutPulseDialog;
import com.norbefen.fitnessapp.screen.pulse.PulseActivity;
import com.norbefen.fitnessapp.screen.pulse.PulseFinishActivity;
import com.norbefen.fitnessapp.screen.watch_video.WatchVideoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Pulse: measuring with the camera (its shadow fed NV21 frames), the result screen and the about dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PulseTest.RecordingCamera.class)
public class PulseTest {

    /** Remembers the camera whose preview runs, so the test can hand it frames. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Static because the shadow instance is created by Robolectric, not the test; it is reset
         * in the before method so one test never feeds another test's camera.
         */
        static RecordingCamera last;
        /**
         * Preview size is read when the preview starts and fixes the frame buffer size in frame.
         */
        static Camera.Size size;

        @Implementation
        protected void startPreview() {
            // The real shadow's preview start runs first, so isPreviewing and the parameters are
            // in place before they are recorded.
            super.startPreview();
            last = this;
            size = getParameters().getPreviewSize();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void cameraWithFlashAndPermission() {
        RecordingCamera.last = null;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** An NV21 frame: Y=82 is a lit finger (red 255), Y=60 its dip at a beat (229), Y=16 with V=128 no finger (0). */
    private static byte[] frame(int y, int v) {
        // NV21 holds a full-size Y plane and then interleaved V,U pairs at quarter resolution,
        // giving width*height*3/2 bytes; a 640x480 preview needs 307200 Y bytes and 460800 in all.
        int pixels = RecordingCamera.size.width * RecordingCamera.size.height;
        byte[] f = new byte[pixels * 3 / 2];
        Arrays.fill(f, 0, pixels, (byte) y);
        for (int k = pixels; k < f.length; k += 2) {
            f[k] = (byte) v;
            // Every pair gets V first and a fixed U of 90.
            f[k + 1] = (byte) 90;
        }
        return f;
    }

    /** 30 frames a second for ms: a finger with a 100 ms dip every period ms, or no finger when period is 0. */
    private static void feed(int period, int ms) {
        byte[] bright = frame(82, 240), dip = frame(60, 240), dark = frame(16, 128);
        // One frame per 33 ms: 3500 ms gives 107 frames. With period 750 a dip starts every 750
        // ms, i.e. 60000 / 750 = 80 beats a minute, and 500 gives 120.
        for (int t = 0; t < ms; t += 33) {
            // Frames are sent only while previewing, so once the screen stops the camera the loop
            // just advances time.
            if (RecordingCamera.last.isPreviewing())
                RecordingCamera.last.invokePreviewCallback(period == 0 ? dark : t % period < 100 ? dip : bright);
            // Moves the main looper clock forward, which runs any delayed callbacks that fall
            // within that 33 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(33));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Idles first so pending fragment transactions are committed before the dialog is looked
        // up by tag.
        idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ActivityController<PulseActivity> pulseScreen() {
        return Robolectric.buildActivity(PulseActivity.class).setup();
    }

    @Test
    public void fingerWithPulseFromWarmUpListGivesItsRateOnResult() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnWarmUp).performClick();
        idleMainLooper();
        RecyclerView list = main.findViewById(R.id.rv);
        // Position 0 of the warm-up list is expected to open the pulse screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PulseActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PulseActivity> controller = Robolectric.buildActivity(PulseActivity.class, intent).setup();
        PulseActivity pulse = controller.get();
        pulse.findViewById(R.id.btnStart).performClick();
        feed(750, 3500); // 80 bpm; the first reading comes after 3 s and starts the 10 s countdown
        assertEquals(View.VISIBLE, pulse.findViewById(R.id.rlProgress).getVisibility());
        feed(750, 10000);
        // The 10 s countdown has run out, so the camera is expected to be released and the video
        // dialog shown.
        assertTrue(RecordingCamera.last.isReleased());

        DialogFragment video = dialog(pulse, WatchVideoDialog.Companion.getTAG());
        video.requireView().findViewById(R.id.btnOpen).performClick();
        controller.pause().resume(); // the video's own screen covered the pulse screen
        intent = shadowOf(pulse).getNextStartedActivity();
        assertTrue(pulse.isFinishing());
        Activity result = Robolectric.buildActivity(PulseFinishActivity.class, intent).setup().get();
        // The rate read from the frames must land within 4 of 80.
        assertEquals(80, Integer.parseInt(text(result, R.id.tvBpm)), 4);
    }

    @Test
    public void noOrLostFingerRestartsAndSubscriberSkipsTheVideo() {
        PulseActivity pulse = pulseScreen().get();
        pulse.findViewById(R.id.btnStart).performClick();
        // 300 ms of frames with no finger give the finger error, show the start button again and
        // release the camera.
        feed(0, 300);
        assertEquals(pulse.getString(R.string.pulse_error_finger), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pulse.findViewById(R.id.btnStart).getVisibility());
        assertTrue(RecordingCamera.last.isReleased());

        // Lost during the countdown: the countdown stops too.
        pulse.findViewById(R.id.btnStart).performClick();
        // 4000 ms is past the first reading at 3 s, so the countdown is running when the finger is
        // lost for 100 ms.
        feed(750, 4000);
        feed(0, 100);
        assertEquals(View.INVISIBLE, pulse.findViewById(R.id.rlProgress).getVisibility());
        // 11 s with no finger is longer than the countdown, yet neither the video dialog nor the
        // result screen may appear.
        feed(0, 11000);
        assertNull(dialog(pulse, WatchVideoDialog.Companion.getTAG()));
        assertNull(shadowOf(pulse).getNextStartedActivity());

        // The subscription is written through the screen's storage, and a new pulse screen is
        // built after it.
        pulse.getKeyStorage().setSubscribe(true);
        PulseActivity subscriber = pulseScreen().get();
        subscriber.findViewById(R.id.btnStart).performClick();
        // 13500 ms covers the 3 s first reading and the 10 s countdown; without the video dialog
        // the result starts straight away, expected near 120 (within 6).
        feed(500, 13500);
        assertNull(dialog(subscriber, WatchVideoDialog.Companion.getTAG()));
        Intent intent = shadowOf(subscriber).getNextStartedActivity();
        assertEquals(120, intent.getIntExtra(PulseFinishActivity.EXTRA_PULSE, 0), 6);
    }

    @Test
    public void noCameraFlashOrPermissionMeasuresNothing() {
        // Without a flash the screen finishes at once with the pulse error toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        assertTrue(pulseScreen().get().isFinishing());
        assertEquals(app.getString(R.string.pulse_error), ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PulseActivity pulse = pulseScreen().get();
        pulse.findViewById(R.id.btnStart).performClick();
        // With the permission denied, start must request it rather than open the camera.
        assertNull(RecordingCamera.last);
        assertNotNull(shadowOf(pulse).getLastRequestedPermission());
        // Reporting a denial must show the toast saying the permission is needed.
        pulse.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.pulse_permission_need), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultShowsZoneAndSaveShowsItAsLastPulse() {
        Activity result = Robolectric.buildActivity(PulseFinishActivity.class,
                new Intent(app, PulseFinishActivity.class).putExtra(PulseFinishActivity.EXTRA_PULSE, 75)).setup().get();
        assertEquals("75", text(result, R.id.tvBpm));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ivNormal).getVisibility());
        // Saving finishes the result screen; a new pulse screen must then show 75 as the last
        // reading.
        result.findViewById(R.id.btnSave).performClick();
        assertTrue(result.isFinishing());
        assertEquals("75", text(pulseScreen().get(), R.id.tvLastBpm));
    }

    @Test
    public void zonesSplitBelow60AndAbove90() {
        // Boundary rates: 59 is small, 60 and 90 are normal, 91 is big.
        int[][] cases = {{59, R.id.ivSmall}, {60, R.id.ivNormal}, {90, R.id.ivNormal}, {91, R.id.ivBig}};
        for (int[] c : cases) {
            Activity result = Robolectric.buildActivity(PulseFinishActivity.class,
                    new Intent(app, PulseFinishActivity.class).putExtra(PulseFinishActivity.EXTRA_PULSE, c[0])).setup().get();
            for (int zone : new int[]{R.id.ivSmall, R.id.ivNormal, R.id.ivBig})
                assertEquals(c[0] + "", zone == c[1], result.findViewById(zone).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aboutShowsOnFirstVisitAndFromInfoIcon() {
        String tag = AboutPulseDialog.Companion.getTAG();
        PulseActivity first = pulseScreen().get();
        // The about dialog opens by itself on the first visit and closes with continue.
        DialogFragment about = dialog(first, tag);
        about.requireView().findViewById(R.id.btnContinue).performClick();
        assertNull(dialog(first, tag));

        PulseActivity again = pulseScreen().get();
        // A second screen must not show it again until the info icon is tapped; its close button
        // then dismisses it.
        assertNull(dialog(again, tag));
        again.findViewById(R.id.ivAbout).performClick();
        dialog(again, tag).requireView().findViewById(R.id.ivClose).performClick();
        assertNull(dialog(again, tag));
    }
}
