/*
 * Builds MainViewModel for Dagger from five providers: the preferences service, the
 * resource-context service, and three coroutine contexts. create() wraps the providers in a
 * factory. get() reads each provider once per call and forwards the values to newInstance, which
 * calls the MainViewModel constructor directly. The dependency order here differs from the intro
 * factory: preferences come first, then resources.
 */
package norsaria.driver.mobileapp.ui.main;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import norsaria.driver.mobileapp.datastore.PreferencesService;
import norsaria.driver.mobileapp.resources.ResourceContextService;

/**
 * The listed qualifiers mark which CoroutineContext binding feeds each of the three context
 * providers; the empty ScopeMetadata leaves the view model unscoped.
 */
@ScopeMetadata
@QualifierMetadata({
    "norsaria.driver.mobileapp.di.MainDispatcher",
    "norsaria.driver.mobileapp.di.IoDispatcher",
    "norsaria.driver.mobileapp.di.DefaultDispatcher"
})
@DaggerGenerated
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<PreferencesService> preferenceServiceProvider;

  private final Provider<ResourceContextService> resourceContextServiceProvider;

  // This provider and the next two share the CoroutineContext type, so the compiler cannot catch
  // them being mixed up; only their position in each call keeps main, io and default apart.
  private final Provider<CoroutineContext> mainContextProvider;

  private final Provider<CoroutineContext> ioContextProvider;

  private final Provider<CoroutineContext> defaultDispatcherProvider;

  public MainViewModel_Factory(Provider<PreferencesService> preferenceServiceProvider,
      Provider<ResourceContextService> resourceContextServiceProvider,
      Provider<CoroutineContext> mainContextProvider, Provider<CoroutineContext> ioContextProvider,
      Provider<CoroutineContext> defaultDispatcherProvider) {
    this.preferenceServiceProvider = preferenceServiceProvider;
    this.resourceContextServiceProvider = resourceContextServiceProvider;
    this.mainContextProvider = mainContextProvider;
    this.ioContextProvider = ioContextProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public MainViewModel get() {
    // The order must match the MainViewModel constructor: preferences, resource context, then the
    // main, io and default contexts.
    return newInstance(preferenceServiceProvider.get(), resourceContextServiceProvider.get(), mainContextProvider.get(), ioContextProvider.get(), defaultDispatcherProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<PreferencesService> preferenceServiceProvider,
      Provider<ResourceContextService> resourceContextServiceProvider,
      Provider<CoroutineContext> mainContextProvider, Provider<CoroutineContext> ioContextProvider,
      Provider<CoroutineContext> defaultDispatcherProvider) {
    return new MainViewModel_Factory(preferenceServiceProvider, resourceContextServiceProvider, mainContextProvider, ioContextProvider, defaultDispatcherProvider);
  }

  public static MainViewModel newInstance(PreferencesService preferenceService,
      ResourceContextService resourceContextService, CoroutineContext mainContext,
      CoroutineContext ioContext, CoroutineContext defaultDispatcher) {
    // Static and free of providers, so a caller that already holds the five dependencies can build
    // the view model directly.
    return new MainViewModel(preferenceService, resourceContextService, mainContext, ioContext, defaultDispatcher);
  }
}
