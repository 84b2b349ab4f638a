// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection, which no registry
// here serves: it measures nothing and passes the connection through.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
