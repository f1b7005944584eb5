/*
 * Holds one step of a leg: its intersections, driving side, mode, name, maneuver, distance,
 * duration and weight. GPolylineModel.parse decodes its encoded geometry into decodedGeometry only
 * when the enclosing route also has a geometry.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty
import jp.co.pelrira.diamond.util.Coordinate

data class GStep(
        @JsonProperty("intersections")
        var intersections: List<GIntersections>?,
        @JsonProperty("driving_side")
        var drivingSide: String?,
        @JsonProperty("geometry")
        var geometry: String?,
        var decodedGeometry: List<Coordinate>?,
        @JsonProperty("mode")
        var mode: String?,
        @JsonProperty("duration")
        var duration: Double?,
        @JsonProperty("maneuver")
        var maneuver: GManeuver?,
        @JsonProperty("weight")
        var weight: Double?,
        @JsonProperty("distance")
        var distance: Double?,
        @JsonProperty("name")
        var name: String?
)
