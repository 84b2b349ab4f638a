/*
 * Supplies repositories to ViewModels through Hilt, building each one around the injected
 * RetrofitRepository, with the assign repository also receiving PreferencesService. Each provider
 * is ViewModel-scoped, so all injections within one ViewModel share one instance, while separate
 * ViewModels get their own.
 */
package norsaria.driver.mobileapp.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.scopes.ViewModelScoped
import norsaria.driver.mobileapp.datastore.PreferencesService
import norsaria.driver.mobileapp.retrofit.RetrofitRepository
import norsaria.driver.mobileapp.ui.area.model.AreaMapRepository
import norsaria.driver.mobileapp.ui.assign.model.AssignRepository
import norsaria.driver.mobileapp.ui.intro.IntroInfo
import norsaria.driver.mobileapp.ui.intro.IntroRepository

@Module
@InstallIn(ViewModelComponent::class)
object RepositoryModule {

    /**
     * Scoping ties the instance to the ViewModel's lifetime; it is released when that ViewModel is
     * cleared.
     */
    @ViewModelScoped
    @Provides
    fun introRepository(
        retrofitRepository: RetrofitRepository
    ): IntroRepository {
        // IntroInfo is created here rather than injected, so each IntroRepository gets its own new
        // IntroInfo.
        return IntroRepository(retrofitRepository, IntroInfo())
    }

    @ViewModelScoped
    @Provides
    fun provideAreaMapRepository(
        retrofitRepository: RetrofitRepository
    ): AreaMapRepository {
        return AreaMapRepository(retrofitRepository)
    }

    @ViewModelScoped
    @Provides
    fun provideAssignRepository(
        retrofitRepository: RetrofitRepository,
        preferencesService: PreferencesService
    ): AssignRepository {
        return AssignRepository(retrofitRepository, preferencesService)
    }
}
