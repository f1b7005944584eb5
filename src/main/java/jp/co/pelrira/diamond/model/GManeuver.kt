/*
 * Describes the maneuver of a step: its type and modifier, headings before and after it, and its
 * location as a list of doubles.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty

data class GManeuver(
        @JsonProperty("bearing_after")
        var bearingAfter: Double?,
        @JsonProperty("type")
        var type: String?,
        @JsonProperty("modifier")
        var modifier: String?,
        @JsonProperty("bearing_before")
        var bearingBefore: Double?,
        @JsonProperty("location")
        var location: List<Double>?
)
