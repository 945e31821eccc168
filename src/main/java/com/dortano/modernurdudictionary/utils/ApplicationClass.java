/*
 * Keeps the process-wide state as static fields, so every screen reads and writes the same values
 * until the process ends. onCreate stores the instance that the keyboard preference look-up needs,
 * so those methods work only after the Application has been created.
 */
package com.dortano.modernurdudictionary.utils;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * The app's Application, holding the state that the screens share.
 */
public class ApplicationClass extends Application {
    /**
     * The search mode: exactly one is true, English to Urdu at the start.
     */
    public static boolean enToUr = true, urToEn, roman;
    /**
     * The lang_type of the suggestion opened last.
     */
    public static boolean isLangTypeZero, isLangTypeOne, isLangTypeTwo;
    public static boolean otherScreenOpen, openWordDetail;
    /**
     * True while the custom keyboard is up: the next Back hides it instead of leaving the screen.
     */
    public static boolean keyboardShown;
    public static String nativeMessage;
    /**
     * The AES key of the dictionary's encrypted fields.
     */
    public static String databaseKey = "Mud2Dict#Key1604";

    private static ApplicationClass instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static boolean isCustomKeyboardEnabled() {
        // Read fresh from the default shared preferences on each call and false while the key was
        // never written; KeyboardTest writes it before the screen starts.
        return PreferenceManager.getDefaultSharedPreferences(instance).getBoolean("useCustomKeyboard", false);
    }

    public static boolean isSystemKeyboard() {
        return !isCustomKeyboardEnabled();
    }
}
