package com.norbefen.fitnessapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The start, not a test: runs the app in its host (Robolectric) from the launcher activity with the
 * real App, lets delays pass, follows the activities it starts and prints each screen's visible texts
 * (a screenshot of each goes to target/screens). -Dclicks=id,id,... clicks views by id, one after
 * another, in the screen or dialog on top, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // As a device does at process start (Robolectric creates providers only when first used).
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".lifecycle-process").close();
        // A phone with a camera and its flash, whose user allows the camera when asked.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Its media player plays the app's sounds (each taken as a minute long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String[] clicks = System.getProperty("clicks", "").split(",");
        int click = 0, screen = 0;
        // The back stack: a finished screen returns to the one below it, with its result.
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        Deque<Integer> requests = new ArrayDeque<>();
        int request = -1;
        while (true) {
            if (intent != null && intent.getComponent() == null) {
                System.out.println("-- leaves the app: " + intent);
                intent = null;
            }
            boolean started = intent != null;
            if (started) {
                if (!stack.isEmpty()) stack.peek().pause();
                requests.push(request);
                stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup());
            } else if (click < clicks.length && !clicks[click].isEmpty()) {
                String id = clicks[click++];
                View view = find(stack.peek().get(), id);
                System.out.println("-- click " + id + (view == null ? ": not on screen" : ""));
                if (view != null) view.performClick();
            } else {
                break;
            }
            idleMainLooper(3, TimeUnit.SECONDS);
            Activity activity = stack.peek().get();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            intent = next == null ? null : next.intent;
            request = next == null ? -1 : next.requestCode;
            while (intent == null && activity.isFinishing() && stack.size() > 1) {
                stack.pop().destroy();
                int code = requests.pop();
                if (code >= 0) shadowOf(stack.peek().get()).receiveResult(activity.getIntent(),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                activity = stack.peek().resume().get();
                started = true;
                idleMainLooper(3, TimeUnit.SECONDS);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (started || intent == null) show(++screen, activity, dialog != null && dialog.isShowing() ? dialog : null);
        }
    }

    private static View find(Activity activity, String id) {
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
        if (view == null) view = activity.findViewById(res);
        // A tap lands on the nearest clickable view, as on a list row's picture.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    private static void show(int screen, Activity activity, Dialog dialog) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        texts(activity.getWindow().getDecorView());
        View top = activity.getWindow().getDecorView();
        if (dialog != null) {
            System.out.println("== dialog on top");
            top = dialog.getWindow().getDecorView();
            texts(top);
        }
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        if (top.getWidth() > 0 && top.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
            top.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void texts(View view) {
        if (!view.isShown()) return;
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + (id == null ? "" : id + ": ") + ((TextView) view).getText());
        else if (id != null && view.isClickable() && view instanceof ImageView)
            System.out.println("  " + id + " [image]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
    }
}
