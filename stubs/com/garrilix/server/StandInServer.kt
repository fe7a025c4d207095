// Stands in for the app's server: a small HTTP server on loopback keeping the user, groups, messages and withdrawals in memory.
package com.garrilix.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.random.Random

/** Answers every ApiService/SecureApiService endpoint in the QdResponse envelope, computed from the form and the state. */
class StandInServer private constructor(private val server: HttpServer) {
    /** One request as received: endpoint path (without the leading slash), form fields, headers (lower-case names). */
    class Received(val path: String, val fields: Map<String, String>, val headers: Map<String, String>)

    private class Failure(val status: Int, message: String) : Exception(message)
    private class Group(val type: Int, val name: String, val people: Int, val desc: String) {
        val messages = ArrayList<MutableMap<String, Any?>>()
        var redsLeft = 30
    }
    private class Envelope(val id: String, val group: Int, val hbType: Int, val cents: Long, val expire: Int) {
        val created = System.currentTimeMillis()
        var status = 1
        fun expired() = expire > 0 && System.currentTimeMillis() > created + expire * 1000L
    }
    private class Tier(val id: String, val cents: Long, val needVideo: Int, val limit: Int, val big: Boolean)

    val port: Int get() = server.address.port
    private val base get() = "http://localhost:$port"
    private val gson = GsonBuilder().serializeNulls().create()
    val received = CopyOnWriteArrayList<Received>()
    var random: Random = Random.Default

    var uid = ""
        @Synchronized get
        private set
    var userName = "新用户"
        @Synchronized get
        private set
    private var cents = 0L
    /** The user's balance in yuan. */
    var money: Double
        @Synchronized get() = cents / 100.0
        @Synchronized set(value) { cents = Math.round(value * 100) }
    /** Red packets the withdraw page may still grant today. */
    @Volatile var redPacketsLeft = 5
    /** Every API request is answered 80001 (login expired) while set. */
    @Volatile var blocked = false
    /** Every API request is answered HTTP 503 while set. */
    @Volatile var maintenance = false
    /** Errors are answered with an empty msg and their text in result while set. */
    @Volatile var bareErrors = false
    @Volatile var takenCount = 0
        private set
    @Volatile var withdrawVideos = 0
        private set
    @Volatile var chatVideos = 0
    private var avatar: String? = null
    private var xryd = false
    /** The user has bound WeChat: the app config then stops asking for the WeChat sign-in. */
    @Volatile var wechatBound = false
    /** WeChat logins are refused while set. */
    @Volatile var wechatRefused = false
    /** The home's customer-service address ("" for none), interstitial switch and returns from groups per ad. */
    @Volatile var kefuUrl = "$base/page/kefu"
    @Volatile var cpadSwitchMrscjrsy = 1
    @Volatile var cpFrequencyFromGroup = 2
    private var smallCount = 0
    private var payoutChances = 1
    private var bigReports = 0
    private var seq = 0
    private var newerId: String? = null
    private val withdrawn = HashMap<String, Int>()
    private val eventCounts = HashMap<String, Int>()
    private val accounts = HashMap<String, String>()
    private val envelopes = LinkedHashMap<String, Envelope>()
    private val images = HashMap<String, ByteArray>()
    private val groups = listOf(Group(1, "新人红包群", 1286, "新人专享红包"), Group(2, "红包接龙群", 865, "看视频领大红包"), Group(3, "拼手气红包群", 532, "倒计时抢红包"))
    private val tiers = listOf(Tier("w1", 30, 0, 1, false), Tier("w2", 100, 2, 3, false), Tier("w3", 500, 5, 3, false), Tier("w4", 10000, 10, 1, true))
    private val prizes = listOf(10L, 20L, 30L, 50L, 88L, 100L, 5L, 15L, 200L)
    private val names = listOf("小鱼儿", "快乐每一天", "阿杰", "花开富贵", "幸运星", "晴天", "老王", "甜甜")
    private val texts = listOf("大家好！", "又抢到一个红包", "今天运气不错", "谢谢老板的红包", "提现秒到账", "有人一起抢吗？", "刚提现了0.3元", "冲冲冲")
    private val replies = listOf("说得对！", "哈哈哈", "同感", "赶紧抢红包呀", "欢迎欢迎")
    private val endpoints: Map<String, (Map<String, String>) -> Any?> = mapOf(
        "api/home/index" to { _ -> home() },
        "api/user/info" to { _ -> mapOf("uid" to uid, "userName" to userName, "userMoney" to money, "userPic" to userPic()) },
        "api/user/guide_done" to { _ -> xryd = true; mapOf("is_xryd" to true) },
        "api/user/wechat_login" to ::wechatLogin,
        "api/user/bind_account" to ::bindAccount,
        "api/event/report" to ::report,
        "api/app/config" to { _ -> mapOf("userData" to mapOf("is_xryd" to xryd), "is_show_wechat_sign_in" to !wechatBound, "cpad_switch_gbdz" to 1, "guoduye_time" to "1", "xehb_ad_cp_rate" to "3") },
        "api/chat_group/page" to ::page,
        "api/chat_group/refresh" to { f -> group(f); refresh() },
        "api/chat_group/random_message" to ::randomMessage,
        "api/chat_group/feed_message" to ::feedMessage,
        "api/chat_group/send_message" to ::sendMessage,
        "api/chat_group/take_red" to { f -> val g = group(f); take(envelopes[f["hongbao_id"]]?.takeIf { it.group == g.type } ?: throw Failure(40004, "红包不存在！"), false) },
        "api/chat_group/take_newer_red" to { _ -> take(newer() ?: throw Failure(40004, "暂无新人红包！"), true) },
        "api/chat_group/newer_red_expire" to { _ -> mapOf("is_expire" to (newer()?.expired() ?: true)) },
        "api/chat_group/next_red" to ::nextRed,
        "api/chat_group/video_watched" to ::chatVideoWatched,
        "api/lottery/info" to { _ -> mapOf("list" to prizes.map { yuan(it) + "元" }, "chance" to lotteryChance()) },
        "api/lottery/draw" to { _ -> draw() },
        "api/withdraw/page" to { _ -> withdrawPage() },
        "api/withdraw/submit" to ::withdraw,
        "api/withdraw/red_packet" to { _ -> redPacket() },
        "api/withdraw/video_watched" to { _ -> withdrawVideos++; mapOf("dayVideo" to withdrawVideos) },
        "api/withdraw/report_big" to { _ -> bigReports++; mapOf("reported" to bigReports) },
    )

    fun stop() = server.stop(0)

    /** A copy of a group's stored messages (type 1 red envelope, 2 left text, 3 right text). */
    @Synchronized
    fun messages(groupType: Int): List<Map<String, Any?>> = groups.first { it.type == groupType }.messages.map { HashMap(it) }

    /** How many times the withdraw amount [id] (w1..w4) was withdrawn. */
    @Synchronized
    fun withdrawCount(id: String) = withdrawn[id] ?: 0

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.removePrefix("/")
            when {
                path.startsWith("img/") && path.endsWith(".png") -> return send(ex, 200, "image/png", png(path.substring(4)))
                path.startsWith("page/") -> return send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>${path.substring(5)}</h1></body></html>".toByteArray())
            }
            val endpoint = endpoints[path] ?: return send(ex, 404, "text/plain", "Not Found".toByteArray())
            if (ex.requestMethod != "POST") return send(ex, 405, "text/plain", "Method Not Allowed".toByteArray())
            val fields = ex.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { '=' in it }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            received += Received(path, fields, headers)
            if (maintenance) return send(ex, 503, "text/plain", "Service Unavailable".toByteArray())
            val answer = synchronized(this) {
                try {
                    if (blocked || fields["uid"].isNullOrEmpty()) throw Failure(80001, "登录已失效，请重新登录")
                    uid = fields.getValue("uid")
                    val payload = endpoint(fields)
                    // Requests with the secure header are answered in result, the others in data.
                    if (headers["secure"] == "1") envelope(200, "success", null, payload) else envelope(200, "success", payload, null)
                } catch (failure: Failure) {
                    if (bareErrors) envelope(failure.status, "", null, failure.message) else envelope(failure.status, failure.message, null, null)
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
        } catch (e: Exception) {
            send(ex, 500, "text/plain", (e.message ?: "error").toByteArray())
        }
    }

    private fun envelope(status: Int, msg: String?, data: Any?, result: Any?) = mapOf("status" to status, "msg" to msg, "data" to data, "result" to result)

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    @Synchronized
    private fun png(name: String) = images.getOrPut(name) {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, 64, 64, IntArray(64 * 64) { name.hashCode() and 0xFFFFFF }, 0, 64)
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun yuan(value: Long) = String.format(Locale.US, "%.2f", value / 100.0)
    private fun userPic() = avatar ?: "$base/img/avatar.png"
    private fun group(f: Map<String, String>) = groups.firstOrNull { "${it.type}" == f["group_type"] } ?: throw Failure(40000, "群不存在！")
    private fun newer() = newerId?.let { envelopes[it] }
    private fun lotteryChance() = if (chatVideos >= VIDEO_NUM) payoutChances else 0

    private fun home() = mapOf(
        "uid" to uid, "userName" to userName, "userMoney" to money, "userPic" to userPic(), "kefuUrl" to kefuUrl,
        "hbTxTask" to mapOf("lqNum" to takenCount, "totalNum" to TASK_TOTAL),
        "list" to groups.map { mapOf("type" to it.type, "name" to it.name, "isClick" to false, "people_num" to it.people, "desc" to it.desc) },
        "cpadSwitchMrscjrsy" to cpadSwitchMrscjrsy, "cpFrequencyFromGroup" to cpFrequencyFromGroup,
    )

    private fun wechatLogin(f: Map<String, String>): Any {
        val code = f["code"].takeUnless { it.isNullOrBlank() || wechatRefused } ?: throw Failure(40040, "微信授权失败")
        val tag = Integer.toHexString(code.hashCode()).takeLast(4)
        userName = "微信用户$tag"
        avatar = "$base/img/wx_$tag.png"
        wechatBound = true
        return mapOf("nickname" to userName, "headimgurl" to avatar, "uid" to uid)
    }

    private fun bindAccount(f: Map<String, String>): Any {
        val payType = f["pay_type"]
        if (payType !in setOf("1", "2") || f["account"].isNullOrBlank() || f["real_name"].isNullOrBlank()) throw Failure(40050, "请填写完整的收款信息")
        accounts[payType!!] = f.getValue("account")
        return mapOf("pay_type" to payType, "account" to f["account"], "real_name" to f["real_name"], "bound" to accounts.size)
    }

    private fun report(f: Map<String, String>): Any {
        val event = f["event"].takeUnless { it.isNullOrBlank() } ?: throw Failure(40060, "事件名为空")
        val count = (eventCounts[event] ?: 0) + 1
        eventCounts[event] = count
        return mapOf("event" to event, "key" to f["key"], "value" to f["value"], "count" to count)
    }

    private fun member(msg: String, type: Int = 2): MutableMap<String, Any?> {
        val who = random.nextInt(names.size)
        return mutableMapOf("type" to type, "msg" to msg, "name" to names[who], "touxiang" to "$base/img/member$who.png")
    }

    private fun add(g: Group, message: MutableMap<String, Any?>) = message.also {
        g.messages += it
        if (g.messages.size > 200) g.messages.removeAt(0)
    }

    /** A new envelope; in groups 1 and 2 it finishes the oldest one still open, as the app shows it. */
    private fun red(g: Group, hbType: Int): MutableMap<String, Any?> {
        val amount = when {
            hbType == 2 -> random.nextLong(1, 11)
            hbType >= 3 -> random.nextLong(50, 101)
            g.type == 3 -> random.nextLong(5, 51)
            else -> random.nextLong(10, 81)
        }
        val e = Envelope("hb${++seq}", g.type, hbType, amount, if (hbType >= 3) 300 else if (g.type == 3) 20 else 0)
        if (g.type != 3 && hbType <= 2) envelopes.values.firstOrNull { it.group == g.type && it.hbType <= 2 && it.status == 1 }?.status = 5
        envelopes[e.id] = e
        g.redsLeft--
        return member("恭喜发财，大吉大利", 1).apply {
            putAll(mapOf("hongbao_id" to e.id, "hb_type" to hbType, "hb_status" to 1, "ad_status" to if (hbType == 2) random.nextInt(2) else 1, "expire" to e.expire))
        }
    }

    private fun history(g: Group): List<Map<String, Any?>> {
        if (g.messages.isEmpty()) {
            repeat(3) { add(g, member(texts.random(random))) }
            when (g.type) {
                1 -> add(g, red(g, 3 + random.nextInt(2))).also { newerId = it["hongbao_id"] as String }
                2 -> { add(g, red(g, 1)); add(g, member(texts.random(random))); add(g, red(g, 2)) }
                else -> add(g, red(g, 1))
            }
        }
        return g.messages
    }

    private fun progress() = mapOf("sy_dk_num" to payoutChances, "user_video_num" to chatVideos, "video_num" to VIDEO_NUM, "has_de_tx" to if (payoutChances == 0) 1 else 0)
    private fun task() = mapOf("total_num" to TASK_TOTAL, "lq_num" to takenCount)
    private fun refresh() = mapOf("user_money" to yuan(cents), "ew_tx_task" to progress(), "hb_tx_task" to task())

    private fun page(f: Map<String, String>): Any {
        val g = group(f)
        val all = history(g)
        val full = f["flag"] != "2"
        val list = if (full) all.takeLast(20) else List(5) { member(texts.random(random)) }.also { g.messages.addAll(0, it) }
        return progress() + mapOf(
            "people_num" to g.people, "user_money" to yuan(cents), "hb_tx_task" to task(), "pageActionType" to if (full) 1 else 2,
            "list" to list, "pullMoreAddPosition" to 1, "finish" to (g.redsLeft <= 0), "appear_ad_msg_num" to 3,
            "static_oper_time" to 3, "ad_msg_rate" to 5, "cpad_switch_mrscjrhbqym" to 1, "cpad_switch_reward_run_view" to 2,
        )
    }

    /** state "0" allows a new envelope in groups 1 and 2; "2" (a take running, or group 3) only text. */
    private fun randomMessage(f: Map<String, String>): Any {
        val g = group(f)
        history(g)
        val message = if (f["state"] == "0" && g.type != 3 && g.redsLeft > 0 && random.nextInt(4) == 0) red(g, 1 + random.nextInt(2)) else member(texts.random(random))
        return mapOf("list" to listOf(add(g, message)))
    }

    private fun feedMessage(f: Map<String, String>): Any {
        group(f)
        if (f["kind"] != "ad") throw Failure(40007, "不支持的消息类型")
        return mapOf("list" to listOf(mapOf("type" to 4, "ad_status" to 1, "name" to "推广", "msg" to "精选推荐", "touxiang" to "$base/img/ad.png")))
    }

    private fun sendMessage(f: Map<String, String>): Any {
        val g = group(f)
        val content = f["content"]?.trim().takeUnless { it.isNullOrEmpty() } ?: throw Failure(40005, "说点什么吧！")
        history(g)
        add(g, mutableMapOf("type" to 3, "msg" to content, "name" to userName, "touxiang" to userPic()))
        return mapOf("list" to List(1 + random.nextInt(2)) { add(g, member("@$userName ${replies.random(random)}")) })
    }

    private fun take(e: Envelope, newer: Boolean): Any {
        when {
            e.status == 2 -> throw Failure(40001, "该红包已领取！")
            e.status == 5 -> throw Failure(40003, "该红包已领完！")
            e.expired() -> { e.status = 3; throw Failure(40002, "该红包已过期！") }
        }
        e.status = 2
        cents += e.cents
        takenCount++
        if (e.hbType == 2) smallCount++
        if (e.hbType == 1) chatVideos++ // a type-1 envelope is opened through its ad video
        val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        val mine = mapOf("nickname" to userName, "avatar" to userPic(), "money" to yuan(e.cents), "time" to time)
        val others = List(2 + random.nextInt(4)) { val who = random.nextInt(names.size); mapOf("nickname" to names[who], "avatar" to "$base/img/member$who.png", "money" to yuan(random.nextLong(1, e.cents * 2 + 1)), "time" to time) }
        return mapOf("hongbao_id" to e.id, "hongbao_money" to yuan(e.cents), "is_newer_red" to newer, "group_type" to e.group,
            "xehb_num" to "$smallCount", "total_money" to yuan(cents), "list" to listOf(mine) + others)
    }

    private fun nextRed(f: Map<String, String>): Any {
        val g = group(f)
        history(g)
        if (g.redsLeft <= 0) return mapOf("finish" to true, "list" to emptyList<Any>())
        return mapOf("finish" to false, "list" to listOf(add(g, red(g, 1))))
    }

    private fun chatVideoWatched(f: Map<String, String>): Any {
        group(f)
        if (f["action"] != "video") throw Failure(40006, "未知操作")
        chatVideos++
        return refresh()
    }

    private fun draw(): Any {
        if (lotteryChance() <= 0) throw Failure(40010, if (payoutChances <= 0) "今日打款机会已用完，请明日再来！" else "请先完成视频任务")
        val index = random.nextInt(prizes.size)
        cents += prizes[index]
        payoutChances--
        chatVideos = 0
        return mapOf("index" to index, "money" to yuan(prizes[index]))
    }

    private fun withdrawPage() = mapOf(
        "money" to money,
        "withdrawList" to tiers.filter { (withdrawn[it.id] ?: 0) < it.limit }.map {
            mapOf("id" to it.id, "money" to it.cents / 100.0, "dayVideo" to withdrawVideos, "needVideo" to "${it.needVideo}", "isSelect" to false,
                "is_big" to if (it.big) 1 else 0, "tixian" to mapOf("id" to it.id, "money" to it.cents / 100.0))
        },
        "kszq_remain_num" to redPacketsLeft, "yzsm" to "为保障资金安全，大额提现需人工审核",
        "txmx_url" to "$base/page/withdraw_detail", "txguizeUrl" to "$base/page/withdraw_rule",
    )

    private fun withdraw(f: Map<String, String>): Any {
        val tier = tiers.firstOrNull { it.id == f["id"] } ?: throw Failure(40020, "提现档位不存在")
        val asked = f["money"]?.toDoubleOrNull()?.let { Math.round(it * 100) }
        when {
            (withdrawn[tier.id] ?: 0) >= tier.limit -> throw Failure(40021, "该档位提现次数已用完")
            asked != tier.cents -> throw Failure(40025, "提现金额不符")
            f["tx_type"] !in setOf("1", "2") -> throw Failure(40024, "提现方式无效")
            tier.cents > cents -> throw Failure(40022, "余额不足")
            withdrawVideos < tier.needVideo -> throw Failure(40023, "请先完成视频任务")
        }
        cents -= tier.cents
        withdrawn[tier.id] = (withdrawn[tier.id] ?: 0) + 1
        return mapOf("is_big" to tier.big, "withdraw_tips2" to if (tier.big) "大额提现需人工审核，请联系客服" else "预计1-3分钟内到账",
            "detx_btn_text" to if (tier.big) "联系客服" else "继续赚钱", "waiter_url" to "$base/page/kefu", "money" to tier.cents / 100.0)
    }

    private fun redPacket(): Any {
        if (redPacketsLeft <= 0) throw Failure(40030, "今日红包已发放完")
        val amount = random.nextLong(10, 51)
        cents += amount
        redPacketsLeft--
        return mapOf("hongbaoMoney" to yuan(amount))
    }

    companion object {
        private const val TASK_TOTAL = 10
        private const val VIDEO_NUM = 3

        /** Starts on the loopback address at [port] (0 picks a free port); read the bound one from [port]. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StandInServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            return StandInServer(http).also { s -> http.createContext("/") { s.handle(it) }; http.executor = Executors.newCachedThreadPool(); http.start() }
        }
    }
}
