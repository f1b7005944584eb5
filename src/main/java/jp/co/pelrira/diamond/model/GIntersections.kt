/*
 * Jackson data holder for the "out", "entry", "bearings" and "location" JSON properties, each
 * nullable and mutable.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty

data class GIntersections(
        @JsonProperty(value = "out") var out : Double?,
        @JsonProperty(value = "entry") var entry : List<Boolean>?,
        @JsonProperty(value = "bearings") var bearings : List<Double>?,
        @JsonProperty(value = "location") var location : List<Double>?)
