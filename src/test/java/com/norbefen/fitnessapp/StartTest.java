/*
 * Runs a fresh install's start under Robolectric one screen at a time. Each activity is built from
 * the intent the previous one started, so a routing change shows up as a wrong class name. The
 * main looper is idled between steps so that posted work and delays take effect.
 */
package com.norbefen.fitnessapp;

import android.app.Activity;
import android.content.Intent;

import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.onboard.OnBoardActivity;
import com.norbefen.fitnessapp.screen.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The launch on a fresh install: splash, onboarding, then the main screen with its pedometer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsThroughOnboardingToMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper two seconds so the splash's delayed work runs before its
        // started intent is read.
        idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity onboard = Robolectric.buildActivity(OnBoardActivity.class, next).setup().get();
        // Two clicks on btnNext: the first moves onboarding to its next page, and the second
        // starts the main screen.
        onboard.findViewById(R.id.btnNext).performClick();
        onboard.findViewById(R.id.btnNext).performClick();
        idleMainLooper();
        next = shadowOf(onboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleMainLooper();
        assertNotNull(main.findViewById(R.id.tvSteps));
        // Reaching main through onboarding must have cleared the first-launch flag.
        assertFalse(main.getKeyStorage().isFirstLaunch());
    }
}
