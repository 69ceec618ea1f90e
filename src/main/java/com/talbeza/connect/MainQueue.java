package com.talbeza.connect;

import android.os.Handler;

/**
 * The MainQueue class is responsible for
 * providing a handler of type Handler so the
 * main thread can send runnables for execution
 * if there is any.
 */

public class MainQueue {

    /**
     * Built on first use of this class, so MonogramApplication.onCreate must have run already;
     * getInstance() is null before that.
     */
    private static Handler handler = new Handler(MonogramApplication.getInstance().getMainLooper());


    public static boolean post(Runnable runnable) {
        return handler.post(runnable);

    }
    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);

    }

    public static boolean postDelayed(Runnable runnable, long delayMills) {
        return handler.postDelayed(runnable,delayMills);

    }
}
