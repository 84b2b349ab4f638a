/*
 * Wraps the Order data class, which holds only an order id.
 */
package norsaria.driver.mobileapp.model

class OrderModel {
    data class Order(
        var order_id: Long = 0L
    )
}
