/*
 * Holds a RetrofitRepository and a PreferencesService and declares no members of its own.
 */
package norsaria.driver.mobileapp.ui.assign.model

import norsaria.driver.mobileapp.datastore.PreferencesService
import norsaria.driver.mobileapp.retrofit.RetrofitRepository

class AssignRepository(
    private val retrofitRepository: RetrofitRepository,
    private val preferencesService: PreferencesService
)
