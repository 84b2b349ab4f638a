/*
 * Mutable holder of four brand strings and an is_dev_mode flag that is 0 by default.
 */
package norsaria.driver.mobileapp.object;

public class ObjAppWebAddress {
    public String b_name = "";
    public String b_rest = "";
    public String b_copy = "";
    public String b_notify = "";
    public int is_dev_mode = 0;
}
