/*
 * Runs the fitness test from the first row of the article tab and reads each shipped article
 * through its detail screens, using Flow's tab, row, start and next to move between activities.
 * fitnessTest answers all twenty questions and checks the verdict, the dial, the video dialog and
 * sharing. verdictBands starts the finish screen directly at each band's edge counts. readArticles
 * steps forward through the four articles and then back once.
 */
package com.norbefen.fitnessapp.workout;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.screen.article.DetailActivity;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.test.TestActivity;
import com.norbefen.fitnessapp.screen.test.TestFinishActivity;
import com.norbefen.fitnessapp.screen.test.TestOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norbefen.fitnessapp.workout.Flow.*;
import static org.junit.Assert.*;

/** The fitness test from the article list's test row, and reading the shipped articles. */
@RunWith(RobolectricTestRunner.class)
public class FitnessTestAndArticlesTest {

    @Test
    public void fitnessTest() throws Exception {
        MainActivity main = tab(R.id.btnArticle);
        row(main.findViewById(R.id.rv), 0).performClick();
        TestOverviewActivity overview = start(TestOverviewActivity.class, next(main));
        overview.findViewById(R.id.btnStart).performClick();
        TestActivity test = start(TestActivity.class, next(overview));
        // Starting the test finishes the overview screen.
        assertTrue(overview.isFinishing());

        String[] questions = test.getResources().getStringArray(R.array.question);
        assertEquals(questions[0], text(test, R.id.tvText));
        assertEquals("Question 1/20", text(test, R.id.tvQuestion));
        // On the first question, Yes and then No are both tapped before Continue.
        test.findViewById(R.id.cvYes).performClick();
        test.findViewById(R.id.cvNo).performClick();
        test.findViewById(R.id.btnContinue).performClick();
        // Questions 2 to 10 get Yes, 11 to 15 Don't know and 16 to 20 No; after the twentieth
        // Continue, the test screen finishes.
        for (int i = 1; i < 20; i++) {
            assertEquals(questions[i], text(test, R.id.tvText));
            test.findViewById(i <= 9 ? R.id.cvYes : i < 15 ? R.id.cvDontKnow : R.id.cvNo).performClick();
            test.findViewById(R.id.btnContinue).performClick();
        }
        assertTrue(test.isFinishing());

        TestFinishActivity finish = start(TestFinishActivity.class, next(test));
        assertEquals("Good shape", text(finish, R.id.tvTitle));
        // The result dial turns 60 degrees per band, so the second band sits at 60.
        assertEquals(60f, finish.findViewById(R.id.ivResult).getRotation(), 0f);
        // Open dismisses the video offer.
        dialog(finish, "WatchVideoDialog").findViewById(R.id.btnOpen).performClick();
        assertNull(dialog(finish, "WatchVideoDialog"));

        // Sharing gives a non-empty result and brings up the image dialog.
        assertTrue(share(finish).length() > 0);
        assertNotNull(dialog(finish, "ImageDialog"));
    }

    /** The verdict and the dial agree at each band's edges; a subscriber gets no video. */
    @Test
    public void verdictBands() {
        // This screen is started without an intent, only to supply a context and its key storage.
        // Marking the user as subscribed keeps the video dialog away.
        TestActivity test = start(TestActivity.class, null);
        test.keyStorage.setSubscribe(true);
        // The counts come in pairs at each band's lower and upper edge, so i / 2 is the band: 4
        // and 9 give band 1, Good shape, at 60 degrees.
        int[] counts = {0, 3, 4, 9, 10, 17, 18, 20};
        String[] titles = {"Excellent shape", "Good shape", "Fair shape", "Needs attention"};
        for (int i = 0; i < counts.length; i++) {
            TestFinishActivity finish = start(TestFinishActivity.class, TestFinishActivity.Companion.makeIntent(test, counts[i]));
            assertEquals(titles[i / 2], text(finish, R.id.tvTitle));
            assertEquals(60f * (i / 2), finish.findViewById(R.id.ivResult).getRotation(), 0f);
            assertNull(dialog(finish, "WatchVideoDialog"));
        }
    }

    @Test
    public void readArticles() {
        MainActivity main = tab(R.id.btnArticle);
        RecyclerView rv = main.findViewById(R.id.rv);
        // Row 0 is the test row, so the articles start at row 1.
        String[] titles = {"Walk a little more every day", "Drink water through the day",
                "Why a warm-up matters", "Sleep is part of training"};
        for (int i = 0; i < 4; i++) {
            View item = row(rv, i + 1);
            assertEquals(titles[i], text(item, R.id.tvTitle));
            assertNotNull(((ImageView) item.findViewById(R.id.ivImage)).getDrawable());
        }
        assertEquals(5, rv.getAdapter().getItemCount());
        row(rv, 1).performClick();
        Intent intent = next(main);
        // Each pass builds the detail screen from the last queued intent and checks that the arrow
        // at its end is hidden. It then taps Next, or Prev on the fourth article, to queue the
        // following intent.
        for (int i = 0; i < 4; i++) {
            DetailActivity detail = start(DetailActivity.class, intent);
            String title = titles[i];
            // Waits until the title matches and the body holds more than 100 characters.
            waitFor(() -> title.equals(text(detail, R.id.tvTitleArticle)) && text(detail, R.id.tvText).length() > 100);
            assertNotNull(((ImageView) detail.findViewById(R.id.ivHead)).getDrawable());
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, detail.findViewById(R.id.btnPrev).getVisibility());
            assertEquals(i == 3 ? View.INVISIBLE : View.VISIBLE, detail.findViewById(R.id.btnNext).getVisibility());
            detail.findViewById(i < 3 ? R.id.btnNext : R.id.btnPrev).performClick();
            intent = next(detail);
            assertTrue(detail.isFinishing());
        }
        // The Prev tapped on the fourth article leads back to the third.
        DetailActivity back = start(DetailActivity.class, intent);
        waitFor(() -> titles[2].equals(text(back, R.id.tvTitleArticle)));
    }
}
