package norsaria.driver.mobileapp.event

/**
 * The controller that AppCore hands the app's notifications to.
 */
interface IAppNotify {
    enum class APP_NOTIFY {
        SYNC_SOCKET_ASSIGN_ADD_PACKET
    }

    fun onAppNotify(type: APP_NOTIFY, obj: Any?)
}
