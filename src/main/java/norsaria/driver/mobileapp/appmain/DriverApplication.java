package norsaria.driver.mobileapp.appmain;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import dagger.hilt.internal.GeneratedComponentManager;

import norsaria.driver.mobileapp.di.DriverAppComponents;

/**
 * The app: sets up Firebase from its resources, makes AppCore and holds the singleton component
 * that the Hilt activities reach.
 */
public class DriverApplication extends Application implements GeneratedComponentManager<Object> {
    private volatile DriverAppComponents.SingletonC component;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        AppCore.create(this);
    }

    @Override
    public Object generatedComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    component = DriverAppComponents.create(this);
                }
            }
        }
        return component;
    }
}
