/*
 * Holds one string that is read from the JSON key "origin" and built with Jackson in parseJson.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

data class SampleModel(
        @JsonProperty("origin")
        val value: String
) {
    companion object {

        fun parseJson(value: String): SampleModel {
            // A new mapper is created on each call, and readValue throws on malformed input.
            val mapper = ObjectMapper()
            return mapper.readValue(value, object : TypeReference<SampleModel>() {

            })
        }

    }
}
