package norsaria.driver.mobileapp.object;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Orders kept by id; a newer copy of an order replaces the older. The list may be read or copied
 * while the sync connection adds to it.
 */
public class ObjOrderPool {
    public final List<ObjOrder> list = new CopyOnWriteArrayList<>();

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
