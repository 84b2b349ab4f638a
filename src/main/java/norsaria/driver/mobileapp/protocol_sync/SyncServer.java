/*
 * Keeps one socket to the sync server. connect closes any current socket, then opens a new one on
 * a background thread. That thread reads packets in a loop and adds each pushed order to the
 * shared pool until an IOException ends the loop and closes the socket. Sends use the same socket
 * field from any thread.
 */
package norsaria.driver.mobileapp.protocol_sync;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import norsaria.driver.mobileapp.object.ObjOrderPool;

/**
 * The app's connection to the sync server: orders that it pushes go into the auto-assign pool,
 * and the app's requests go out through sendPacketToSocketServer.
 */
public class SyncServer {
    private static final String TAG = "SyncServer";

    private final ObjOrderPool autoAssignOrderPool;
    /**
     * Volatile so the reader thread's assignment is seen by sends and isConnected on other
     * threads. It is null before a connect opens the socket and after close.
     */
    private volatile Socket socket;

    public SyncServer(ObjOrderPool autoAssignOrderPool) {
        this.autoAssignOrderPool = autoAssignOrderPool;
    }

    public boolean isConnected() {
        Socket s = socket;
        // After the reader ends, the field still holds the closed socket, so isClosed is checked
        // as well.
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Connects on a thread of its own, which then reads the server's packets until it closes. */
    public void connect(final String host, final int port) {
        close();
        new Thread(() -> {
            try (Socket s = new Socket(host, port)) {
                // Set only once the socket is open, so a send made while connecting returns false.
                socket = s;
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                while (true) {
                    ProtocolSyncDriverApp.Packet packet = ProtocolSyncDriverApp.read(in);
                    if (packet instanceof ProtocolSyncDriverApp.PK_ORDER_ADD) {
                        autoAssignOrderPool.add(((ProtocolSyncDriverApp.PK_ORDER_ADD) packet).order);
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "sync connection to " + host + ":" + port + " ended: " + e);
            }
        }, TAG).start();
    }

    /**
     * Synchronized so the bytes of packets sent from different threads cannot interleave on the
     * stream.
     */
    public synchronized boolean sendPacketToSocketServer(ProtocolSyncDriverApp.Packet packet) {
        Socket s = socket;
        if (s == null) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(packet.toBytes());
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + e);
            return false;
        }
    }

    public void close() {
        Socket s = socket;
        // Cleared before closing. Closing makes the reader thread's blocked read throw, which ends
        // its loop.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
