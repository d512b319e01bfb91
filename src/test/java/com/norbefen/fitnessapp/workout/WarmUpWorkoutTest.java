/*
 * Drives the warm-up tab under Robolectric with the Flow helpers, covering the program cards on
 * the main screen, the exercise list, the timed training screen and the ending screen. Each test
 * starts from a new MainActivity. training() builds TrainingActivity through a controller kept in
 * a static field, so workoutControls can later send that screen to the background and back. idle()
 * moves the main looper's clock forward by whole seconds, so countdowns, the rest dialog and the
 * spoken text can be checked at exact moments.
 */
package com.norbefen.fitnessapp.workout;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.screen.exercises.ExercisesActivity;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity;
import com.norbefen.fitnessapp.screen.workout.EndingActivity;
import com.norbefen.fitnessapp.screen.workout.TrainingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifDrawable;

import static com.norbefen.fitnessapp.workout.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking, previewing, doing and finishing a warm-up program on the shipped content. */
@RunWith(RobolectricTestRunner.class)
public class WarmUpWorkoutTest {

    @Test
    public void pickProgram() {
        // The loop reads the program cards at list positions 1 to 4 and checks each card's title,
        // duration, exercise count and image.
        MainActivity main = tab(R.id.btnWarmUp);
        RecyclerView rv = main.findViewById(R.id.rv);
        String[] titles = {"Morning warm-up", "Before a workout", "Back exercises", "Abs"};
        int[] sizes = {8, 8, 7, 6};
        for (int p = 1; p <= 4; p++) {
            View card = row(rv, p);
            assertEquals(titles[p - 1], text(card, R.id.tvTitle));
            assertEquals(sizes[p - 1] + " min", text(card, R.id.tvMin));
            assertEquals(sizes[p - 1] + " exercises", text(card, R.id.tvExercises));
            // p > 2 picks out the premium cards: positions 3 and 4 must show the badge, and
            // positions 1 and 2 must hide it with GONE.
            assertEquals(p > 2 ? View.VISIBLE : View.GONE, card.findViewById(R.id.ivPremium).getVisibility());
            assertNotNull(((ImageView) card.findViewById(R.id.ivBG)).getDrawable());
        }
        // A free card opens the exercise list directly, and a null second next() shows that no
        // other screen was started.
        row(rv, 1).performClick();
        assertEquals(ExercisesActivity.class.getName(), next(main).getComponent().getClassName());
        assertNull(next(main));

        // A premium card without a subscription starts the subscribe screen and then the exercise
        // list, in that order, which is the order openProgram relies on.
        row(rv, 3).performClick();
        assertEquals(SubscribeActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(ExercisesActivity.class.getName(), next(main).getComponent().getClassName());

        // Once the subscription flag is set in the screen's key storage, the same card skips the
        // subscribe screen.
        main.getKeyStorage().setSubscribe(true);
        row(rv, 3).performClick();
        assertEquals(ExercisesActivity.class.getName(), next(main).getComponent().getClassName());
        assertNull(next(main));
    }

    @Test
    public void previewProgram() {
        ExercisesActivity free = start(ExercisesActivity.class, openProgram(1));
        assertNull(dialog(free, "WatchVideoDialog"));

        // Program 3 has seven exercises. Its first two rows show entries 2 and 3 of the exercises
        // string array, one timed in seconds and one counted in reps.
        ExercisesActivity exercises = start(ExercisesActivity.class, openProgram(3));
        assertEquals("Back exercises", text(exercises, R.id.tvTitle));
        String[] names = exercises.getResources().getStringArray(R.array.exercises);
        RecyclerView list = exercises.findViewById(R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        View timed = row(list, 0), counted = row(list, 1);
        assertEquals(names[2], text(timed, R.id.tvTitle));
        assertEquals("20 sec", text(timed, R.id.tvReps));
        assertEquals(names[3], text(counted, R.id.tvTitle));
        assertEquals("x 10", text(counted, R.id.tvReps));
        assertTrue(((ImageView) timed.findViewById(R.id.giv)).getDrawable() instanceof GifDrawable);

        // On this program the video dialog is open. Pressing its open button sets the
        // premium-workout flag in key storage and closes the dialog.
        View video = dialog(exercises, "WatchVideoDialog");
        assertFalse(exercises.keyStorage.isHasPremiumWorkout());
        video.findViewById(R.id.btnOpen).performClick();
        assertTrue(exercises.keyStorage.isHasPremiumWorkout());
        assertNull(dialog(exercises, "WatchVideoDialog"));

        // Next starts the training screen and finishes this one.
        exercises.findViewById(R.id.btnNext).performClick();
        Intent training = next(exercises);
        assertEquals(TrainingActivity.class.getName(), training.getComponent().getClassName());
        assertTrue(exercises.isFinishing());
    }

    /** The morning program: 30 s of jumping jacks, a 30 s break, then 20 s of the next exercise. */
    @Test
    public void doWorkout() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        TrainingActivity training = training();
        String[] names = training.getResources().getStringArray(R.array.exercises);
        assertEquals(names[0], text(training, R.id.tvTitle));
        assertEquals("Exercise 1 of 8", text(training, R.id.tvExercises));
        assertEquals("Next: " + names[1], text(training, R.id.tvNext));
        assertTrue(((ImageView) training.findViewById(R.id.giv)).getDrawable() instanceof GifDrawable);
        // After one simulated second the 30 s countdown shows 00:29, or 00:28 depending on where
        // the first tick falls. By then the name and length have been spoken.
        idle(1);
        assertTrue(text(training, R.id.tvReps).matches("00:2[89]"));
        assertEquals(names[0] + " 30 seconds", speech());

        // At 31 s the countdown has ended, and the rest dialog shows the next exercise and its 20
        // s length.
        idle(30);
        View relax = dialog(training, "RelaxDialog");
        assertEquals(names[1], text(relax, R.id.tvTitle));
        assertEquals("20 sec", text(relax, R.id.tvReps));
        // Ten seconds into the 30 s break the rest timer reads 30 − 10 = 00:20, or 00:19 with one
        // tick of slack.
        idle(10);
        assertTrue(text(relax, R.id.tvTime).matches("00:(19|20)"));
        // Another 21 s runs past the end of the break: the dialog is gone, exercise 2 has started,
        // and its name and 20 seconds have been spoken.
        idle(21);
        assertNull(dialog(training, "RelaxDialog"));
        assertEquals("Exercise 2 of 8", text(training, R.id.tvExercises));
        assertEquals(names[1] + " 20 seconds", speech());
        // One second into exercise 2, its 20 s countdown reads 00:19 or 00:18.
        idle(1);
        assertTrue(text(training, R.id.tvReps).matches("00:1[89]"));
    }

    @Test
    public void workoutControls() throws Exception {
        TrainingActivity training = training();
        String[] names = training.getResources().getStringArray(R.array.exercises);
        training.findViewById(R.id.ibPlayPause).performClick();
        GifDrawable gif = (GifDrawable) ((ImageView) training.findViewById(R.id.giv)).getDrawable();
        assertFalse(gif.isPlaying());
        controller.pause().stop().start().resume();  // leaving and coming back keeps it paused
        // 40 s is longer than the 30 s exercise, so a countdown that kept running would have
        // opened the rest dialog by now.
        idle(40);
        assertNull(dialog(training, "RelaxDialog"));
        training.findViewById(R.id.ibPlayPause).performClick();
        assertTrue(gif.isPlaying());

        // Two seconds after resuming, Next leaves exercise 1 before its countdown ends, and the
        // screen then goes through another background cycle.
        idle(2);
        training.findViewById(R.id.ibNext).performClick();
        controller.pause().stop().start().resume();
        idle(31);  // one 30 s rest; the first exercise's countdown, cut short by Next, opens no second
        assertNull(dialog(training, "RelaxDialog"));
        assertEquals("Exercise 2 of 8", text(training, R.id.tvExercises));
        // Each exercise's whistle is released when the next one starts.
        Field whistle = TrainingActivity.class.getDeclaredField("mediaPlayerWhistle");
        whistle.setAccessible(true);
        // Holds on to exercise 2's whistle player so the test can later check that it was
        // released.
        MediaPlayer second = (MediaPlayer) whistle.get(training);
        // Two rounds of Next and Skip move from exercise 2 to exercise 4, which is counted and
        // shown as x 10.
        for (int i = 2; i <= 3; i++) {
            training.findViewById(R.id.ibNext).performClick();
            dialog(training, "RelaxDialog").findViewById(R.id.btnSkip).performClick();
        }
        assertEquals(names[3], text(training, R.id.tvTitle));
        assertEquals("x 10", text(training, R.id.tvReps));
        // END is the state the shadow player enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        // Exercise 4 is counted rather than timed, so 60 s of idling leaves the screen on exercise
        // 4.
        idle(60);
        assertEquals("Exercise 4 of 8", text(training, R.id.tvExercises));
        // Previous goes back to exercise 3 and speaks its name and 20 seconds again.
        training.findViewById(R.id.ibPrevious).performClick();
        assertEquals(names[2], text(training, R.id.tvTitle));
        assertEquals(names[2] + " 20 seconds", speech());

        // Both toggles are stored in key storage. With voice off, moving to exercise 4 speaks
        // nothing, so the last spoken text is still exercise 3's.
        training.findViewById(R.id.ivMusic).performClick();
        training.findViewById(R.id.ivVoice).performClick();
        assertFalse(training.keyStorage.isMusicEnabled());
        assertFalse(training.keyStorage.isVoiceEnabled());
        training.findViewById(R.id.ibNext).performClick();
        dialog(training, "RelaxDialog").findViewById(R.id.btnSkip).performClick();
        assertEquals(names[3], text(training, R.id.tvTitle));
        assertEquals(names[2] + " 20 seconds", speech());

        // Back opens the exit dialog. Continue closes it and keeps the screen, while Exit finishes
        // the screen.
        training.onBackPressed();
        dialog(training, "ExitDialog").findViewById(R.id.btnContinue).performClick();
        assertNull(dialog(training, "ExitDialog"));
        assertFalse(training.isFinishing());
        training.onBackPressed();
        dialog(training, "ExitDialog").findViewById(R.id.btnExit).performClick();
        assertTrue(training.isFinishing());
    }

    @Test
    public void finishWorkout() throws Exception {
        TrainingActivity training = training();
        // Seven rounds of Next and Skip move from exercise 1 to exercise 8, the last one, whose
        // next label says so.
        for (int i = 1; i < 8; i++) {
            training.findViewById(R.id.ibNext).performClick();
            dialog(training, "RelaxDialog").findViewById(R.id.btnSkip).performClick();
        }
        assertEquals("Last exercise", text(training, R.id.tvNext));
        // Next on the last exercise starts the ending screen. Its totals may not be filled in yet
        // when it opens, so waitFor polls until both read 8.
        training.findViewById(R.id.ibNext).performClick();
        EndingActivity ending = start(EndingActivity.class, next(training));
        waitFor(() -> "8".equals(text(ending, R.id.tvExercises)) && "8".equals(text(ending, R.id.tvMin)));

        // share returns the image file it wrote, and decoding that file proves it holds a bitmap.
        // The share step also leaves the image dialog showing.
        assertNotNull(BitmapFactory.decodeFile(share(ending).getPath()));
        assertNotNull(dialog(ending, "ImageDialog"));

        // Save raises the saved workout count from 0 to 1 and starts the main screen with the
        // event finish_workout, which opens on the warm-up tab.
        assertEquals(0, ending.keyStorage.getCountWorkout());
        ending.findViewById(R.id.btnSave).performClick();
        assertEquals(1, ending.keyStorage.getCountWorkout());
        Intent back = next(ending);
        assertEquals("finish_workout", back.getStringExtra("event"));
        MainActivity main = start(MainActivity.class, back);
        assertEquals("Warm-up", text(main, R.id.tvTitle));
    }

    /**
     * Captured when the test instance is created, before doWorkout changes the JVM-wide default
     * zone, and put back after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Static so that training() can pass the controller to workoutControls for lifecycle calls.
     * Each call to training() replaces it.
     */
    private static ActivityController<TrainingActivity> controller;

    private static TrainingActivity training() {
        // Every media source reports a 60000 ms length and no preparation delay. Without
        // registered media info, the shadow player rejects sources it does not know.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ExercisesActivity exercises = start(ExercisesActivity.class, openProgram(1));
        exercises.findViewById(R.id.btnNext).performClick();
        // Built through a controller instead of Flow.start, so the test can drive pause, stop,
        // start and resume later.
        controller = Robolectric.buildActivity(TrainingActivity.class, next(exercises)).setup();
        TrainingActivity training = controller.get();
        // Delivers onInit(SUCCESS) to the screen's listener so that speech is treated as ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return training;
    }

    private static void idle(int seconds) {
        // Runs the main-looper tasks that fall due within the given number of seconds of fake
        // clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String speech() {
        // Returns the text last passed to speak on the newest TextToSpeech instance.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }
}
