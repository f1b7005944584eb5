/*
 * Holds one route: its encoded geometry string, the coordinate list that GPolylineModel.parse
 * decodes from it, its legs, and its distance, duration and weight totals along with the weight's
 * name.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty
import jp.co.pelrira.diamond.util.Coordinate

data class GRoute(
        @JsonProperty("geometry")
        var geometry: String?,
        var decodedGeometry: List<Coordinate>?,
        @JsonProperty("legs")
        var legs: List<GLeg>?,
        @JsonProperty("distance")
        var distance: Double?,
        @JsonProperty("duration")
        var duration: Double?,
        @JsonProperty("weight_name")
        var weightName: String?,
        @JsonProperty("weight")
        var weight: Double?
)
