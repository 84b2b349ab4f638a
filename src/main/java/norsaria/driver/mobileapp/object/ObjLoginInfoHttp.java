/*
 * Holds the login fields the app keeps and names the bit values of three sets of config flags.
 */
package norsaria.driver.mobileapp.object;

import norsaria.driver.mobileapp.model.LoginInfo;

/**
 * The driver's login as the app keeps it, and the meaning of its flag bits.
 */
public class ObjLoginInfoHttp {
    /**
     * A single bit, tested with a bitwise AND against a flags int.
     */
    public static final int DISABLE_COMPANY_LEVEL_1_DRIVER_SAFETY_AND_HEALTH = 0x01;

    public enum DRIVER_CONFIG_FLAG {
        /**
         * Each value is its own bit, so one flags int can hold several: 0x03 sets both.
         */
        LOCATE_AREA_SETUP(0x01),
        IS_DRIVER_REAL_NAME_CHECK(0x02);

        public final int value;

        DRIVER_CONFIG_FLAG(int value) {
            this.value = value;
        }
    }

    public enum DRIVER_APP_CONFIG_FLAG {
        SHOW_ONLY_JASA_ORDER(0x01),
        SHOW_ONLY_VIEW_ALL_ORDERS(0x02);

        public final int value;

        DRIVER_APP_CONFIG_FLAG(int value) {
            this.value = value;
        }
    }

    public enum COMPANY_SHOP_CONFIG_FLAG {
        /**
         * The values 0x01, 0x02 and 0x04 are distinct bits, so a flags value of 5 means types 1
         * and 3.
         */
        IS_USE_RIDER_AUTO_ASSIGN_TYPE_1(0x01),
        IS_USE_RIDER_AUTO_ASSIGN_TYPE_2(0x02),
        IS_USE_RIDER_AUTO_ASSIGN_TYPE_3(0x04);

        public final int value;

        COMPANY_SHOP_CONFIG_FLAG(int value) {
            this.value = value;
        }
    }

    public String login_key = "";
    public int driver_key = 0;
    public int driver_attend = 0;
    public String sync_server_ip = "";
    public int sync_server_port = 0;

    /**
     * Copies five fields from the LoginInfo and returns this for chaining. Fields not copied keep
     * their current values.
     */
    public ObjLoginInfoHttp setLoginInfo(LoginInfo info) {
        login_key = info.getLogin_key();
        driver_key = info.getDriver_key();
        driver_attend = info.getDriver_attend();
        sync_server_ip = info.getSync_server_ip();
        sync_server_port = info.getSync_server_port();
        return this;
    }
}
