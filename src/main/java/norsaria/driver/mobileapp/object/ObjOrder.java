package norsaria.driver.mobileapp.object;

/**
 * An order as the sync server sends it. The pickup position is a longitude (x) and latitude (y);
 * assign_step_data is the distance in metres within which the order may be auto-assigned.
 */
public class ObjOrder {
    public enum EXTRA_FLAG {
        EXTRA_INFO_FLAG_SELF_CONTROL_CALL(0x01);

        public final int value;

        EXTRA_FLAG(int value) {
            this.value = value;
        }
    }

    public long order_id = 0;
    public int state = 0;
    public int extra_flag = 0;
    public double dpt_locate_crypt_x = 0.0;
    public double dpt_locate_crypt_y = 0.0;
    public double my_distance = 0.0;
    public int assign_step_data = 0;
}
