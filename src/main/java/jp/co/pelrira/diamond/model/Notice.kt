/*
 * Parses the server notice: per-region API base URLs, the minimum permitted Android client
 * version, maintenance windows, server status and an information text. parse catches any exception
 * and returns null instead, so callers must handle null. apiDomain and getDomain then look up a
 * base URL in the region map.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class Notice(
        val serverInformation: Map<String, String>,
        val permittedClientVersion: AppVersion,
        val maintenanceWindow: List<MaintenanceWindow>,
        val isWorkingAll: Boolean,
        val edgeRegion: String,
        val informationText: String
) {
    /**
     * Uses the server-reported edge region as the key; a region missing from the map gives an
     * empty string.
     */
    val apiDomain
        get() = serverInformation[edgeRegion] ?: ""

    /**
     * Falls back to the "default" entry, then to an empty string; for example, region "eu" with
     * only "default" present returns the default URL.
     */
    fun getDomain(region: String): String {
        return serverInformation.get(region)
                ?: serverInformation.get("default") ?: ""
    }

    companion object {
        fun parse(json: JSONObject): Notice? {
            try {
                // LinkedHashMap keeps the keys in the order the JSON keys iterator yields them.
                val serverInformation = LinkedHashMap<String, String>()
                val vamos = json
                        .obj("server_infomation")
                        .obj("api_base")
                        .obj("vamos")
                for (key in vamos.keys()) {
                    val url = vamos.getString(key)
                    serverInformation.put(key, url)
                }
                // Four required integers under permitted_client_version.android form the
                // AppVersion; if any one is missing, getInt throws and parse returns null.
                val major = json.obj("permitted_client_version").obj("android").getInt("major")
                val minor = json.obj("permitted_client_version").obj("android").getInt("minor")
                val build = json.obj("permitted_client_version").obj("android").getInt("build")
                val release = json.obj("permitted_client_version").obj("android").getInt("release")

                val maintenanceWindow = json.getJSONArray("maintenance_window").map({ a, i ->
                    val purpose = a.getJSONObject(i).getString("purpose")
                    val begin = a.getJSONObject(i).getLong("begin")
                    val beginIso = a.getJSONObject(i).getString("begin_iso")
                    val end = a.getJSONObject(i).getLong("end")
                    val endIso = a.getJSONObject(i).getString("end_iso")
                    MaintenanceWindow(purpose, begin, beginIso, end, endIso)
                })

                return Notice(
                        serverInformation,
                        AppVersion(major, minor, build, release),
                        maintenanceWindow,
                        json.obj("server_status").getBoolean("is_working_all"),
                        json.obj("server_status").getString("edge_region"),
                        json.obj("information").getString("text")
                )

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

}
