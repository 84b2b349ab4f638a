/*
 * Callbacks for a dialog's three buttons: cancel, center and OK.
 */
package norsaria.driver.mobileapp.custom

interface CustomDialogListener {
    fun onCancelClickListener()
    fun onCenterClickListener()
    fun onOkClickListener()
}
