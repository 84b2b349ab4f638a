/*
 * Builds IntroViewModel for Dagger from six providers: the resource-context service, the intro
 * repository, the preferences service, and three coroutine contexts. create() stores the providers
 * in a new factory. get() calls each provider once per call and passes the results to newInstance
 * in constructor order. newInstance also builds the view model directly from values a caller
 * already has.
 */
package norsaria.driver.mobileapp.ui.intro;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import norsaria.driver.mobileapp.datastore.PreferencesService;
import norsaria.driver.mobileapp.resources.ResourceContextService;

/**
 * QualifierMetadata names the qualifier annotations used on the three coroutine-context bindings;
 * ScopeMetadata records no scope, so each get() builds a new view model.
 */
@ScopeMetadata
@QualifierMetadata({
    "norsaria.driver.mobileapp.di.MainDispatcher",
    "norsaria.driver.mobileapp.di.IoDispatcher",
    "norsaria.driver.mobileapp.di.DefaultDispatcher"
})
@DaggerGenerated
public final class IntroViewModel_Factory implements Factory<IntroViewModel> {
  private final Provider<ResourceContextService> resourcesServiceProvider;

  private final Provider<IntroRepository> repositoryProvider;

  private final Provider<PreferencesService> preferenceServiceProvider;

  // Shares its type with the next two providers, and only the qualifier at the binding tells them
  // apart, so swapping them would pass the wrong dispatcher without a compile error.
  private final Provider<CoroutineContext> mainContextProvider;

  private final Provider<CoroutineContext> ioContextProvider;

  private final Provider<CoroutineContext> defaultContextProvider;

  public IntroViewModel_Factory(Provider<ResourceContextService> resourcesServiceProvider,
      Provider<IntroRepository> repositoryProvider,
      Provider<PreferencesService> preferenceServiceProvider,
      Provider<CoroutineContext> mainContextProvider, Provider<CoroutineContext> ioContextProvider,
      Provider<CoroutineContext> defaultContextProvider) {
    this.resourcesServiceProvider = resourcesServiceProvider;
    this.repositoryProvider = repositoryProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
    this.mainContextProvider = mainContextProvider;
    this.ioContextProvider = ioContextProvider;
    this.defaultContextProvider = defaultContextProvider;
  }

  @Override
  public IntroViewModel get() {
    // Arguments must follow the IntroViewModel constructor order: resources, repository,
    // preferences, then the main, io and default contexts.
    return newInstance(resourcesServiceProvider.get(), repositoryProvider.get(), preferenceServiceProvider.get(), mainContextProvider.get(), ioContextProvider.get(), defaultContextProvider.get());
  }

  public static IntroViewModel_Factory create(
      Provider<ResourceContextService> resourcesServiceProvider,
      Provider<IntroRepository> repositoryProvider,
      Provider<PreferencesService> preferenceServiceProvider,
      Provider<CoroutineContext> mainContextProvider, Provider<CoroutineContext> ioContextProvider,
      Provider<CoroutineContext> defaultContextProvider) {
    return new IntroViewModel_Factory(resourcesServiceProvider, repositoryProvider, preferenceServiceProvider, mainContextProvider, ioContextProvider, defaultContextProvider);
  }

  public static IntroViewModel newInstance(ResourceContextService resourcesService,
      IntroRepository repository, PreferencesService preferenceService,
      CoroutineContext mainContext, CoroutineContext ioContext,
      CoroutineContext defaultContext) {
    // Static so that callers holding concrete dependencies can build the view model without going
    // through providers.
    return new IntroViewModel(resourcesService, repository, preferenceService, mainContext, ioContext, defaultContext);
  }
}
