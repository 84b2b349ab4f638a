/*
 * Builds the dependency graph by hand from four component classes: one SingletonC per application,
 * an ActivityRetainedC per retained scope, an ActivityC per activity and a ViewModelC per view
 * model. Singleton services are wrapped in DoubleCheck, so each is built once on its first get and
 * then shared. Each lower component holds the SingletonC and reuses its providers. ActivityC pairs
 * the set of view model classes with a ViewModelCBuilder, and each ViewModelC supplies providers
 * keyed by the same two classes.
 */
package norsaria.driver.mobileapp.di;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import norsaria.driver.mobileapp.datastore.PreferencesService;
import norsaria.driver.mobileapp.resources.ResourceContextService;
import norsaria.driver.mobileapp.retrofit.RetrofitRepository;
import norsaria.driver.mobileapp.ui.intro.Intro;
import norsaria.driver.mobileapp.ui.intro.IntroRepository;
import norsaria.driver.mobileapp.ui.intro.IntroViewModel;
import norsaria.driver.mobileapp.ui.intro.IntroViewModel_Factory;
import norsaria.driver.mobileapp.ui.intro.Intro_GeneratedInjector;
import norsaria.driver.mobileapp.ui.main.MainActivity;
import norsaria.driver.mobileapp.ui.main.MainActivity_GeneratedInjector;
import norsaria.driver.mobileapp.ui.main.MainViewModel;
import norsaria.driver.mobileapp.ui.main.MainViewModel_Factory;

/**
 * The app's component chain, written in the form that Hilt generates: the singleton component
 * that the Application holds, the activity-retained and activity components that the committed
 * Hilt_ activities reach through ActivityComponentManager, and the ViewModel component whose map
 * of providers DefaultViewModelFactories uses. The providers are the committed *_Factory classes.
 */
public final class DriverAppComponents {
  /**
   * No instances are made; create is the only entry point.
   */
  private DriverAppComponents() {
  }

  /**
   * Each call makes a separate graph with its own singletons, so the Application keeps the first
   * one it builds.
   */
  public static SingletonC create(Context applicationContext) {
    return new SingletonC(applicationContext);
  }

  public static final class SingletonC implements GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    /**
     * Each of these three holds one instance, built lazily, because the constructor wraps its
     * factory in DoubleCheck.provider.
     */
    private final Provider<ResourceContextService> resourceContextServiceProvider;

    private final Provider<PreferencesService> preferencesServiceProvider;

    private final Provider<RetrofitRepository> retrofitRepositoryProvider;

    /**
     * These are unscoped method references, so every get calls the module again. That costs
     * nothing, because the module returns the fixed Dispatchers objects.
     */
    private final Provider<CoroutineContext> mainContextProvider = DispatcherModule.INSTANCE::provideMainContext;

    private final Provider<CoroutineContext> ioContextProvider = DispatcherModule.INSTANCE::provideIoContext;

    private final Provider<CoroutineContext> defaultContextProvider = DispatcherModule.INSTANCE::provideDefaultContext;

    private SingletonC(Context applicationContext) {
      // The lambdas capture only the application context passed to create, so no service built
      // here keeps an activity alive.
      this.resourceContextServiceProvider = DoubleCheck.provider(() -> new ResourceContextService(applicationContext));
      this.preferencesServiceProvider = DoubleCheck.provider(() -> new PreferencesService(applicationContext));
      // The lambda calls resourceContextServiceProvider.get when it runs, so the repository
      // receives the same shared ResourceContextService. That field must be assigned above this
      // line for the lambda to compile.
      this.retrofitRepositoryProvider = DoubleCheck.provider(() -> new RetrofitRepository(resourceContextServiceProvider.get()));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder() {
        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
          return this;
        }

        @Override
        public ActivityRetainedComponent build() {
          return new ActivityRetainedC(SingletonC.this);
        }
      };
    }
  }

  private static final class ActivityRetainedC implements GeneratedComponent, ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    private final SingletonC singletonC;

    /**
     * DoubleCheck makes each retained component hand out a single lifecycle object to every
     * caller.
     */
    private final Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider =
        DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory::provideActivityRetainedLifecycle);

    private ActivityRetainedC(SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // The activity passed in is not stored, and build makes an ActivityC that depends only on
      // the singleton providers.
      return new ActivityComponentBuilder() {
        @Override
        public ActivityComponentBuilder activity(Activity activity) {
          return this;
        }

        @Override
        public ActivityComponent build() {
          return new ActivityC(singletonC);
        }
      };
    }
  }

  /**
   * Implements each activity's injector interface. Both inject methods are empty, so injection
   * sets no fields on Intro or MainActivity.
   */
  private static final class ActivityC implements GeneratedComponent, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, Intro_GeneratedInjector, MainActivity_GeneratedInjector {
    private final SingletonC singletonC;

    private ActivityC(SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public void injectIntro(Intro intro) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The keys mark which view model classes the Hilt factory may build. A new view model must
      // be added here and in getHiltViewModelMap, with the size hint raised from 2.
      Map<Class<?>, Boolean> keySet = MapBuilder.<Class<?>, Boolean>newMapBuilder(2)
          .put(IntroViewModel.class, true)
          .put(MainViewModel.class, true)
          .build();
      // Each call makes a new factory-factory with a fresh ViewModelCBuilder over the same
      // singletons.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keySet, new ViewModelCBuilder(singletonC));
    }
  }

  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonC singletonC;

    private ViewModelCBuilder(SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      return this;
    }

    @Override
    public ViewModelComponent build() {
      return new ViewModelC(singletonC);
    }
  }

  private static final class ViewModelC implements GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    private final Provider<IntroRepository> introRepositoryProvider;

    private final Provider<IntroViewModel> introViewModelProvider;

    private final Provider<MainViewModel> mainViewModelProvider;

    private ViewModelC(SingletonC singletonC) {
      // One IntroRepository per ViewModelC, shared by every IntroViewModel it provides. The view
      // model providers are not wrapped in DoubleCheck, so each get builds a new view model.
      this.introRepositoryProvider = DoubleCheck.provider(RepositoryModule_IntroRepositoryFactory.create(singletonC.retrofitRepositoryProvider));
      // Both view models get their preferences and resources from the singleton providers, so
      // every ViewModelC shares those objects.
      this.introViewModelProvider = IntroViewModel_Factory.create(singletonC.resourceContextServiceProvider, introRepositoryProvider, singletonC.preferencesServiceProvider, singletonC.mainContextProvider, singletonC.ioContextProvider, singletonC.defaultContextProvider);
      this.mainViewModelProvider = MainViewModel_Factory.create(singletonC.preferencesServiceProvider, singletonC.resourceContextServiceProvider, singletonC.mainContextProvider, singletonC.ioContextProvider, singletonC.defaultContextProvider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // The unchecked double cast widens each typed provider to Provider<ViewModel>. The cast
      // holds because both classes are used as ViewModel keys. The keys must equal the set in
      // getHiltInternalFactoryFactory.
      return MapBuilder.<Class<?>, Provider<ViewModel>>newMapBuilder(2)
          .put(IntroViewModel.class, (Provider<ViewModel>) (Provider<?>) introViewModelProvider)
          .put(MainViewModel.class, (Provider<ViewModel>) (Provider<?>) mainViewModelProvider)
          .build();
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Neither view model here uses assisted injection, so the assisted map is empty.
      return Collections.emptyMap();
    }
  }
}
