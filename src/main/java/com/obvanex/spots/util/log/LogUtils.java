/*
 * Filters log messages by category bit flags and writes them either to logcat or, when file
 * logging is on, to a microlog4android file logger together with the thread id and category name.
 * The static switches loggingEnabled and fileLoggingEnabled gate everything: log and logTime print
 * only while logging is on. The file name that initFileLogger creates is kept so that
 * sendLogFileToMail can attach that same file.
 */
package com.obvanex.spots.util.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.util.FileSystem;
import com.obvanex.spots.util.PackageUtils;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.appender.FileAppender;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.google.code.microlog4android.format.PatternFormatter;
import com.google.code.microlog4android.repository.DefaultLoggerRepository;

public class LogUtils {

    /**
     * Each category is a distinct bit, so categories can be combined into one mask; flagNames maps
     * each single bit to a readable tag.
     */
    public static final int FLAG_SHOW_MOVEMENT = 1 << 0,
            FLAG_SHOW_CONTACTS_SPOTS = 1 << 1,
            FLAG_SHOW_PHONE_SPOT = 1 << 2,
            FLAG_SHOW_APPS_SPOT = 1 << 17,
            FLAG_SHOW_API_REQUESTS = 1 << 3,
            FLAG_SHOW_SMS_PROVIDER = 1 << 4,
            FLAG_SHOW_CALLS_PROVIDER = 1 << 5,
            FLAG_SHOW_DATA_FLOW = 1 << 6,
            FLAG_SHOW_CONNECTION = 1 << 7,
            FLAG_SHOW_DATABASE = 1 << 8,
            FLAG_SHOW_PHOTO_UPLOAD = 1 << 9,
            FLAG_SHOW_SYNCER = 1 << 10,
            FLAG_SHOW_NOTIFICATIONS = 1 << 12,
            FLAG_SHOW_GCM_FLOW = 1 << 13,
            FLAG_SHOW_APP_FLOW = 1 << 14,
            FLAG_SHOW_ANALYTICS = 1 << 15,
            FLAG_SHOW_HTTP_HEADERS = 1 << 16,
            FLAG_SHOW_USER_DATA = 1 << 18,
            FLAG_SHOW_UI_DATA = 1 << 19,
            FLAG_SHOW_GAMES_SPOT = 1 << 20,
            FLAG_SHOW_GALLERY_SPOT = 1 << 21,
            FLAG_SHOW_UPGRADE = 1 << 22;

    private static boolean loggingEnabled = false;
    private static boolean fileLoggingEnabled = false;

    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /**
     * Built lazily by initFlagNames on the first message that passes shouldLog.
     */
    private static SparseArray<String> flagNames;

    private static Logger fileLogger;

    /**
     * Only three categories pass the mask. API_REQUESTS (8) & 16424 is 8, so it is logged, while
     * DATABASE (256) & 16424 is 0, so it is dropped even with logging on.
     */
    public static boolean shouldLog(int flag) {
        return loggingEnabled &&
                (flag & (FLAG_SHOW_APP_FLOW | FLAG_SHOW_CALLS_PROVIDER | FLAG_SHOW_API_REQUESTS)) != 0;
    }

    public static void logTime(String message) {
        if (loggingEnabled) {
            Log.d("Time", "$$" + System.currentTimeMillis() + " timestamp tracking - " + message);
        }
    }

    public static void log(int level, int flag, String tag, String message) {

        if (shouldLog(flag)) {

            // Runs for each message but fills the map only once.
            initFlagNames();
            String flagName = flagNames.get(flag);
            long threadId = Thread.currentThread().getId();

            // File lines look like "(12) API::Sync: started"; logcat lines use the category name
            // as their tag instead. A level outside 1 to 4 matches no case, and the message is
            // dropped.
            switch (level) {

                case LEVEL_INFO:
                    // fileLogger stays null until initFileLogger has run with both switches on, so
                    // file logging needs that call first.
                    if (fileLoggingEnabled) {
                        fileLogger.info("(" + threadId + ") " + flagName + "::" + tag + ": " + message);
                    }
                    else {
                        Log.i(flagName, tag + ": " + message);
                    }
                    break;

                case LEVEL_DEBUG:
                    if (fileLoggingEnabled) {
                        fileLogger.debug("(" + threadId + ") " + flagName + "::" + tag + ": " + message);
                    }
                    else {
                        Log.d(flagName, tag + ": " + message);
                    }
                    break;

                case LEVEL_WARNING:
                    if (fileLoggingEnabled) {
                        fileLogger.warn("(" + threadId + ") " + flagName + "::" + tag + ": " + message);
                    }
                    else {
                        Log.w(flagName, tag + ": " + message);
                    }
                    break;

                case LEVEL_ERROR:
                    if (fileLoggingEnabled) {
                        fileLogger.error("(" + threadId + ") " + flagName + "::" + tag + ": " + message);
                    }
                    else {
                        Log.e(flagName, tag + ": " + message);
                    }
                    break;
            }
        }
    }

    private static void initFlagNames() {

        if (flagNames == null) {
    
            flagNames = new SparseArray<String>();
            flagNames.put(FLAG_SHOW_MOVEMENT, "Movement");
            flagNames.put(FLAG_SHOW_CONTACTS_SPOTS, "Contacts Spot");
            flagNames.put(FLAG_SHOW_PHONE_SPOT, "Phone Spot");
            flagNames.put(FLAG_SHOW_APPS_SPOT, "Apps Spot");
            flagNames.put(FLAG_SHOW_API_REQUESTS, "API");
            flagNames.put(FLAG_SHOW_SMS_PROVIDER, "SMS");
            flagNames.put(FLAG_SHOW_CALLS_PROVIDER, "Calls");
            flagNames.put(FLAG_SHOW_DATA_FLOW, "Data Flow");
            flagNames.put(FLAG_SHOW_CONNECTION, "Connection");
            flagNames.put(FLAG_SHOW_DATABASE, "Database");
            flagNames.put(FLAG_SHOW_PHOTO_UPLOAD, "Photo Upload");
            flagNames.put(FLAG_SHOW_SYNCER, "Syncer");
            flagNames.put(FLAG_SHOW_NOTIFICATIONS, "Notifications");
            flagNames.put(FLAG_SHOW_GCM_FLOW, "GCM");
            flagNames.put(FLAG_SHOW_APP_FLOW, "App flow");
            flagNames.put(FLAG_SHOW_ANALYTICS, "Analytics");
            flagNames.put(FLAG_SHOW_HTTP_HEADERS, "Headers");
            flagNames.put(FLAG_SHOW_USER_DATA, "Encryption");
            flagNames.put(FLAG_SHOW_UI_DATA, "UI Data");
            flagNames.put(FLAG_SHOW_UPGRADE, "Upgrade");
        }
    }

    public static void initFileLogger(Context context) {

        // Does nothing unless both switches are on, which leaves fileLogger unset.
        if (loggingEnabled && fileLoggingEnabled) {

            PropertyConfigurator propertyConfigurator = PropertyConfigurator.getConfigurator(context);
            propertyConfigurator.configure();

            // The appender is attached to the default repository's root logger; each call adds one
            // more appender with a new file name.
            fileLogger = DefaultLoggerRepository.INSTANCE.getRootLogger();

            FileAppender fileAppender = new FileAppender();
            fileAppender.setFileName(createLogFileName(context));
            // Append mode keeps earlier content if the file already exists.
            fileAppender.setAppend(true);

            PatternFormatter formatter = new PatternFormatter();
            formatter.setPattern("%c %d [%P] %m");
            fileAppender.setFormatter(formatter);

            fileLogger.addAppender(fileAppender);
        }
    }

    /**
     * Set only by createLogFileName and read by sendLogFileToMail, so until a name has been
     * created the attachment path ends in "null".
     */
    private static String logFileName;

    private static String createLogFileName(Context context) {

        String directory = "Spots";
        FileSystem.createDirectoryOnExternalStorage(directory);

        // For example, version 1.0 at 1000 ms gives "Spots/spots_1.0_1000_log.txt", so each
        // initialization writes to a new file.
        logFileName = directory + "/spots_" + PackageUtils.getVersionName(context) + "_" + System.currentTimeMillis() + "_log.txt";

        return logFileName;
    }

    public static void sendLogFileToMail() {

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"logs@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Spots Log");
        intent.putExtra(Intent.EXTRA_TEXT, "Log for Spots " + PackageUtils.getVersionName(SpotsApp.get()));

        // The message/rfc822 type limits the chooser to apps that can send mail.
        intent.setType("message/rfc822");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The attachment path assumes the relative log name lives under /sdcard/.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/" + logFileName));

        Intent mailer = Intent.createChooser(intent, "Choose application");
        // The chooser is also started outside an Activity context, so it needs NEW_TASK as well.
        mailer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SpotsApp.get().startActivity(mailer);
    }

    public static boolean areLogDisabled() {
        // True only when both switches are off.
        return !loggingEnabled && !fileLoggingEnabled;
    }
}
