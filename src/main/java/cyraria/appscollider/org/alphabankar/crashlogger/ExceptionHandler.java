/*
 * Records uncaught exceptions for the app. register makes one instance the JVM's default handler
 * and remembers whatever default was set before it. On a crash, uncaughtException appends the app
 * name, version, thread name and stack trace to a text file in the app's files folder, then passes
 * the throwable on to the remembered handler. Calling register again unwraps an earlier instance
 * of this class, so repeated registration still leaves a single link to the original handler.
 */
package cyraria.appscollider.org.alphabankar.crashlogger;

import cyraria.appscollider.org.alphabankar.BuildConfig;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Appends each uncaught exception to the crash log in the app's files folder, then hands it to the
 * handler that was installed before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_LOG = "crash_log.txt";

    private final Context mContext;
    private final String mAppName;
    private final Thread.UncaughtExceptionHandler mPrevious;

    private ExceptionHandler(Context context, String appName, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mAppName = appName;
        mPrevious = previous;
    }

    public static void register(Context context, String appName) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A new activity registers again: replace the earlier handler instead of chaining to it.
        if (previous instanceof ExceptionHandler) {
            // Without this unwrapping, one crash would be appended once for each registration as
            // it passed down the chain.
            previous = ((ExceptionHandler) previous).mPrevious;
        }
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context, appName, previous));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        try {
            // The true flag opens the file in append mode, so earlier crashes stay in the file.
            FileWriter writer = new FileWriter(new File(mContext.getFilesDir(), CRASH_LOG), true);
            writer.write(mAppName + " " + BuildConfig.VERSION_NAME + " " + thread.getName() + "\n" + trace + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e(mAppName, "Could not write the crash log", e);
        }
        // This is null when no default handler existed before registration, and then the crash is
        // only logged to the file.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
