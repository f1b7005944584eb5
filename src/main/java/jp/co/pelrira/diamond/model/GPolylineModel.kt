/*
 * Parses a routing response from JSON into routes and waypoints, then decodes the encoded polyline
 * strings into coordinate lists. Decoding walks each route, then its legs, then their steps, and
 * writes each result into that object's decodedGeometry field in place.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import jp.co.pelrira.diamond.util.PolylineUtils

data class GPolylineModel(
        @JsonProperty("code")
        var code: String?,
        @JsonProperty("routes")
        var routes: List<GRoute>?,
        @JsonProperty("waypoints")
        var waypoints: List<GWaypoint>?
) {

    companion object {

        /**
         * Any exception, whether from bad JSON or from decoding, is printed and turned into a null
         * result.
         */
        fun parse(jsonString: String): GPolylineModel? {
            try {
                // Gson does not read the Jackson @JsonProperty names, so this naming policy is
                // what maps keys such as weight_name onto camelCase fields.
                val gson: Gson = GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
                val polyline = gson.fromJson(jsonString, GPolylineModel::class.java)
                polyline.routes?.let { routes ->
                    for (route in routes) {
                        // Step geometries are only decoded for routes that carry a geometry themselves
                        route.geometry?.let {
                            route.decodedGeometry = PolylineUtils.decode(it)

                            route.legs?.let { legs ->
                                for (leg in legs) {
                                    leg.steps?.let { steps ->
                                        for (step in steps) {
                                            step.geometry?.let {
                                                step.decodedGeometry = PolylineUtils.decode(it)
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                // Returns the same instance Gson built, now with its decoded geometries filled in.
                return polyline
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
