/*
 * Supplies the coroutine contexts for main-thread, IO and CPU work under three qualifier
 * annotations, so a class can inject each one by its qualifier.
 */
package norsaria.driver.mobileapp.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * BINARY retention keeps the annotation in class files, where the injection processor can read it,
 * without exposing it to reflection.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainDispatcher

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher

@Module
@InstallIn(SingletonComponent::class)
object DispatcherModule {
    @MainDispatcher
    @Provides
    fun provideMainContext(): CoroutineContext = Dispatchers.Main

    @IoDispatcher
    @Provides
    fun provideIoContext(): CoroutineContext = Dispatchers.IO

    @DefaultDispatcher
    @Provides
    fun provideDefaultContext(): CoroutineContext = Dispatchers.Default
}
