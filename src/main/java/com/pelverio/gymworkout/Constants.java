/*
 * Holds the shared preferences file name, its key names and default body values, plus the asset
 * path parts used to locate GIFs.
 */
package com.pelverio.gymworkout;

import java.text.SimpleDateFormat;

public class Constants {
    public static String MY_PREF = "my_prefs";
    /**
     * Default body values used when no weight or height has been stored.
     */
    static int DEFAULT_KG = 50;
    static float DEFAULT_METER = 1.524f;
    static String LEVEL_TYPE = "level_type";
    static String isSound = "isSound";
    static String isMute = "isMute";
    static String BMI = "bmi";
    static String ISKG = "inKg";
    static String ISIN = "inIn";
    static String KG = "KG";
    static String METER = "METER";
    static String REST_TIME = "restTime";
    static String COUNT_DOWN_TIME = "countDownTime";
    public static String ASSET_GIF_PATH = "file:///android_asset/gifs/";
    public static String EXTENSION = ".gif";
    /**
     * The reminder time, saved as text made by simpleDateFormat.
     */
    public static String REMINDER_TIME = "reminderTime";
    /**
     * Twelve-hour pattern with an AM/PM marker, for example "07:05 PM", used to write and read
     * REMINDER_TIME.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");


}
