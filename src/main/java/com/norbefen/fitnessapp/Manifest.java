/*
 * Declares the app's cloud-to-device messaging permission name as a constant string.
 */
package com.norbefen.fitnessapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.norbefen.fitnessapp.permission.C2D_MESSAGE";
    }
}
