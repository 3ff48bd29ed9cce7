// Stand-in for the payments backend, which can't be had here: a small working server on this machine
// (JDK HTTP server + Gson) for api.php (accounts, alerts, transactions, banks, summary, top_payers,
// uptime), applogin.php and register_device.php. Every answer is computed from the seed file.
// Run alone (README): mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=bz.alerts.payments.stubs.BackendStubKt
package bz.alerts.payments.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class BackendStub(seedFile: File = File("stubs/backend/seed.json")) {
    class User(val user: String, val pass: String)
    class SeedBank(val id: String, val name: String, val last_sync_ago_secs: Long?)
    class SeedAccount(
        val id: String, val bank_id: String, val number: String, val nickname: String, val product: String,
        val balance: Double, val currency: String, val status: String,
    )
    class SeedTxn(val account_id: String, val days_ago: Long, val description: String, val payer: String, val amount: Double)
    class SeedAlert(val id: Long, val bank_id: String, val title: String, val body: String, val amount: Double?, val hours_ago: Long, val read: Boolean)
    class SeedUptime(val state: String, val up_since_ago_secs: Long?, val last_recovered_ago_secs: Long?, val last_drop_ago_secs: Long?)
    class Seed(
        val users: List<User>, val banks: List<SeedBank>, val accounts: List<SeedAccount>,
        val transactions: List<SeedTxn>, val alerts: List<SeedAlert>, val uptime: Map<String, SeedUptime>,
    )
    class Device(val user: String, val fcm_token: String, val device: String)

    private val gson = Gson()
    private val seed = gson.fromJson(seedFile.readText(), Seed::class.java)
    private val loadedAt = Instant.now()
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val tokens = ConcurrentHashMap<String, String>()
    /** Devices registered for push, newest last. */
    val devices = CopyOnWriteArrayList<Device>()
    private var server: HttpServer? = null
    val port: Int get() = server!!.address.port

    private fun ago(secs: Long?) = secs?.let { LocalDateTime.ofInstant(loadedAt.minusSeconds(it), ZoneId.systemDefault()).format(stamp) }
    private fun bankOf(accountId: String) = seed.accounts.first { it.id == accountId }.bank_id

    /** Serves on 127.0.0.1; port 0 takes a free one. */
    fun start(port: Int = 0): BackendStub {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() = server?.stop(0)

    private fun handle(ex: HttpExchange) {
        val (code, answer) = try { route(ex) } catch (e: Exception) { 400 to fail(e.message ?: "bad request") }
        val bytes = gson.toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun fail(error: String) = mapOf("ok" to false, "error" to error)

    private fun route(ex: HttpExchange): Pair<Int, Any> {
        val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val body = { gson.fromJson(ex.requestBody.reader().readText(), Map::class.java) }
        return when (ex.requestURI.path) {
            "/applogin.php" -> {
                val req = body()
                val ok = seed.users.any { it.user == req["user"] && it.pass == req["pass"] }
                200 to if (!ok) fail("Wrong user or password")
                else mapOf("ok" to true, "token" to UUID.randomUUID().toString().also { tokens[it] = req["user"] as String })
            }
            "/register_device.php" -> if (user == null) 401 to fail("Not signed in") else {
                val req = body()
                val token = req["fcm_token"] as String
                devices.removeIf { it.fcm_token == token }
                devices += Device(user, token, req["device"] as? String ?: "")
                200 to mapOf("ok" to true)
            }
            "/api.php" -> if (user == null) 401 to fail("Not signed in") else 200 to api(query(ex.requestURI.rawQuery))
            else -> 404 to fail("No such script")
        }
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }.associate {
        val (k, v) = it.split('=', limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun txns() = seed.transactions.mapIndexed { i, t ->
        mapOf(
            "bank_id" to bankOf(t.account_id), "ext_id" to "T${1000 + i}", "account_id" to t.account_id,
            "posted_date" to LocalDate.now().minusDays(t.days_ago).toString(), "description" to t.description,
            "amount" to t.amount, "currency" to "BZD", "memo" to t.payer,
        )
    }

    private fun account(a: SeedAccount) = mapOf(
        "id" to a.id, "bank_id" to a.bank_id, "number" to a.number, "nickname" to a.nickname, "product" to a.product,
        "balance" to a.balance, "available_balance" to a.balance, "currency" to a.currency, "status" to a.status,
    )

    private fun api(q: Map<String, String>): Map<String, Any?> = when (q["action"]) {
        "accounts" -> mapOf("ok" to true, "accounts" to seed.accounts.filter { q["bank"] == null || it.bank_id == q["bank"] }.map(::account))
        "banks" -> mapOf("ok" to true, "banks" to seed.banks.map { b ->
            val accounts = seed.accounts.filter { it.bank_id == b.id }
            mapOf(
                "id" to b.id, "name" to b.name, "balance" to accounts.sumOf { it.balance }, "accounts" to accounts.size,
                "txns" to seed.transactions.count { bankOf(it.account_id) == b.id }, "last_sync" to ago(b.last_sync_ago_secs),
                "last_sync_secs" to b.last_sync_ago_secs?.let { (Instant.now().epochSecond - loadedAt.epochSecond) + it },
                "account_list" to accounts.map(::account),
            )
        })
        "transactions" -> {
            val words = q["q"]?.lowercase()
            val rows = txns().filter { t ->
                val amount = t["amount"] as Double
                val date = t["posted_date"] as String
                (words == null || (t["description"] as String).lowercase().contains(words) || (t["memo"] as String).lowercase().contains(words)) &&
                    (q["bank"] == null || t["bank_id"] == q["bank"]) && (q["account"] == null || t["account_id"] == q["account"]) &&
                    (q["dir"] != "credit" || amount > 0) && (q["dir"] != "debit" || amount < 0) &&
                    (q["from"] == null || date >= q["from"]!!) && (q["to"] == null || date <= q["to"]!!)
            }
            val sortKey = q["sort"] ?: "posted_date"
            val sorted = rows.sortedWith(compareBy<Map<String, Any>> { it[sortKey] as Comparable<Any>? }.thenBy { it["ext_id"] as String })
            val ordered = if (q["sortdir"] == "asc") sorted else sorted.reversed()
            mapOf("ok" to true, "transactions" to ordered.take(q["pagesize"]?.toInt() ?: 150), "total" to rows.size)
        }
        "summary" -> {
            val month = LocalDate.now().toString().substring(0, 7)
            val thisMonth = txns().filter { (it["posted_date"] as String).startsWith(month) }.map { it["amount"] as Double }
            mapOf(
                "ok" to true, "accounts" to seed.accounts.size, "total_balance" to seed.accounts.sumOf { it.balance },
                "transactions" to seed.transactions.size, "month_income" to thisMonth.filter { it > 0 }.sum(),
                "month_expense" to thisMonth.filter { it < 0 }.sumOf { -it },
            )
        }
        "top_payers" -> {
            val dir = q["dir"] ?: "credit"
            val payers = txns().filter { (it["amount"] as Double).let { a -> if (dir == "debit") a < 0 else a > 0 } }
                .groupBy { it["memo"] as String }
                .map { (name, rows) ->
                    mapOf(
                        "name" to name, "n" to rows.size, "total" to rows.sumOf { abs(it["amount"] as Double) },
                        "last_seen" to rows.maxOf { it["posted_date"] as String }, "sample" to rows.first()["description"],
                    )
                }.sortedByDescending { it["total"] as Double }
            mapOf("ok" to true, "dir" to dir, "payers" to payers)
        }
        "alerts" -> {
            val all = seed.alerts.sortedBy { it.hours_ago }.map { a ->
                mapOf(
                    "id" to a.id, "bank_id" to a.bank_id, "title" to a.title, "body" to a.body, "amount" to a.amount,
                    "created_at" to ago(a.hours_ago * 3600), "read_at" to if (a.read) ago(a.hours_ago * 3600 - 600) else null,
                )
            }
            mapOf(
                "ok" to true, "alerts" to all.take(q["pagesize"]?.toInt() ?: 100),
                "unread" to all.count { it["read_at"] == null }, "total" to all.size,
            )
        }
        "uptime" -> mapOf("ok" to true, "banks" to seed.uptime.mapValues { (_, u) ->
            mapOf(
                "state" to u.state,
                "uptime_secs" to if (u.state == "app" && u.up_since_ago_secs != null) Instant.now().epochSecond - loadedAt.epochSecond + u.up_since_ago_secs else 0L,
                "up_since" to ago(u.up_since_ago_secs), "last_recovered" to ago(u.last_recovered_ago_secs), "last_drop" to ago(u.last_drop_ago_secs),
            )
        })
        else -> throw IllegalArgumentException("Unknown action ${q["action"]}")
    }
}

/** Starts the stand-in: args (or the property backend.port) give the port, 8080 by default, then the seed file. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0) ?: System.getProperty("backend.port") ?: "8080"
    val stub = BackendStub(File(args.getOrElse(1) { "stubs/backend/seed.json" })).start(port.toInt())
    println("Payments backend stand-in on http://127.0.0.1:${stub.port}/ (seed user: demo / demo123)")
}
