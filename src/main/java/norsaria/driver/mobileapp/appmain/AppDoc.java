/*
 * Plain holder of the app's runtime state, kept in public mutable fields that other code reads and
 * writes. AppCore passes mAutoAssignOrderPool to SyncServer, which adds pushed orders to it. The
 * login keys and the driver app flag are private and can only be written through their setters.
 */
package norsaria.driver.mobileapp.appmain;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norsaria.driver.mobileapp.object.ObjAppWebAddress;
import norsaria.driver.mobileapp.object.ObjCompanyList;
import norsaria.driver.mobileapp.object.ObjDriverSafety;
import norsaria.driver.mobileapp.object.ObjKeyStringPairList;
import norsaria.driver.mobileapp.object.ObjLoginInfoHttp;
import norsaria.driver.mobileapp.object.ObjOrder;
import norsaria.driver.mobileapp.object.ObjOrderPool;

/**
 * What the app knows while it runs: the login, the option lists and the order pools.
 */
public class AppDoc {
    public int mOption = 0;
    public ObjOrderPool mRecvOrderPool = new ObjOrderPool();
    public ObjOrderPool mAutoAssignOrderPool = new ObjOrderPool();
    /**
     * Each single call is synchronized, but iterating the set still needs a lock on the set
     * itself.
     */
    public Set<Long> mAutoRequestAssignOrderPool = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile so a write from one thread is seen by reads on other threads. It is null when no
     * such order is held.
     */
    public volatile ObjOrder autoAssignOrder = null;

    public ObjLoginInfoHttp mLoginInfoHttp = new ObjLoginInfoHttp();
    public List<String> mEmulatorList = null;
    public ObjCompanyList mCompanyCallList = null;
    public ArrayList<ArrayList<LatLng>> mPolyGonList = new ArrayList<>();
    public ObjDriverSafety mDriverSafetyInfo = null;
    public ObjAppWebAddress mAppWebAddress = null;

    public ObjKeyStringPairList mDlgSelListOrderSorting = new ObjKeyStringPairList();
    public ObjKeyStringPairList mDlgSelListDistance = new ObjKeyStringPairList();
    public int mOrderShowOrderType = 0;

    /**
     * Written only through the setters below. These start at zero and empty until login sets them.
     */
    private int m_driver_app_flag = 0;
    private String m_login_key = "";
    private String m_login_encode_key = "";

    public void setDriverAppFlag(int flag) {
        m_driver_app_flag = flag;
    }

    public void setLoginKey(String key) {
        m_login_key = key;
    }

    public void setLoginEncodeKey(String key) {
        m_login_encode_key = key;
    }
}
