/*
 * Holds one leg of a parsed route: its ordered steps plus distance, duration, summary and weight,
 * each null when missing.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty

data class GLeg(
        @JsonProperty("steps")
        var steps: List<GStep>?,
        @JsonProperty("distance")
        var distance: Double?,
        @JsonProperty("duration")
        var duration: Double?,
        @JsonProperty("summary")
        var summary: String?,
        @JsonProperty("weight")
        var weight: Double?
)
