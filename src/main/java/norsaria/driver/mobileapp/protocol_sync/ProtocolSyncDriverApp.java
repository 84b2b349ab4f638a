/*
 * Encodes and decodes the sync server's three packet types. Each packet class writes its own
 * fields in writeBody, and Packet's toBytes adds the type and a length prefix. read parses the
 * same layout back into the matching class. PK_ORDER_ADD carries an order's fields, while both
 * request packets share OrderRequest's order id, driver key and flag and differ only in type.
 */
package norsaria.driver.mobileapp.protocol_sync;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import norsaria.driver.mobileapp.object.ObjOrder;

/**
 * The sync server's packets. Each travels as its length (int, of what follows), its type (short)
 * and its fields, big-endian.
 */
public class ProtocolSyncDriverApp {
    public static final short TYPE_ORDER_ADD = 0x1001;
    public static final short TYPE_ORDER_RUN_REQ = 0x2001;
    public static final short TYPE_DRIVER_BAECHA_REQ = 0x2002;

    public abstract static class Packet {
        public final short type;

        Packet(short type) {
            this.type = type;
        }

        abstract void writeBody(DataOutputStream out) throws IOException;

        /**
         * The type and body are written into one buffer first, because the length prefix must
         * count them before it can be written. For an order add the count is 2 + 8 + 4 + 4 + 8 + 8
         * + 4 = 38, so the frame is 42 bytes.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeShort(type);
            writeBody(out);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            new DataOutputStream(frame).writeInt(body.size());
            body.writeTo(frame);
            return frame.toByteArray();
        }
    }

    /** The server pushes an order to the driver. */
    public static class PK_ORDER_ADD extends Packet {
        public final ObjOrder order;

        public PK_ORDER_ADD(ObjOrder order) {
            super(TYPE_ORDER_ADD);
            this.order = order;
        }

        @Override
        void writeBody(DataOutputStream out) throws IOException {
            // The field order here must match the order in which read parses TYPE_ORDER_ADD,
            // because nothing on the wire names the fields. my_distance is not sent.
            out.writeLong(order.order_id);
            out.writeInt(order.state);
            out.writeInt(order.extra_flag);
            out.writeDouble(order.dpt_locate_crypt_x);
            out.writeDouble(order.dpt_locate_crypt_y);
            out.writeInt(order.assign_step_data);
        }
    }

    /** A driver's request for an order: what it asks is told by its type. */
    public abstract static class OrderRequest extends Packet {
        public final long orderId;
        public final int driverKey;
        public final int flag;

        OrderRequest(short type, long orderId, int driverKey, int flag) {
            super(type);
            this.orderId = orderId;
            this.driverKey = driverKey;
            this.flag = flag;
        }

        @Override
        void writeBody(DataOutputStream out) throws IOException {
            // The body is 16 bytes, so a request frame is 4 + 2 + 16 = 22 bytes.
            out.writeLong(orderId);
            out.writeInt(driverKey);
            out.writeInt(flag);
        }

        @Override
        public String toString() {
            // Integer.toHexString widens the short to an int first. All three types are positive,
            // so 0x2001 prints as 2001.
            return getClass().getSimpleName() + " type=0x" + Integer.toHexString(type) + " order_id=" + orderId
                    + " driver_key=" + driverKey + " flag=" + flag;
        }
    }

    /** Asks to run the order at once. */
    public static class PK_ORDER_RUN_REQ extends OrderRequest {
        public PK_ORDER_RUN_REQ(long orderId, int driverKey, int flag) {
            super(TYPE_ORDER_RUN_REQ, orderId, driverKey, flag);
        }
    }

    /** Asks for the order to be assigned to the driver. */
    public static class PK_DRIVER_BAECHA_REQ extends OrderRequest {
        public PK_DRIVER_BAECHA_REQ(long orderId, int driverKey, int flag) {
            super(TYPE_DRIVER_BAECHA_REQ, orderId, driverKey, flag);
        }
    }

    /** Reads one packet; throws on an unknown type. */
    public static Packet read(DataInputStream in) throws IOException {
        // The length appears only in the error message. Each branch reads its type's fixed fields,
        // so the stream stays aligned only while the sender uses the same layout.
        int length = in.readInt();
        short type = in.readShort();
        switch (type) {
            case TYPE_ORDER_ADD:
                ObjOrder order = new ObjOrder();
                order.order_id = in.readLong();
                order.state = in.readInt();
                order.extra_flag = in.readInt();
                order.dpt_locate_crypt_x = in.readDouble();
                order.dpt_locate_crypt_y = in.readDouble();
                order.assign_step_data = in.readInt();
                return new PK_ORDER_ADD(order);
            case TYPE_ORDER_RUN_REQ:
                // Java evaluates arguments left to right, so the reads follow writeBody's order:
                // order id, driver key, flag.
                return new PK_ORDER_RUN_REQ(in.readLong(), in.readInt(), in.readInt());
            case TYPE_DRIVER_BAECHA_REQ:
                return new PK_DRIVER_BAECHA_REQ(in.readLong(), in.readInt(), in.readInt());
            default:
                // Throwing leaves the stream mid-frame, so reading cannot resume. SyncServer ends
                // the connection when this happens.
                throw new IOException("unknown packet type 0x" + Integer.toHexString(type) + ", length " + length);
        }
    }
}
