/*
 * Groups the enums that the HTTP tasks share, each carrying the raw string or integer sent or
 * received on the wire.
 */
package jp.co.pelrira.diamond.communication

class HttpDefine {
    /**
     * APIリクエストメソッド
     */
    enum class Method(val raw: String) {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE"),
    }

    /**
     * ステータスコード
     */
    enum class StatusCode(val raw: Int) {
        OK(200),
        CREATED(201),

        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        NOT_FOUND(404),
        METHOD_NOT_ALLOWED(405),
        REQUEST_TIMEOUT(408),

        INTERNAL_SERVER_ERROR(500),
        BAD_GATEWAY(502),
        SERVICE_UNAVAILABLE(503),

        /**
         * 999 is not a real HTTP status. The upload task returns it for local failures, and
         * fromRaw returns it for any unlisted code.
         */
        INTERNAL_CLIENT_ERROR(999),
        ;

        companion object {
            /**
             * Searches every entry in turn. Codes with no entry, such as 302 or 403, map to
             * INTERNAL_CLIENT_ERROR, the same value local failures produce.
             */
            fun fromRaw(value: Int): StatusCode {
                values().forEach { statusCode ->
                    if (statusCode.raw == value) {
                        return statusCode
                    }
                }
                return INTERNAL_CLIENT_ERROR
            }
        }
    }

    /**
     * Content-Type
     */
    enum class ContentType(val raw: String) {
        EMPTY(""),
        JSON("application/json"),
        IMG_JPEG("image/jpeg"),
        OCTET_STREAM("octet-stream"),
    }
}
