package com.norbefen.fitnessapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norbefen.fitnessapp";
  // Placeholder key in the UUID form AppMetrica's activate requires
  public static final String APPMETRICA_KEY = "00000000-0000-0000-0000-000000000000";
}
