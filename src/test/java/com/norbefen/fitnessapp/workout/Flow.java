package com.norbefen.fitnessapp.workout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.screen.main.MainActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Walks the app's own screens for the warm-up, test and article tests. */
final class Flow {
    private Flow() { }

    /** Lets the main looper and the background (Rx, Room) threads run until the value shows up. */
    static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
        return null;
    }

    /** Starts the screen the intent names, which must be of the type. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen switched to the tab of the given bottom button. */
    static MainActivity tab(int button) {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The row at the adapter position of the list, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        return waitFor(() -> {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            if (holder == null) rv.scrollToPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    /** Clicks the program card at the position (1..4 below the pulse row) and returns its exercises screen. */
    static Intent openProgram(int position) {
        MainActivity main = tab(R.id.btnWarmUp);
        row(main.findViewById(R.id.rv), position).performClick();
        Intent intent = next(main);
        return intent.getComponent().getClassName().endsWith("SubscribeActivity") ? next(main) : intent;
    }

    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of the dialog fragment shown with the tag, or null. */
    static View dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /**
     * Clicks Share and returns the image it offers through the FileProvider. The provider caches its
     * paths statically and the host gives each test a new data dir, so the cache is cleared first.
     */
    static File share(Activity activity) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity.findViewById(R.id.btnShare).performClick();
        Uri uri = next(activity).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".FileProvider", uri.getAuthority());
        File[] images = new File(activity.getCacheDir(), "images").listFiles();
        assertEquals(1, images.length);
        assertTrue(uri.getPath().endsWith("/images/" + images[0].getName()));
        return images[0];
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
