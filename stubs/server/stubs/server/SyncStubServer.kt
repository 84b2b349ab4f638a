// Stand-in for the sync server, which can't be had here. It accepts the app's connection, pushes
// the orders it is given as PK_ORDER_ADD packets, and prints each request packet it receives, decoded.
// Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.SyncStubServerKt
//   -Dexec.args=stubs/server/sync-orders.json
package stubs.server

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import norsaria.driver.mobileapp.`object`.ObjOrder
import norsaria.driver.mobileapp.protocol_sync.ProtocolSyncDriverApp

/** The port that the API stand-in's login data names. */
const val SYNC_PORT = 18081

class SyncStubServer(private val orders: List<ObjOrder>, port: Int = SYNC_PORT) : AutoCloseable {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    private val clients = CopyOnWriteArrayList<Socket>()
    val requests = LinkedBlockingQueue<ProtocolSyncDriverApp.Packet>()

    init {
        Thread({
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: IOException) { break }
                clients.add(client)
                Thread({ serve(client) }, "sync-client").start()
            }
        }, "sync-accept").start()
    }

    private fun serve(client: Socket) {
        println("[sync] connected ${client.remoteSocketAddress}")
        try {
            orders.forEach { push(client, it) }
            val input = DataInputStream(BufferedInputStream(client.getInputStream()))
            while (true) {
                val packet = ProtocolSyncDriverApp.read(input)
                println("[sync] received $packet")
                requests.add(packet)
            }
        } catch (e: IOException) {
            println("[sync] connection closed: ${e.message}")
        }
    }

    private fun push(client: Socket, order: ObjOrder) {
        synchronized(client) { client.getOutputStream().apply { write(ProtocolSyncDriverApp.PK_ORDER_ADD(order).toBytes()); flush() } }
        println("[sync] pushed order ${order.order_id}")
    }

    override fun close() {
        server.close()
        clients.forEach { it.close() }
    }

    companion object {
        fun loadOrders(path: String = "stubs/server/sync-orders.json"): List<ObjOrder> =
            Json.parseToJsonElement(File(path).readText()).jsonArray.map { element ->
                val o = element.jsonObject
                ObjOrder().apply {
                    order_id = o.getValue("order_id").jsonPrimitive.long
                    extra_flag = o["extra_flag"]?.jsonPrimitive?.int ?: 0
                    dpt_locate_crypt_x = o.getValue("dpt_locate_crypt_x").jsonPrimitive.double
                    dpt_locate_crypt_y = o.getValue("dpt_locate_crypt_y").jsonPrimitive.double
                    assign_step_data = o.getValue("assign_step_data").jsonPrimitive.int
                }
            }
    }
}

fun main(args: Array<String>) {
    SyncStubServer(SyncStubServer.loadOrders(args.getOrElse(0) { "stubs/server/sync-orders.json" }))
    println("[sync] listening on 127.0.0.1:$SYNC_PORT")
}
