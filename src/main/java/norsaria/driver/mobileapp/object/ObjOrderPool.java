package norsaria.driver.mobileapp.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders kept by id; a newer copy of an order replaces the older.
 */
public class ObjOrderPool {
    public final List<ObjOrder> list = new ArrayList<>();

    public synchronized void add(ObjOrder order) {
        list.remove(get(order.order_id));
        list.add(order);
    }

    public synchronized ObjOrder get(long orderId) {
        for (ObjOrder order : list) {
            if (order.order_id == orderId) {
                return order;
            }
        }
        return null;
    }

    public synchronized int getCount(int state) {
        int count = 0;
        for (ObjOrder order : list) {
            if (order.state == state) {
                count++;
            }
        }
        return count;
    }
}
