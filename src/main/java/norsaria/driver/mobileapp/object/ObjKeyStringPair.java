/*
 * An integer key paired with text, both public and mutable.
 */
package norsaria.driver.mobileapp.object;

public class ObjKeyStringPair {
    public int key;
    public String text;

    public ObjKeyStringPair(int key, String text) {
        this.key = key;
        this.text = text;
    }
}
