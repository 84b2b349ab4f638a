/*
 * Mutable holder of one received message: its id, user ids, head, body, registration fields and
 * type code.
 */
package norsaria.driver.mobileapp.object;

/**
 * A message sent to the driver.
 */
public class ObjRecvMsg {
    public long nid = 0;
    public String target_user_id = "";
    public String user_id = "";
    public String head = "";
    public String body = "";
    public String reg_prsn = "";
    public String reg_date = "";
    public int msg_type_cd = 0;
}
