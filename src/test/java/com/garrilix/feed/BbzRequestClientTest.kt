/*
 * Runs BbzRequestClient against the test server and records every callback in log. Each test then
 * compares log with what the server received. Errors are produced by switching server flags and by
 * pointing RequestManager at a bare HTTP server or at a closed port. Cancellation is checked by
 * which callbacks still arrive.
 */
package com.garrilix.feed

import com.garrilix.common.event.RequestStatusEvent
import com.garrilix.common.network.RequestParams
import com.garrilix.common.network.mvvm.BbzRequestClient
import com.garrilix.common.network.mvvm.BbzRequestClient.RequestCallback
import com.zzxy.httplibrary.RequestManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.UserManager
import java.net.ServerSocket

class BbzRequestClientTest : AppTestSupport() {
    private val client = BbzRequestClient()
    /**
     * Entries arrive in order. Each callback adds a list of tag, data or fromServer, status and
     * msg, and each RequestStatusEvent adds the string "event".
     */
    private val log = mutableListOf<Any?>()

    /**
     * Receives events only while errors has this test registered with EventBus.
     */
    @Subscribe
    fun onStatus(e: RequestStatusEvent) { log.add("event") }

    private fun <T> cb(tag: String): RequestCallback<T> = object : RequestCallback<T> {
        override fun onSuccess(data: T, status: Int, msg: String?) { log.add(listOf(tag, data, status, msg)) }
        override fun onError(fromServer: Boolean, status: Int, msg: String?) { log.add(listOf(tag, fromServer, status, msg)) }
    }

    /**
     * Clears log, sends one request, and runs the looper until a list entry arrives. It returns
     * the last entry, while earlier "event" strings stay in log.
     */
    private fun call(send: (RequestCallback<Any?>) -> Unit): List<*> {
        log.clear(); send(cb("r")); waitFor { log.any { it is List<*> } }
        return log.last() as List<*>
    }

    /**
     * Gives late network answers 300 ms and then drains the looper, so callbacks that must not
     * come have had their chance to arrive.
     */
    private fun settle() { Thread.sleep(300); waitFor { true } }

    /** A request carries its parameters and headers to its endpoint; the answer comes from the server's state. */
    @Test
    fun roundTrip() {
        val r = call { client.postByIdAndValue(2, "video", it) }
        val got = server.received.single()
        assertEquals("api/chat_group/video_watched", got.path)
        // getUid creates and stores a uid on first use, so this compares against the same value
        // the request sent.
        assertEquals(mapOf("uid" to UserManager.getUid(), "channel" to "official", "version" to "1.0.0", "group_type" to "2", "action" to "video"), got.fields)
        RequestParams.buildHeaders(false, false).forEach { (k, v) -> assertEquals(v, got.headers[k]) }
        // Numbers in the untyped data map come back as Double, which is why this compares with
        // 1.0.
        assertEquals(1.0, ((r[1] as Map<*, *>)["ew_tx_task"] as Map<*, *>)["user_video_num"])
        assertEquals(listOf(200, "success"), r.drop(2))
    }

    /** Secure requests hand over result, the others data; each sends its own fields. */
    @Test
    fun resultOrData() {
        val page = call { client.postPageRequest("1", "2", 7, it) }[1] as Map<*, *>
        assertEquals(865.0, page["people_num"])
        assertEquals(listOf("1", "2", "7"), server.received.last().fields.let { listOf(it["flag"], it["group_type"], it["scene"]) })
        val next = call { client.postStringAndFlag("1", true, it) }
        assertEquals("1", server.received.last().headers["secure"])
        assertEquals(false, (next[1] as Map<*, *>)["finish"])
        assertEquals("1", server.received.last().fields["is_retry"])
    }

    /** Server errors with and without msg, 80001 after its event, HTTP error, transport failure. */
    @Test
    fun errors() {
        assertEquals(listOf("r", true, 40005, "说点什么吧！"), call { client.postPairSecond("1", " ", it) })
        // With bareErrors on, the server leaves msg out, yet the expected result still carries a
        // text for 40006.
        server.bareErrors = true
        assertEquals(listOf("r", true, 40006, "未知操作"), call { client.postByIdAndValue(1, "x", it) })
        // A one-off server that always answers status 40000 with an empty msg, which checks that
        // an empty message is passed through as it is.
        val bare = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { x -> """{"status":40000,"msg":""}""".toByteArray().let { x.sendResponseHeaders(200, it.size.toLong()); x.responseBody.use { o -> o.write(it) } } }
            start()
        }
        RequestManager.getInstance().init("http://localhost:${bare.address.port}/")
        assertEquals(listOf("r", true, 40000, ""), call { client.postStandard(it) })
        bare.stop(0)
        // Points requests back at the test server for the cases that follow.
        RequestManager.getInstance().init("http://localhost:${server.port}/")
        EventBus.getDefault().register(this)
        // blocked makes requests end in 80001. The expected log puts the status event before the
        // error callback.
        server.blocked = true
        call { client.postBasic(it) }
        assertEquals(listOf("event", listOf("r", true, 80001, "登录已失效，请重新登录")), log)
        EventBus.getDefault().unregister(this)
        server.maintenance = true
        // maintenance produces HTTP 503, which is reported with fromServer false and the reason
        // phrase.
        assertEquals(listOf("r", false, 503, "Service Unavailable"), call { client.postNoArgs(it) })
        // A port taken from a just-closed ServerSocket has nothing listening, so the request fails
        // in transport and reports status -1 with the network message.
        RequestManager.getInstance().init("http://localhost:${ServerSocket(0).use { it.localPort }}/")
        assertEquals(listOf("r", false, -1, "网络异常，请检查网络后重试"), call { client.postStandard(it) })
    }

    /** cancelAll silences everything pending; a returned call is cancelled alone. */
    @Test
    fun cancel() {
        client.postBasic(cb<Any>("a")); client.postSigned(cb<Any>("b"))
        // Cancels both requests sent above, so neither "a" nor "b" may ever call back.
        client.cancelAll()
        call { client.postBasicAlt(it) }
        // settle gives any late answers to the cancelled requests time to arrive, and the log must
        // still hold only "r".
        settle()
        assertEquals(listOf("r"), log.map { (it as List<*>)[0] })
        log.clear()
        // Cancelling the returned call reports to "c" as a transport error with -1. Meanwhile "d",
        // on the same client, still succeeds with 200.
        client.postPairReturningCall("1", "0", cb("c")).cancel()
        client.postPairAsCall("1", "ad", cb<Any>("d"))
        waitFor { log.size == 2 }
        settle()
        assertEquals(listOf("c", false, -1, "网络异常，请检查网络后重试"), log.single { (it as List<*>)[0] == "c" })
        assertEquals(200, (log.single { (it as List<*>)[0] == "d" } as List<*>)[2])
    }
}
