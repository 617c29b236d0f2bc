/*
 * One shared instance becomes the process default uncaught-exception handler on initConfig,
 * remembering the handler it replaced. On a crash it appends the time, thread name and stack trace
 * to a log in the app's files directory. It then passes the same thread and throwable to the
 * earlier handler, if there was one. initConfig must run before any crash, because the log path
 * comes from the stored context.
 */
package com.melrarel.ninghaistandingcommittee.utils.fileDisplay;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 全局异常捕获：崩溃信息写入 files/crash.log，再交给原来的处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final ExceptionHandler INSTANCE = new ExceptionHandler();
    private Thread.UncaughtExceptionHandler previousHandler;
    private Context context;

    private ExceptionHandler() {
    }

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void initConfig(Context context) {
        this.context = context;
        // Installing twice must not make this handler its own predecessor.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Append mode keeps earlier crash records. An IOException here is only printed, and
            // forwarding below still runs.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            writer.println(new Date() + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
