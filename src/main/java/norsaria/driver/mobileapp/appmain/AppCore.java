/*
 * Holds the app's single shared core. create builds it from any context, and getInstance returns
 * the most recently built instance, or null before create has run. The core owns one AppDoc and a
 * SyncServer wired to that document's auto-assign pool, so orders the connection receives land in
 * the document. The current activity and the notification controller are set from outside, and
 * notifyControllerEvent delivers events to whichever controller is set at the time.
 */
package norsaria.driver.mobileapp.appmain;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import norsaria.driver.mobileapp.R;
import norsaria.driver.mobileapp.event.IAppNotify;
import norsaria.driver.mobileapp.protocol_sync.SyncServer;

/**
 * The app's one core, made when the app starts: its document, the sync connection, the screen in
 * front and the controller that gets the app's notifications.
 */
public class AppCore {
    private static volatile AppCore instance;

    private final Context m_context;
    private final AppDoc appDoc = new AppDoc();
    /**
     * Field initializers run in order, so appDoc exists here and the server shares the very pool
     * object that appDoc exposes.
     */
    private final SyncServer syncServer = new SyncServer(appDoc.mAutoAssignOrderPool);
    private final Handler m_main_handler = new Handler(Looper.getMainLooper());
    private volatile Activity appCurrentActivity = null;
    private volatile IAppNotify m_controller = null;

    private AppCore(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold an activity alive.
        m_context = context.getApplicationContext();
    }

    public static AppCore getInstance() {
        return instance;
    }

    public static AppCore create(Context context) {
        // Each call replaces the instance that getInstance returns.
        instance = new AppCore(context);
        return instance;
    }

    public AppDoc getAppDoc() {
        return appDoc;
    }

    public String getAppKey() {
        return m_context.getString(R.string.app_key);
    }

    public Activity getAppCurrentActivity() {
        return appCurrentActivity;
    }

    public void setAppCurrentActivity(Activity activity) {
        appCurrentActivity = activity;
    }

    public SyncServer getSyncServer() {
        return syncServer;
    }

    public boolean isSyncConnected() {
        return syncServer.isConnected();
    }

    /** The device's last known position, or null when it has none. */
    public Location getGpsItem() {
        LocationManager manager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getLastKnownLocation throws SecurityException when location permission is missing.
            // That case and a missing service both return null.
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void setController(IAppNotify controller) {
        m_controller = controller;
    }

    /** Hands the event to the controller on the main thread. */
    public void notifyControllerEvent(IAppNotify.APP_NOTIFY type, Object obj) {
        m_main_handler.post(() -> {
            // The controller is read when the task runs, not at post time, so an event goes to the
            // controller set at that moment, or to none if it was cleared.
            IAppNotify controller = m_controller;
            if (controller != null) {
                controller.onAppNotify(type, obj);
            }
        });
    }
}
