/*
 * A public list of key and text pairs, empty when created.
 */
package norsaria.driver.mobileapp.object;

import java.util.ArrayList;

public class ObjKeyStringPairList {
    public ArrayList<ObjKeyStringPair> list = new ArrayList<>();
}
