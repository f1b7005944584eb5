/*
 * Wraps an API response envelope: the "result_code" and "result_detail" fields, plus a payload
 * that a caller-supplied parser extracts from the same JSON object. The companion parse functions
 * print the stack trace and return null on any parse failure instead of throwing.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class DiaApiResult<T>(
    val resultCode: Int,
    val resultDetail: String,
    val data: T
) {
    /**
     * Only result code 0 counts as success.
     */
    val isOk: Boolean
        get() = resultCode == 0

    // Callers also read these in the accessor form.
    @JvmName("isOkCall") fun isOk(): Boolean = isOk
    @JvmName("getDataCall") fun getData(): T = data
    @JvmName("getResultDetailCall") fun getResultDetail(): String = resultDetail

    companion object {
        fun <T> parse(jsonString: String, parseFunc: (JSONObject) -> T): DiaApiResult<T>? {
            return try {
                // parseFunc gets the whole top-level object, not a sub-field, so it navigates from
                // the root.
                with(JSONObject(jsonString)) {
                    DiaApiResult(
                        getInt("result_code"),
                        getString("result_detail"),
                        parseFunc(this)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Parses only the envelope; data is always an empty string.
         */
        fun parse(jsonString: String): DiaApiResult<String>? {
            return try {
                with(JSONObject(jsonString)) {
                    DiaApiResult(
                        getInt("result_code"),
                        getString("result_detail"),
                        String()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * The same, for callers that name the type: parse<String>(jsonString).
         */
        @JvmName("parseTyped")
        fun <T : String> parse(jsonString: String): DiaApiResult<String>? = parse(jsonString)
    }
}
