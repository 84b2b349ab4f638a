/*
 * Supplies an IntroRepository for dependency injection by taking a RetrofitRepository from its
 * provider and passing it to RepositoryModule's introRepository method. The static helper does the
 * same for direct callers. The metadata marks the binding as ViewModel-scoped with no qualifier.
 */
package norsaria.driver.mobileapp.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import norsaria.driver.mobileapp.retrofit.RetrofitRepository;
import norsaria.driver.mobileapp.ui.intro.IntroRepository;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_IntroRepositoryFactory implements Factory<IntroRepository> {
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  public RepositoryModule_IntroRepositoryFactory(
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
  }

  @Override
  public IntroRepository get() {
    // The provider is asked again on every call, and this factory keeps no instance of its own.
    return introRepository(retrofitRepositoryProvider.get());
  }

  public static RepositoryModule_IntroRepositoryFactory create(
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    return new RepositoryModule_IntroRepositoryFactory(retrofitRepositoryProvider);
  }

  public static IntroRepository introRepository(RetrofitRepository retrofitRepository) {
    // checkNotNullFromProvides throws if the module method returns null, so a null repository
    // never reaches the caller.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.introRepository(retrofitRepository));
  }
}
