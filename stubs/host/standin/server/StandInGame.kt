// Stand-in for the game's servers: the in-memory state and the answers to every call the app makes
// (shared/ENDPOINTS.md), in the shapes the app's model/ parsers read.
package standin.server

import com.google.gson.Gson
import com.mapbox.geojson.Point
import com.mapbox.geojson.utils.PolylineUtils
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal class StandInGame(private val host: String) {
    private class User(val uuid: String) {
        var credit = 0            // "user#basic#iap" credit_amount.google (an unpaid user has none)
        var points = 1000         // flyer points
        var carryCount = 0
        var carryDistance = 0L
    }

    private class Mic(val uuid: String, val owner: String, var basic: Map<String, Any?>, var lat: Double, var lon: Double) {
        var destLat: Double? = null; var destLon: Double? = null
        var srcLat: Double? = null; var srcLon: Double? = null
        var state = "normal"; var boarding = 0L; var arrival = 0L
        var flightTo: Pair<Double, Double>? = null
        val visited = mutableListOf<String>()
        var carrier: String? = null
        var getOn: Triple<Double, Double, Long>? = null
        var transit: Map<String, Any>? = null
        var travelled = 0L; var carriedCount = 0; var carriedDistance = 0L
    }

    private class Route(val uuid: String, val mic: String, val pickLat: Double, val pickLon: Double,
                        val dropLat: Double, val dropLon: Double, val dropTime: Long, val destLat: Double, val destLon: Double)

    private class Photo(val uuid: String, var bytes: ByteArray, var user: String? = null,
                        var lat: Double? = null, var lon: Double? = null, var time: Long = System.currentTimeMillis())

    private class CmemFlags(var read: Boolean, var fav: Boolean, var lat: Double, var lon: Double)
    private class Cmem(val uuid: String, val photo: Photo, val mics: List<String>, val routes: Map<String, String>,
                       val time: Long, val flags: MutableMap<String, CmemFlags>)

    private class Article(val uuid: String, val user: String, val created: Long) {
        var type = ""; var title = ""; var url = ""; var avatar = ""; var photos = listOf<String>()
        var lat = 0.0; var lon = 0.0; var updated = created
    }

    private class Schedule(val uuid: String, val article: String, val user: String, val created: Long) {
        var start = 0L; var end = 0L; var lat = 0.0; var lon = 0.0; var range = 0L; var limit = 0L
        var consumed = 0; var refs = 0; var views = 0
    }

    private class Airport(val name: String, val lat: Double, val lon: Double, val country: String)

    private val gson = Gson()
    private val region = "ap-northeast-1"
    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, String>()      // signed-in account (the token's part before '.') -> user uuid
    private val idps = HashMap<String, String>()        // linked SNS account -> user uuid
    private var current: User? = null                  // the last user the app signed in as
    private val mics = LinkedHashMap<String, Mic>()
    private val routes = LinkedHashMap<String, Route>()
    private val photos = LinkedHashMap<String, Photo>()
    private val cmems = LinkedHashMap<String, Cmem>()
    private val follows = HashMap<String, MutableSet<String>>()
    private val articles = LinkedHashMap<String, Article>()
    private val schedules = LinkedHashMap<String, Schedule>()

    private val airports = listOf(
        Airport("Tokyo International Airport (Haneda)", 35.5494, 139.7798, "JP"),
        Airport("Narita International Airport", 35.7720, 140.3929, "JP"),
        Airport("Kansai International Airport", 34.4320, 135.2304, "JP"),
        Airport("New Chitose Airport", 42.7752, 141.6923, "JP"),
        Airport("Fukuoka Airport", 33.5859, 130.4510, "JP"),
        Airport("Naha Airport", 26.1958, 127.6459, "JP"),
        Airport("Incheon International Airport", 37.4602, 126.4407, "KR"),
        Airport("Taiwan Taoyuan International Airport", 25.0797, 121.2342, "TW"),
        Airport("Hong Kong International Airport", 22.3080, 113.9185, "HK"),
        Airport("Singapore Changi Airport", 1.3644, 103.9915, "SG"),
        Airport("Suvarnabhumi Airport", 13.6900, 100.7501, "TH"),
        Airport("Sydney Kingsford Smith Airport", -33.9399, 151.1753, "AU"),
        Airport("Daniel K. Inouye International Airport", 21.3187, -157.9225, "US"),
        Airport("Los Angeles International Airport", 33.9416, -118.4085, "US"),
        Airport("John F. Kennedy International Airport", 40.6413, -73.7781, "US"),
        Airport("London Heathrow Airport", 51.4700, -0.4543, "GB"),
        Airport("Paris Charles de Gaulle Airport", 49.0097, 2.5479, "FR"),
        Airport("Frankfurt Airport", 50.0379, 8.5622, "DE"),
        Airport("Dubai International Airport", 25.2532, 55.3657, "AE"),
        Airport("Kotoka International Airport", 5.6052, -0.1668, "GH"),
        Airport("São Paulo/Guarulhos International Airport", -23.4356, -46.4731, "BR"),
    )

    private val products = listOf("point_100" to 100, "point_500" to 500, "point_1000" to 1000)

    // Routing table: method, path pattern (whole path), handler. The first match wins.
    private val table: List<Triple<String, Regex, (Req, List<String>) -> Reply>> = listOf(
        r("GET", "/v1/data/notice") { _, _ -> json(notice()) },
        r("POST", "/v1/user/auth") { q, _ -> auth(q) },
        r("GET", "/v1/user/info") { q, _ -> userInfo(q) },
        r("POST", "/v1/user/idp") { q, _ -> linkIdp(q) },
        r("GET", "/v1/photo/list") { q, _ -> photoList(q) },
        r("PUT", "/v1/photo/(.+)") { q, m -> putPhoto(q, m[0]) },
        r("GET", "/v1/photo/(.+)") { _, m -> photos[m[0]]?.let { Reply(200, it.bytes, "image/jpeg") } ?: notFound() },
        r("POST", "/v1/mic/cmem") { q, _ -> postCmem(q) },
        r("PUT", "/v1/mic/([^/]+)/cmem/([^/]+)") { q, m -> putCmem(q, m[0], m[1]) },
        r("GET", "/v1/mic/info") { q, _ -> micInfo(q) },
        r("POST", "/v1/mic/info") { q, _ -> editMic(q) },
        r("GET", "/v1/mic/list") { q, _ -> freeMics(q) },
        r("POST", "/v1/mic/action/pickup") { q, _ -> pickup(q) },
        r("POST", "/v1/mic/action/drop") { q, _ -> drop(q) },
        r("POST", "/v1/mic/action") { q, _ -> setDest(q) },
        // Newest first (by drop time), as the app reads the list.
        r("GET", "/v1/mic/history/route") { q, _ ->
            ok("route_list" to routes.values.filter { it.mic == q.query["mic_uuid"] }.asReversed().sortedByDescending { it.dropTime }.map(::routeJson))
        },
        r("GET", "/v1/route/(.+)") { _, m -> routes[m[0]]?.let { json(osrm(it)) } ?: notFound() },
        r("PUT", "/v1/mic") { q, _ -> putMic(q) },
        r("GET", "/v1/data/micair") { q, _ -> micair(q) },
        r("GET", "/v1/mic/property/follow") { q, _ -> ok("follow_mic_list" to (follows[q.query["mic_uuid"]] ?: emptySet<String>()).mapNotNull { mics[it] }.map(::micJson)) },
        r("POST", "/v1/mic/property/follow") { q, _ -> follow(q) },
        r("GET", "/v1/stat/ranking") { q, _ -> ranking(q) },
        r("POST", "/v1/mic/affection/move") { q, _ -> move(q) },
        r("GET", "/v1/public/photo/shared") { q, _ -> cmems[q.query["cmem_uuid"]]?.let { ok("share_url" to "https://$host/v1/photo/${it.photo.uuid}") } ?: notFound() },
        r("GET", "/obb/(.+)") { _, _ -> Reply(200, standin.obb.StandInObb.bytes(), "application/octet-stream") },
        r("GET", "/ip") { q, _ -> json(mapOf("origin" to q.remote)) },
        r("GET", "/v1/flyer/article/list") { q, _ -> articleList(q) },
        r("GET", "/v1/flyer/article/point") { q, _ -> pointArticle(q) },
        r("POST", "/v1/flyer/article") { q, _ -> saveArticle(q, Article(newId(), userOf(q).uuid, now()).also { articles[it.uuid] = it }) },
        r("PUT", "/v1/flyer/article/([^/]+)") { q, m -> articles[m[0]]?.let { saveArticle(q, it) } ?: notFound() },
        r("GET", "/v1/flyer/article/([^/]+)/schedule/list") { q, m -> ok("schedule_list" to schedules.values.filter { it.article == m[0] && it.user == q.query[q.query["key"] ?: "user"] }.map(::scheduleJson)) },
        r("GET", "/v1/flyer/article/([^/]+)/schedule/([^/]+)/url/redirect") { _, m -> redirect(m[1]) },
        r("GET", "/v1/flyer/article/([^/]+)/schedule/([^/]+)") { _, m -> schedules[m[1]]?.let { ok("schedule_info" to scheduleJson(it)) } ?: notFound() },
        r("POST", "/v1/flyer/article/([^/]+)/schedule") { q, m -> if (articles[m[0]] == null) notFound() else saveSchedule(q, Schedule(newId(), m[0], userOf(q).uuid, now()).also { schedules[it.uuid] = it }) },
        r("PUT", "/v1/flyer/article/([^/]+)/schedule/([^/]+)") { q, m -> schedules[m[1]]?.let { saveSchedule(q, it) } ?: notFound() },
        r("GET", "/v1/flyer/article/([^/]+)") { _, m -> articles[m[0]]?.let { ok("article_info" to articleJson(it)) } ?: notFound() },
        r("GET", "/v1/iap/product/definitions/android") { _, _ -> json(mapOf("items" to products.map { (id, p) -> mapOf("item_id" to id, "product_id" to id, "point" to p) })) },
        r("POST", "/v1/iap/receipt") { q, _ -> receipt(q) },
        r("GET", "/v1/user/myself/point") { q, _ -> ok(*pointJson(userOf(q))) },
        r("PUT", "/v1/user/myself/point") { q, _ -> userOf(q).let { it.points += q.d("points_to_add")?.toInt() ?: 0; ok(*pointJson(it)) } },
    )

    init { seed() }

    fun route(req: Req): Reply {
        for ((method, pattern, handler) in table) {
            if (method != req.method) continue
            val match = pattern.matchEntire(req.path) ?: continue
            return handler(req, match.groupValues.drop(1))
        }
        return notFound()
    }

    fun reset() {
        listOf(users, tokens, idps, mics, routes, photos, cmems, follows, articles, schedules).forEach { it.clear() }
        current = null
        seed()
    }

    // ---- answers ----

    private fun notice() = mapOf(
        "server_infomation" to mapOf("api_base" to mapOf("vamos" to mapOf("default" to host, region to host))),
        "permitted_client_version" to mapOf("android" to mapOf("major" to 1, "minor" to 2, "build" to 0, "release" to 0)),
        "maintenance_window" to emptyList<Any>(),
        "server_status" to mapOf("is_working_all" to true, "edge_region" to region),
        "information" to mapOf("text" to ""),
    )

    /** register and retrieve both answer the user bound to the sign-in token; retrieve with an SNS account answers
     *  the user who linked it, and refuses an account no user linked. */
    private fun auth(q: Req): Reply {
        val sns = snsKey(q)
        val linked = if (q.s("req_type") == "retrieve" && sns != null) {
            idps[sns]?.let { users[it] }
                ?: return json(mapOf("result_code" to 1, "result_detail" to "no user linked to this account", "user_uuid" to ""))
        } else null
        val user = linked
            ?: q.token?.let { tokens[it.substringBefore('.')] }?.let { users[it] }
            ?: (if (q.token == null) current else null)
            ?: newUser()
        q.token?.let { tokens[it.substringBefore('.')] = user.uuid }
        sns?.let { idps[it] = user.uuid }
        current = user
        return ok("user_uuid" to user.uuid)
    }

    private fun linkIdp(q: Req): Reply {
        snsKey(q)?.let { idps[it] = userOf(q).uuid }
        return ok()
    }

    private fun userInfo(q: Req): Reply {
        val user = q.query["user_uuid"]?.let { users[it] } ?: userOf(q)
        return if (q.query["req_type"] == "carry_status") {
            ok("carry_mic_list" to mics.values.filter { it.carrier == user.uuid }.map { micJson(it) + ("property" to it.basic) })
        } else {
            ok("user_info" to mapOf(
                "user_uuid" to user.uuid,
                "my_mic_list" to mics.values.filter { it.owner == user.uuid }.map { it.uuid },
                "user#basic#iap" to mapOf("property" to mapOf("credit_amount" to mapOf("google" to user.credit))),
            ))
        }
    }

    private fun putMic(q: Req): Reply {
        val lat = q.d("initial_lat") ?: 35.6812
        val lon = q.d("initial_lon") ?: 139.7671
        val mic = newMic(userOf(q), basicOf(q, mapOf("country" to countryAt(lat, lon))), lat, lon)
        return ok("mic_info" to micJson(mic))
    }

    private fun editMic(q: Req): Reply {
        val mic = mics[q.query["mic_uuid"]] ?: return notFound()
        mic.basic = basicOf(q, mic.basic)
        return ok("mic_info" to micJson(mic))
    }

    private fun micInfo(q: Req): Reply {
        val mic = mics[q.query["mic_uuid"]] ?: return notFound()
        if (q.query["req_type"] == "commemorative_photo") {
            return ok("commemorative_photo_list" to cmems.values.filter { mic.uuid in it.mics }.map { cmemJson(it, mic.uuid) })
        }
        val owner = users.getValue(mic.owner)
        val ownMics = mics.values.filter { it.owner == owner.uuid }.map { it.uuid }.toSet()
        return ok(
            "owner_info" to mapOf(
                "user_uuid" to owner.uuid, "carry_count" to owner.carryCount, "carry_distance" to owner.carryDistance,
                "photo_faved" to favs { c, _ -> c.photo.user == owner.uuid }, "cmem_faved" to favs { _, m -> m in ownMics },
            ),
            "mic_info" to micJson(mic),
        )
    }

    private fun setDest(q: Req): Reply {
        val mic = mics[q.s("mic_uuid")] ?: return notFound()
        mic.destLat = q.d("dest_lat"); mic.destLon = q.d("dest_lon")
        mic.srcLat = q.d("src_lat") ?: mic.lat; mic.srcLon = q.d("src_lon") ?: mic.lon
        return ok()
    }

    /** none: the mic moves at once; flight: it flies for flight_time minutes, then stands at the point. */
    private fun move(q: Req): Reply {
        val mic = mics[q.s("mic_uuid")] ?: return notFound()
        val lat = q.d("dest_lat") ?: return notFound()
        val lon = q.d("dest_lon") ?: return notFound()
        if (q.s("request") == "flight") {
            mic.state = "flight"; mic.boarding = now()
            mic.arrival = mic.boarding + (q.d("flight_time") ?: 30.0).toLong() * 60_000
            mic.flightTo = lat to lon
        } else {
            arrive(mic, lat, lon)
        }
        if (q.json["is_fix_dest"] == false) { mic.destLat = lat; mic.destLon = lon }
        return ok()
    }

    private fun freeMics(q: Req): Reply {
        val lat = q.q("lat") ?: 0.0
        val lon = q.q("lon") ?: 0.0
        val me = userOf(q).uuid
        val free = mics.values.filter { settle(it); it.owner != me && it.carrier == null && it.state == "normal" }
            .sortedBy { dist(lat, lon, it.lat, it.lon) }
        val near = free.filter { dist(lat, lon, it.lat, it.lon) <= 5_000 }
        // Nothing within 5 km: the search is enlarged to the nearest ones.
        val list = (near.ifEmpty { free }).take(10)
        return ok("is_enlarged" to near.isEmpty(), "mic_list" to list.map { micJson(it) + mapOf(
            "last_lat" to it.lat, "last_lon" to it.lon, "dest_lat" to (it.destLat ?: it.lat), "dest_lon" to (it.destLon ?: it.lon)) })
    }

    private fun pickup(q: Req): Reply {
        val user = userOf(q)
        val lat = q.d("lat") ?: 0.0
        val lon = q.d("lon") ?: 0.0
        q.strings("mic_uuid_list").mapNotNull { mics[it] }.forEach { pickupMic(it, user, lat, lon, now()) }
        return ok()
    }

    private fun drop(q: Req): Reply {
        val lat = q.d("lat") ?: 0.0
        val lon = q.d("lon") ?: 0.0
        val dropped = q.strings("mic_uuid_list").mapNotNull { mics[it] }
        val assoc = dropped.associate { it.uuid to dropMic(it, userOf(q), lat, lon, now()).uuid }
        return ok("route_uuid_association" to assoc, "mic_list" to dropped.map(::micJson))
    }

    private fun putPhoto(q: Req, name: String): Reply {
        if (name.endsWith(".json")) {
            val photo = photos.getOrPut(name.removeSuffix(".json")) { Photo(name.removeSuffix(".json"), jpeg(Color.GRAY)) }
            photo.user = q.s("user_uuid"); photo.lat = q.d("lat"); photo.lon = q.d("lon")
            q.d("time")?.let { photo.time = it.toLong() }
        } else {
            photos.getOrPut(name) { Photo(name, q.body) }.bytes = q.body
        }
        return ok()
    }

    private fun photoList(q: Req): Reply {
        val lat = q.q("lat") ?: 0.0
        val lon = q.q("lon") ?: 0.0
        val range = (q.q("range") ?: 200.0) * 1000   // taken as km
        val listed = photos.values.filter { it.lat != null && it.lon != null }.sortedBy { dist(lat, lon, it.lat!!, it.lon!!) }
        val near = listed.filter { dist(lat, lon, it.lat!!, it.lon!!) <= range }
        return ok("photo_list" to near.ifEmpty { listed.take(3) }.take(20).map(::photoJson))
    }

    private fun postCmem(q: Req): Reply {
        val upload = q.s("upload_uuid").orEmpty()
        val named = q.s("photo_uuid").orEmpty()
        val lat = q.d("cmem_lat") ?: 0.0
        val lon = q.d("cmem_lon") ?: 0.0
        // An uploaded photo is the picture; otherwise the chosen server photo (or the no-photo image).
        val photo = photos[upload] ?: photos.getOrPut(named) { Photo(named, jpeg(Color.LIGHT_GRAY)) }
        val micIds = (q.strings("dist_mic_uuid_list") + q.strings("with_mic_uuid_list")).distinct()
        @Suppress("UNCHECKED_CAST")
        val assoc = (q.json["route_uuid_association"] as? Map<String, Any?>)?.mapValues { it.value.toString() } ?: emptyMap()
        val cmem = Cmem(newId(), photo, micIds, assoc, now(), micIds.associateWith { CmemFlags(false, false, lat, lon) }.toMutableMap())
        cmems[cmem.uuid] = cmem
        return ok("upload_uuid" to upload, "photo_uuid" to photo.uuid, "cmem_uuid" to cmem.uuid)
    }

    private fun putCmem(q: Req, micId: String, cmemId: String): Reply {
        val cmem = cmems[cmemId] ?: return notFound()
        val f = cmem.flags.getOrPut(micId) { CmemFlags(false, false, 0.0, 0.0) }
        (q.json["is_already_read"] as? Boolean)?.let { f.read = it }
        (q.json["is_favorite"] as? Boolean)?.let { f.fav = it }
        q.d("cmem_lat")?.let { f.lat = it }
        q.d("cmem_lon")?.let { f.lon = it }
        return ok()
    }

    private fun follow(q: Req): Reply {
        val set = follows.getOrPut(q.s("mic_uuid").orEmpty()) { linkedSetOf() }
        val targets = q.strings("target_mic_uuid_list")
        if (q.json["flag"] == true) set.addAll(targets) else set.removeAll(targets.toSet())
        return ok()
    }

    private fun micair(q: Req): Reply {
        val lat = q.q("lat")
        val lon = q.q("lon")
        val list = if (lat == null || lon == null) airports else airports.sortedBy { dist(lat, lon, it.lat, it.lon) }
        return ok("airport_list" to list.map { mapOf("name" to it.name, "lat" to it.lat, "lon" to it.lon, "country" to it.country) })
    }

    /** Rankings over the users that own mics; only_my_country=true keeps those whose first mic is of `country`. */
    private fun ranking(q: Req): Reply {
        val type = q.query["req_type"] ?: "distance"
        val country = q.query["country"]
        val owners = users.values.filter { u -> mics.values.any { it.owner == u.uuid } }
            .filter { u -> q.query["only_my_country"] != "true" || mics.values.first { it.owner == u.uuid }.basic["country"] == country }
            .map { it to stat(it, type) }.sortedByDescending { it.second }
        val me = userOf(q)
        val myRank = owners.indexOfFirst { it.first === me }.let { if (it < 0) owners.size + 1 else it + 1 }
        return ok(
            "my_rank" to rankJson(me, myRank, stat(me, type)),
            "rank_list" to owners.take(100).mapIndexed { i, (u, v) -> rankJson(u, i + 1, v) },
        )
    }

    private fun stat(u: User, type: String): Long {
        val own = mics.values.filter { it.owner == u.uuid }
        val ownIds = own.map { it.uuid }.toSet()
        return when (type) {
            "distance" -> own.sumOf { it.travelled }
            "carry_count" -> u.carryCount.toLong()
            "carried_distance" -> u.carryDistance
            "carried_count", "rescue_count" -> own.sumOf { it.carriedCount.toLong() }
            "photo_faved" -> favs { c, _ -> c.photo.user == u.uuid }.toLong()
            "cmem_faved" -> favs { _, m -> m in ownIds }.toLong()
            else -> 0L
        }
    }

    private fun articleList(q: Req): Reply {
        val owner = q.query[q.query["key"] ?: "user"]
        val type = q.query["req_type"]
        return ok("article_list" to articles.values.filter { it.user == owner && (type == null || it.type == type) }.map(::articleJson))
    }

    private fun saveArticle(q: Req, a: Article): Reply {
        a.type = q.s("article_type") ?: a.type; a.title = q.s("title") ?: a.title; a.url = q.s("url") ?: a.url
        a.avatar = q.s("avatar_type") ?: a.avatar; a.photos = q.strings("photo_list")
        a.lat = q.d("lat") ?: a.lat; a.lon = q.d("lon") ?: a.lon; a.updated = now()
        return ok("article_info" to articleJson(a))
    }

    private fun saveSchedule(q: Req, s: Schedule): Reply {
        val oldLimit = s.limit
        s.lat = q.d("lat") ?: s.lat; s.lon = q.d("lon") ?: s.lon; s.range = q.d("range")?.toLong() ?: s.range
        s.start = q.d("start_time")?.toLong() ?: s.start; s.end = q.d("end_time")?.toLong() ?: s.end
        s.limit = q.d("point_consume_limit")?.toLong() ?: s.limit
        // The booked limit is taken from the owner's points.
        users[s.user]?.let { it.points -= (s.limit - oldLimit).toInt() }
        return ok("schedule_info" to scheduleJson(s))
    }

    /** The flyer scheduled over (lat, lon) now; a demo request falls back to any flyer. */
    private fun pointArticle(q: Req): Reply {
        val lat = q.q("lat") ?: 0.0
        val lon = q.q("lon") ?: 0.0
        val t = now()
        val s = schedules.values.filter { t in it.start..it.end && dist(lat, lon, it.lat, it.lon) <= it.range && articles[it.article] != null }
            .minByOrNull { dist(lat, lon, it.lat, it.lon) }
            ?: (if (q.query["demo"] == "true") schedules.values.firstOrNull { articles[it.article] != null } else null)
            ?: return notFound()
        s.views++
        if (s.consumed < s.limit) s.consumed++
        return ok("schedule_uuid" to s.uuid, "article_info" to articleJson(articles.getValue(s.article)))
    }

    private fun redirect(scheduleId: String): Reply {
        val s = schedules[scheduleId] ?: return notFound()
        s.refs++
        return ok("url" to articles[s.article]?.url.orEmpty())
    }

    private fun receipt(q: Req): Reply {
        // The receipt is the purchase JSON, Base64-encoded; its productId names the product.
        val product = runCatching { gson.fromJson(String(Base64.getDecoder().decode(q.s("receipt").orEmpty())), Map::class.java)["productId"] }.getOrNull()
        // A receipt that can't be read or names no product of the store is refused, as a store's receipt check does.
        val points = products.firstOrNull { it.first == product }?.second
            ?: return json(mapOf("result_code" to 1, "result_detail" to "invalid receipt"))
        return ok("transaction_results" to listOf(mapOf("add_point" to points, "product_id" to product)))
    }

    // ---- shapes ----

    private fun micJson(m: Mic): Map<String, Any?> {
        settle(m)
        return mapOf(
            "mic_uuid" to m.uuid,
            "followed_count" to follows.values.count { m.uuid in it },
            "carried_count" to m.carriedCount,
            "carried_distance" to m.carriedDistance,
            "mic#basic" to mapOf("property" to m.basic),
            "mic#ope" to mapOf("property" to mapOf(
                "dest_lat" to m.destLat, "dest_lon" to m.destLon, "src_lat" to m.srcLat, "src_lon" to m.srcLon,
                "dest_distance" to m.destLat?.let { dist(m.lat, m.lon, it, m.destLon ?: 0.0) },
                "carried_count" to m.carriedCount, "carried_distance" to m.carriedDistance,
                "visited_country_history" to m.visited, "transit" to m.transit,
            )),
            "mic#ope#mesh" to mapOf("property" to mapOf("last_lat" to m.lat, "last_lon" to m.lon)),
            "mic#ope#state" to mapOf("property" to mapOf("state" to m.state, "boarding_time" to m.boarding, "arrival_time" to m.arrival)),
        )
    }

    private fun routeJson(r: Route) = mapOf(
        "route_uuid" to r.uuid, "route_region" to region, "mic_uuid" to r.mic,
        "drop_lat" to r.dropLat, "drop_lon" to r.dropLon, "drop_time" to r.dropTime,
        "pickup_lat" to r.pickLat, "pickup_lon" to r.pickLon, "dest_lat" to r.destLat, "dest_lon" to r.destLon,
    )

    /** OSRM-shaped route: the straight line from pickup to drop. */
    private fun osrm(r: Route): Map<String, Any?> {
        // An OSRM route service follows the road network, but here the geometry is the straight
        // line from pickup to drop, encoded as a precision-5 polyline.
        val line = PolylineUtils.encode(listOf(Point.fromLngLat(r.pickLon, r.pickLat), Point.fromLngLat(r.dropLon, r.dropLat)), 5)
        val meters = dist(r.pickLat, r.pickLon, r.dropLat, r.dropLon).toDouble()
        // The duration here is the distance at a fixed 10 m/s, not OSRM's profile-based estimate:
        // 5,000 m gives 500 s. The weight always equals the duration.
        val seconds = meters / 10.0
        fun waypoint(lat: Double, lon: Double) = mapOf("hint" to "", "distance" to 0.0, "name" to "", "location" to listOf(lon, lat))
        // OSRM fills several fields from its map data, but here they are fixed: the hint and name
        // are empty, driving_side is always left, both bearings are 0 and there are no
        // intersections.
        val step = mapOf(
            "geometry" to line, "mode" to "driving", "driving_side" to "left", "name" to "", "distance" to meters, "duration" to seconds,
            "weight" to seconds, "intersections" to emptyList<Any>(),
            "maneuver" to mapOf("type" to "depart", "modifier" to "straight", "bearing_before" to 0.0, "bearing_after" to 0.0, "location" to listOf(r.pickLon, r.pickLat)),
        )
        return mapOf(
            "code" to "Ok",
            "routes" to listOf(mapOf(
                "geometry" to line, "distance" to meters, "duration" to seconds, "weight_name" to "routability", "weight" to seconds,
                "legs" to listOf(mapOf("steps" to listOf(step), "distance" to meters, "duration" to seconds, "summary" to "", "weight" to seconds)),
            )),
            "waypoints" to listOf(waypoint(r.pickLat, r.pickLon), waypoint(r.dropLat, r.dropLon)),
        )
    }

    private fun photoJson(p: Photo) = mapOf(
        "photo_uuid" to p.uuid, "region" to region, "user_uuid" to p.user, "timestamp" to p.time,
        "lat" to p.lat, "lon" to p.lon, "thumbnail_uuid" to p.uuid,
        "property" to mapOf("lat" to p.lat, "lon" to p.lon, "thumbnail_uuid" to p.uuid),
    )

    private fun cmemJson(c: Cmem, micId: String): Map<String, Any?> {
        val f = c.flags[micId] ?: CmemFlags(false, false, 0.0, 0.0)
        return mapOf(
            "cmem_uuid" to c.uuid, "timestamp" to c.time,
            "property" to mapOf(
                "is_already_read" to f.read, "is_favorite" to f.fav, "cmem_lat" to f.lat, "cmem_lon" to f.lon,
                "mic_in_photo" to c.mics.mapNotNull { mics[it] }.map(::micJson),
                "route_uuid" to c.routes[micId].orEmpty(), "route_region" to region,
            ),
            "mirror" to mapOf("photo_info" to mapOf(
                "photo_uuid" to c.photo.uuid, "region" to region,
                "property" to mapOf("lat" to (c.photo.lat ?: f.lat), "lon" to (c.photo.lon ?: f.lon), "thumbnail_uuid" to c.photo.uuid),
            )),
        )
    }

    private fun rankJson(u: User, rank: Int, value: Long) = mapOf(
        "uuid" to u.uuid, "user_uuid" to u.uuid, "rank" to rank, "value" to value,
        "mic_list" to mics.values.filter { it.owner == u.uuid }.map(::micJson),
    )

    /** Both flyer article shapes in one: flat (get, list) and nested contents (post, put, point). */
    private fun articleJson(a: Article) = mapOf(
        "article_uuid" to a.uuid, "article_type" to a.type, "user_uuid" to a.user, "owner_sub" to a.user,
        "title" to a.title, "url" to a.url, "avatar_type" to a.avatar, "photo_list" to a.photos,
        "lat" to a.lat, "lon" to a.lon, "distributed" to schedules.values.any { it.article == a.uuid },
        "contents" to mapOf("title" to a.title, "url" to a.url, "photo_list" to a.photos, "avatar_type" to a.avatar),
        "create_time" to a.created, "update_time" to a.updated,
    )

    private fun scheduleJson(s: Schedule) = mapOf(
        "schedule_uuid" to s.uuid, "article_uuid" to s.article, "user_uuid" to s.user,
        "create_time" to s.created, "start_time" to s.start, "end_time" to s.end,
        "property" to mapOf(
            "lat" to s.lat, "lon" to s.lon, "range" to s.range, "consumed_point" to s.consumed,
            "point_consume_limit" to s.limit, "url_reference_count" to s.refs, "view_count" to s.views,
        ),
    )

    private fun pointJson(u: User): Array<Pair<String, Any?>> {
        val own = schedules.values.filter { it.user == u.uuid }
        return arrayOf(
            "remaining_point" to u.points, "consumed_point" to own.sumOf { it.consumed },
            "reserved_point" to own.sumOf { it.limit - it.consumed }, "total_point" to u.points + own.sumOf { it.consumed },
        )
    }

    // ---- state changes ----

    private fun newUser() = User(newId()).also { users[it.uuid] = it }

    /** The user a call comes from: by its sign-in token, else the last user signed in. */
    private fun userOf(q: Req): User = q.token?.let { tokens[it.substringBefore('.')] }?.let { users[it] } ?: current ?: newUser().also { current = it }

    private fun newMic(owner: User, basic: Map<String, Any?>, lat: Double, lon: Double): Mic {
        val mic = Mic(newId(), owner.uuid, basic, lat, lon)
        mic.visited += countryAt(lat, lon)
        mics[mic.uuid] = mic
        return mic
    }

    private fun basicOf(q: Req, old: Map<String, Any?>): Map<String, Any?> = mapOf(
        "mic_name" to (q.s("mic_name") ?: old["mic_name"] ?: ""),
        "country" to (q.s("country") ?: old["country"] ?: "JP"),
        "size" to (q.s("size") ?: old["size"] ?: "size_01"),
        "color" to (q.s("color") ?: old["color"] ?: "color_01"),
        "sex" to (q.s("sex") ?: old["sex"] ?: "other"),
        "avatar_type" to (q.s("avatar_type") ?: old["avatar_type"] ?: "avatar_0001_morry"),
        "year_of_birth" to (q.d("year_of_birth")?.toInt() ?: old["year_of_birth"] ?: 2000),
    )

    private fun pickupMic(m: Mic, user: User, lat: Double, lon: Double, time: Long) {
        settle(m)
        m.carrier = user.uuid
        m.state = "carry"
        m.getOn = Triple(lat, lon, time)
        m.lat = lat; m.lon = lon
    }

    /** Ends a carry at (lat, lon): a route from the pickup point, distances added to mic and carrier. */
    private fun dropMic(m: Mic, fallbackCarrier: User, lat: Double, lon: Double, time: Long): Route {
        val (onLat, onLon, onTime) = m.getOn ?: Triple(m.lat, m.lon, time)
        val carrier = m.carrier?.let { users[it] } ?: fallbackCarrier
        val d = dist(onLat, onLon, lat, lon)
        val route = Route(newId(), m.uuid, onLat, onLon, lat, lon, time, m.destLat ?: lat, m.destLon ?: lon)
        routes[route.uuid] = route
        carrier.carryCount++; carrier.carryDistance += d
        m.carriedCount++; m.carriedDistance += d
        m.transit = mapOf("get_on_lat" to onLat, "get_on_lon" to onLon, "get_on_time" to onTime,
            "get_off_lat" to lat, "get_off_lon" to lon, "get_off_time" to time)
        m.carrier = null; m.getOn = null; m.state = "normal"
        arrive(m, lat, lon)
        return route
    }

    private fun arrive(m: Mic, lat: Double, lon: Double) {
        m.travelled += dist(m.lat, m.lon, lat, lon)
        m.lat = lat; m.lon = lon
        countryAt(lat, lon).let { if (m.visited.lastOrNull() != it) m.visited += it }
    }

    /** A flight whose arrival time has passed ends at its point. */
    private fun settle(m: Mic) {
        val to = m.flightTo ?: return
        if (m.state == "flight" && now() >= m.arrival) {
            arrive(m, to.first, to.second)
            m.state = "normal"; m.flightTo = null
        }
    }

    private fun favs(match: (Cmem, String) -> Boolean) = cmems.values.sumOf { c -> c.flags.count { (mic, f) -> f.fav && match(c, mic) } }

    // ---- start-up data: other users' mics near Tokyo and near (0, 0) (the app's position when it has none) ----

    private fun seed() {
        photos[NO_PHOTO] = Photo(NO_PHOTO, jpeg(Color.LIGHT_GRAY))
        val others = List(3) { newUser() }
        val spots = listOf(35.6812 to 139.7671, 35.6852 to 139.7528, 35.6764 to 139.7650, 35.6895 to 139.7700, 35.6740 to 139.7700, 0.0010 to 0.0012, -0.0008 to 0.0009)
        val names = listOf("Hana", "Taro", "Kumo", "Sora", "Yuki", "Momo", "Riku")
        val kinds = listOf("avatar_0001_morry", "avatar_0002_amanja", "avatar_0005_madoka", "avatar_0007_king", "avatar_0009_elly", "avatar_0015_solar", "avatar_0020_airin")
        val t = now()
        spots.forEachIndexed { i, (lat, lon) ->
            val start = if (lat > 1) 34.7025 to 135.4959 else 5.6037 to -0.1870   // Osaka / Accra
            val basic = mapOf("mic_name" to names[i], "country" to countryAt(start.first, start.second), "size" to "size_0${i % 3 + 1}",
                "color" to "color_0${i % 3 + 1}", "sex" to listOf("man", "woman", "other")[i % 3], "avatar_type" to kinds[i], "year_of_birth" to 1990 + i)
            val mic = newMic(others[i % 3], basic, start.first, start.second)
            val dest = airports[(i * 5) % airports.size]
            mic.destLat = dest.lat; mic.destLon = dest.lon; mic.srcLat = start.first; mic.srcLon = start.second
            pickupMic(mic, others[(i + 1) % 3], start.first, start.second, t - (i + 2) * 86_400_000L)
            dropMic(mic, others[(i + 1) % 3], lat, lon, t - (i + 1) * 86_400_000L)
        }
        listOf(Color(0x4d, 0x9d, 0xe0), Color(0xe1, 0x5a, 0x60), Color(0x7a, 0xc6, 0x98)).forEachIndexed { i, c ->
            val id = "photo_standin_$i.jpg"
            photos[id] = Photo(id, jpeg(c), others[i].uuid, 35.6812 + i * 0.002, 139.7671 - i * 0.002, t - i * 3_600_000L)
        }
        // One flyer, scheduled over central Tokyo for a year, with two flyer photos.
        val flyerPhotos = listOf("upload_standin_flyer_front.jpg", "upload_standin_flyer_back.jpg")
        flyerPhotos.forEachIndexed { i, id -> photos[id] = Photo(id, jpeg(if (i == 0) Color.ORANGE else Color.PINK)) }
        val a = Article(newId(), others[0].uuid, t).apply {
            type = "sandwichman"; title = "Stand-in flyer"; url = "https://$host/ip"; avatar = kinds[0]; photos = flyerPhotos
        }
        articles[a.uuid] = a
        Schedule(newId(), a.uuid, a.user, t).apply {
            start = t - 86_400_000L; end = t + 365 * 86_400_000L; lat = 35.6812; lon = 139.7671; range = 50_000; limit = 500
        }.also { schedules[it.uuid] = it }
    }

    // ---- helpers ----

    private fun r(method: String, path: String, h: (Req, List<String>) -> Reply) = Triple(method, Regex(path), h)
    private fun json(value: Any) = Reply(200, gson.toJson(value).toByteArray())
    private fun ok(vararg fields: Pair<String, Any?>) = json(mapOf("result_code" to 0, "result_detail" to "OK") + fields)
    private fun notFound() = Reply(404, "{\"result_code\":404,\"result_detail\":\"not found\"}".toByteArray())
    private fun now() = System.currentTimeMillis()
    private fun newId() = UUID.randomUUID().toString()
    /** The SNS account the tokens belong to (as the provider would tell): provider and the account id that leads each
     *  sign-in stand-in's token (`token`, or Twitter's `user_token`). */
    private fun snsKey(q: Req) = q.s("idp")?.takeIf { it.isNotEmpty() }?.let { idp ->
        "$idp:" + (q.s("token")?.takeIf { it.isNotEmpty() } ?: q.s("user_token")).orEmpty().substringBefore('.') }
    private fun countryAt(lat: Double, lon: Double) = airports.minByOrNull { dist(lat, lon, it.lat, it.lon) }!!.country

    private fun jpeg(c: Color): ByteArray {
        val img = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = c; fillRect(0, 0, 320, 240); color = Color.WHITE; fillOval(110, 70, 100, 100); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, "jpg", it) }.toByteArray()
    }

    companion object {
        const val NO_PHOTO = "photo_Special-NoPhotoImage-20200318.jpg"

        /** Great-circle distance in metres. */
        fun dist(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Long {
            val p1 = Math.toRadians(lat1); val p2 = Math.toRadians(lat2)
            val a = sin((p2 - p1) / 2).pow(2) + cos(p1) * cos(p2) * sin(Math.toRadians(lon2 - lon1) / 2).pow(2)
            return (2 * 6_371_000 * asin(sqrt(a))).toLong()
        }
    }
}
