package com.talbeza.commonframework.systemUtility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks current activity foreground state.
 *
 * <p>Usage:</p>
 *
 * <pre class="prettyprint">
 * public class MainApp extends Application {
 *     {@literal @}Override
 *     public void onCreate() {
 *         . . .
 *         AppForegroundDetector#init(this);
 *     }
 * }
 * </pre>
 *
 * <pre class="prettyprint">
 * public class ExampleActivity extends Activity {
 *     {@literal @}Override
 *     protected void onResume() {
 *         super.onResume();
 *         boolean foreground = AppForegroundDetector.getInstance().isInForeground();
 *     }
 * }
 * </pre>
 */
public class AppForegroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by whichever of getInstance or init runs first; later calls reuse that one
     * object.
     */
    private static AppForegroundDetector     instance;                                                //AppForegroundDetector instance
    /**
     * Static and set on every create and start, so it holds the last such activity app-wide. It is
     * never cleared, so it can still point at a finished activity.
     */
    private static Activity                  currentActivity;                                        //current activity
    private boolean                          foreground = false;                                     //Current state: foreground or background
    private boolean                          paused     = true;                                      //Current state: paused or not paused
    private Runnable                         backgroundRunnable;                                     //Check for background
    /**
     * The no-argument Handler binds to the creating thread's Looper. Create the instance on the
     * main thread, where lifecycle callbacks arrive.
     */
    private Handler                          handler    = new Handler();                             //Handler to check for state change
    private List<AppStatusChangeListener>    listeners  = new ArrayList<>();                         //List of foreground/background listeners for activities

    /**
     * Return current foreground activity.
     */
    public static String getCurrentActivityName() {

        if (currentActivity != null)
        {
            return currentActivity.getClass().getSimpleName();
        }
        else
        {
            // Empty string rather than null until an activity has been created or started.
            return "";
        }

    }

    /**
     * Singleton
     */
    public static AppForegroundDetector getInstance() {

        if (instance == null) {
            instance = new AppForegroundDetector();
        }

        return instance;

    }

    //region checking
    /**
     * is current activity finishing or withdrawing.
     */
    public static boolean isCurrentActivityFinishing() {

        if (currentActivity != null)
        {
            return currentActivity.isFinishing();
        }
        return false;

    }

    /**
     * Return whether the app is in the background.
     */
    public boolean isInBackground() {

        return !foreground;

    }
    //endregion

    /**
     * Return whether the app is in the foreground.
     */
    public boolean isInForeground() {

        return foreground;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        currentActivity = activity;

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Only listeners that are activities are removed here. Other listeners stay registered for
        // the life of the detector.
        if (activity instanceof AppStatusChangeListener)
            listeners.remove(activity);

    }

    @Override
    public void onActivityPaused(final Activity activity) {
        paused = true;

        // Cancel any pending check so that only the most recent pause can report background.
        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
            backgroundRunnable = null;
        }

        // Background is reported only after 500 ms without a resume. Switching activities pauses
        // one and resumes the next inside that window, and the resume cancels the check, so no
        // background event fires.
        handler.postDelayed(backgroundRunnable = new Runnable() {
            @Override
            public void run() {
                // A configuration change also pauses the activity. This check keeps a recreate
                // from counting as going to background.
                if (foreground && paused && !activity.isChangingConfigurations())
                {
                    foreground = false;
                    for (AppStatusChangeListener listener : listeners)
                    {
                        // An activity listener hears the event only if its simple class name
                        // matches the paused activity. Non-activity listeners always hear it.
                        if (listener instanceof Activity)
                        {
                            Activity currentActivity = (Activity) listener;
                            if (currentActivity.getClass().getSimpleName().equals(activity.getClass().getSimpleName()))
                                listener.onAppBackground();
                        }
                        else
                            listener.onAppBackground();
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Capture the old state before overwriting it, so listeners fire only on a
        // background-to-foreground transition.
        boolean wasBackground = !foreground;
        foreground = true;

        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
            backgroundRunnable = null;
        }

        if (wasBackground && !activity.isChangingConfigurations()) {
            for (AppStatusChangeListener listener : listeners)
            {
                // Same class-name filter as in onActivityPaused.
                if (listener instanceof Activity)
                {
                    Activity currentActivity = (Activity) listener;
                    if (currentActivity.getClass().getSimpleName().equals(activity.getClass().getSimpleName()))
                        listener.onAppForeground();
                }
                else
                    listener.onAppForeground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Initialize monitor on Application object.
     * Call inside onCreate event of Application class
     */
    public static void init(Application app) {

        if (instance == null) {
            instance = new AppForegroundDetector();
        }

        // Calling init twice registers the same instance twice, so every callback would then run
        // twice.
        app.registerActivityLifecycleCallbacks(instance);

    }

    /**
     * Listener to observe the app going foreground and background.
     */
    public interface AppStatusChangeListener {

        /**
         * Called when the application moves into the foreground.
         */
        void onAppForeground();

        /**
         * Called when the application moves into the background.
         */
        void onAppBackground();

    }

    /**
     * No duplicate check: adding the same listener twice notifies it twice.
     */
    public void addStatusListener(AppStatusChangeListener listener) {
        listeners.add(listener);

    }

}
