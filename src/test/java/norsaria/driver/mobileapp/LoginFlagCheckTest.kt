/*
 * Robolectric tests of IntroViewModel.loginFlagCheck. Each case sets a LoginInfo, runs the check
 * on the shared AppCore, and reads the sort choices, show type and distance choices it leaves in
 * appDoc.
 */
package norsaria.driver.mobileapp

import androidx.lifecycle.ViewModelProvider
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.model.LoginInfo
import norsaria.driver.mobileapp.`object`.ObjKeyStringPairList
import norsaria.driver.mobileapp.`object`.ObjLoginInfoHttp
import norsaria.driver.mobileapp.ui.intro.Intro
import norsaria.driver.mobileapp.ui.intro.IntroViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginFlagCheckTest {
    /**
     * The view model is taken from a live Intro, as the screen itself would take it.
     */
    private val viewModel = ViewModelProvider(Robolectric.buildActivity(Intro::class.java).setup().get())[IntroViewModel::class.java]
    private val appDoc = AppCore.getInstance().appDoc

    private fun check(info: LoginInfo) {
        viewModel.loginInfo = info
        viewModel.loginFlagCheck(AppCore.getInstance())
    }

    private fun ObjKeyStringPairList.pairs() = list.map { it.key to it.text }

    @Test
    fun sortListAndShowTypeFollowTheDriverAppFlags() {
        // SHOW_ONLY_JASA_ORDER drops the third sort choice and sets show type 1.
        check(LoginInfo(login_key = "k1", driver_key = 7, company_driver_app_config_flag = ObjLoginInfoHttp.DRIVER_APP_CONFIG_FLAG.SHOW_ONLY_JASA_ORDER.value))
        assertEquals(listOf(1 to "거리순", 2 to "시간순"), appDoc.mDlgSelListOrderSorting.pairs())
        assertEquals(1, appDoc.mOrderShowOrderType)
        assertEquals(7, appDoc.mLoginInfoHttp.driver_key)

        // SHOW_ONLY_VIEW_ALL_ORDERS keeps all three sort choices and sets show type 0.
        check(LoginInfo(company_driver_app_config_flag = ObjLoginInfoHttp.DRIVER_APP_CONFIG_FLAG.SHOW_ONLY_VIEW_ALL_ORDERS.value))
        assertEquals(listOf(1 to "거리순", 2 to "시간순", 5 to "긴급순"), appDoc.mDlgSelListOrderSorting.pairs())
        assertEquals(0, appDoc.mOrderShowOrderType)

        // limit_new_order 1 leaves one sort choice, key 5.
        check(LoginInfo(limit_new_order = 1))
        assertEquals(listOf(5 to "긴급순"), appDoc.mDlgSelListOrderSorting.pairs())
    }

    @Test
    fun distanceListTakesOneOfThreeShapes() {
        // A minimum above the maximum gives a fixed ten-key list; its fourth key, 1500, reads
        // "1.5km".
        check(LoginInfo(o_min_distance = 2000, o_max_distance = 1000))
        assertEquals(
            listOf(0, 500, 1000, 1500, 2000, 2500, 3000, 4000, 5000, 10000) to "1.5km",
            appDoc.mDlgSelListDistance.list.map { it.key } to appDoc.mDlgSelListDistance.list[3].text
        )

        // A maximum alone gives just that one choice.
        check(LoginInfo(o_max_distance = 1500))
        assertEquals(listOf(1500 to "1.5km"), appDoc.mDlgSelListDistance.pairs())

        // 0 to 2000 in steps of 500 gives five choices, with 0 under its own label.
        check(LoginInfo(o_min_distance = 0, o_max_distance = 2000, o_diff_distance = 500))
        assertEquals(
            listOf(0 to "전체", 500 to "0.5km", 1000 to "1km", 1500 to "1.5km", 2000 to "2km"),
            appDoc.mDlgSelListDistance.pairs()
        )
    }
}
