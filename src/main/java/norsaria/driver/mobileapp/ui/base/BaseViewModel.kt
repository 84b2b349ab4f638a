/*
 * Base view model holding preferences, three coroutine contexts named main, io and default, and a
 * stream of events for its screen.
 */
package norsaria.driver.mobileapp.ui.base

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import norsaria.driver.mobileapp.datastore.PreferencesService
import norsaria.driver.mobileapp.event.AppEvent

/**
 * A view model whose events its screen receives, each once and in order.
 */
open class BaseViewModel(
    protected val preferencesService: PreferencesService,
    protected val main: CoroutineContext,
    protected val io: CoroutineContext,
    protected val default: CoroutineContext
) : ViewModel() {
    /**
     * The unlimited buffer keeps trySend from failing for lack of space, so events sent before the
     * screen collects wait for it.
     */
    private val eventChannel = Channel<AppEvent>(Channel.UNLIMITED)
    val eventFlow: Flow<AppEvent> = eventChannel.receiveAsFlow()

    fun event(event: AppEvent) {
        eventChannel.trySend(event)
    }
}
