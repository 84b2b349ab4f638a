/*
 * Base activity for MainActivity that sets up Hilt injection. A context-available listener
 * registered in the constructor calls injectMainActivity2. That method injects the activity once
 * through the MainActivity_GeneratedInjector view of the activity component. The
 * ActivityComponentManager behind that component is created lazily under a lock and reused
 * afterwards. The default ViewModel factory is wrapped so view models obtained from this activity
 * can receive injected dependencies.
 */
package norsaria.driver.mobileapp.ui.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import norsaria.driver.mobileapp.ui.base.BaseActivity;

public abstract class Hilt_MainActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked null check in componentManager() sees a manager only after it is
   * fully built.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_MainActivity() {
    // Injection is tied to context availability rather than done here, because the component
    // manager needs the activity to be attached first.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectMainActivity2();
      }
    });
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /** Injects this activity, if it was not already injected. */
  protected void injectMainActivity2() {
    if (!injected) {
      // Marked before injecting, so a repeated context-available callback does nothing.
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(((MainActivity) UnsafeCasts.<MainActivity>unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory handles view models it knows about and passes the rest to the default factory
    // from super.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory()
    );
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The outer check avoids locking on every call; the inner check inside the lock makes sure
    // only one manager is ever created.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
