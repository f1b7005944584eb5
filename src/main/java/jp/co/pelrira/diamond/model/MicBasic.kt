/*
 * Holds a mic's basic profile, read from the "property" object of a JSON section, and can write it
 * back out as a flat JSON string using the same keys. A birth year is stored rather than an age,
 * so currentAge is recomputed from getCurrentYear on each access.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

data class MicBasic(
    val name: String,
    val country: String?,
    val size: String,
    val color: String,
    val sex: String,
    val avatarType: String,
    val yearOfBirth: Int,
) : Serializable {
    /**
     * The minus one and the clamp mean a year 40 after yearOfBirth gives 39, and any result below
     * zero becomes 0.
     */
    val currentAge: Int
        get() = (getCurrentYear() - yearOfBirth - 1)
            .let { if (it < 0) 0 else it }
    fun serializeToJson(): String? {
        return tryOrNull {
            mapOf(
                "mic_name" to name,
                "country" to country,
                "size" to size,
                "color" to color,
                "sex" to sex,
                "avatar_type" to avatarType,
                "year_of_birth" to yearOfBirth
            ).let { JSONObject(it) }.toString()
        }
    }
    companion object {
        fun parse(json: JSONObject): MicBasic {
            return MicBasic(
                name = json.obj("property").getString("mic_name"),
                country = tryOrNull {
                    json.obj("property").getString("country")
                },
                size = json.obj("property").getString("size"),
                color = json.obj("property").getString("color"),
                sex = json.obj("property").getString("sex"),
                avatarType = json.obj("property").getString("avatar_type"),
                // Falls back to the "age" field when "year_of_birth" can't be read
                yearOfBirth = try {
                    // The catch takes any Exception, so a missing "property" object or a
                    // non-integer year_of_birth also leads to the age fallback.
                    json.obj("property").getInt("year_of_birth")
                } catch (e: Exception) {
                    // The "age" value is converted to a birth year matching currentAge, and this
                    // second read throws if "age" is also absent.
                    getCurrentYear() - json.obj("property").getInt("age") - 1
                },
            )
        }
    }
}
