/*
 * Holds one waypoint that Jackson binds from JSON by key name, with every property nullable.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty

data class GWaypoint(
    @JsonProperty("hint") var hint: String?,
    @JsonProperty("distance") var distance: Double?,
    @JsonProperty("name") var name: String?,
    @JsonProperty("location") var location: List<Double>?)
