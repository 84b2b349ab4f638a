/*
 * Looks up string resources through the context it was built with.
 */
package norsaria.driver.mobileapp.resources

import android.content.Context
import androidx.annotation.StringRes

class ResourceContextService(private val context: Context) {
    fun getString(@StringRes resId: Int): String = context.getString(resId)
}
