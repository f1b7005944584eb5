/*
 * Collects the fields for creating a mic, serializes them to JSON with Jackson, and checks them,
 * reporting the first failing field as a ValidationResCode.
 */
package jp.co.pelrira.diamond.model

import com.fasterxml.jackson.databind.ObjectMapper

data class CreateMic(
    var mic_name: String? =null,
    var year_of_birth: Int? = null,
    var sex: String? = null,
    var avatar_type: String? = null,
    var size: String? = null,
    var color: String? = null,
    var initial_lat :Float? = null,
    var initial_lon :Float? = null
) {
    fun serializeToJson(): String {
        val objectMapper = ObjectMapper()
        return objectMapper.writeValueAsString(this)
    }

    fun validate(): ValidationResCode {

        // Checks run in the order name, age, sex, so only the first failure is returned; for
        // example, an empty name with a null birth year yields NAME.
        return if (isMicNameValid()) ValidationResCode.NAME
        else if (isMicAgeValid()) ValidationResCode.AGE
        else if (isMicSexValid()) ValidationResCode.SEX
            else  ValidationResCode.NO_PROB
    }

    fun validateLatLon(): ValidationResCode {
        // A null or NaN coordinate gives LOCATION.
        return if ((initial_lat?.isNaN() ?:true) || (initial_lon?.isNaN() ?:true)) ValidationResCode.LOCATION

        else  ValidationResCode.NO_PROB
    }

    enum class ValidationResCode(val raw: Int) {
        NO_PROB(0),
        NAME(1),
        AGE(2),
        SEX(3),
        LOCATION(4),
    }


    private fun isMicNameValid(): Boolean {
        return null == mic_name || mic_name!!.isEmpty()
    }

    private fun isMicAgeValid() : Boolean {
        // Returns true, meaning failure, when year_of_birth is null (read as 0) or before 1900;
        // 1899 fails and 1900 passes.
        return (year_of_birth ?: 0) < 1900
    }

    private fun isMicSexValid(): Boolean {
        return null == sex || sex!!.isEmpty()
    }

}
