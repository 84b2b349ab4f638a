/*
 * Holds a RetrofitRepository and declares no members of its own.
 */
package norsaria.driver.mobileapp.ui.area.model

import norsaria.driver.mobileapp.retrofit.RetrofitRepository

class AreaMapRepository(
    private val retrofitRepository: RetrofitRepository
)
