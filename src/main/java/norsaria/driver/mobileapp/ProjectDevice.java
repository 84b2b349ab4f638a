package norsaria.driver.mobileapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the driver chose on this device.
 */
public class ProjectDevice {
    private static final String PREF_NAME = "project_device";
    private static final String KEY_BAECHA_SOUND = "baecha_sound";

    private final SharedPreferences m_pref;

    public ProjectDevice(Context context) {
        m_pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The alert sound for an assigned order: 0 for none, else 1 to 4. */
    public int readBaechaSound() {
        return m_pref.getInt(KEY_BAECHA_SOUND, 0);
    }
}
