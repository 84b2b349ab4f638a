package norsaria.driver.mobileapp.ui

import norsaria.driver.mobileapp.ui.base.BaseActivity

/**
 * The order assignment screen. Auto-assign only checks whether it is in front.
 */
class OrderBaechaActivity : BaseActivity()
