/*
 * Groups the fixed strings this client sends to the server API as query or body values, with one
 * enum per endpoint parameter. Each constant carries its wire form in raw, and that string, not
 * the constant's Kotlin name, is what goes on the wire; the two often differ. DiaApiDefine has no
 * state or members of its own and only acts as a namespace for the nested enums.
 */
package jp.co.pelrira.diamond.communication

class DiaApiDefine {

    /**
     * /mic/v1/:mic_name の機種詳細情報取得クエリ用enum.
     *
     * @property raw 実際の文字列
     */
    enum class GetInfoMicV1(val raw: String) {
        /**
         * The wire value is "property", not the constant name, so a lookup by name() would not
         * give what the server expects; GetInfoUserV1.BASIC_INFO uses the same string.
         */
        BASIC_INFO("property"),
        COMMEMORATIVE_PHOTO("commemorative_photo")
    }

    /**
     * @property raw 実際文字列
     */
    enum class GetListMicV1Condition(val raw: String) {
        None("none"),
        DestAngle("dest_angle"),
        Free("free"),
    }

    /**
     * /user/v1/:user_uuid の基本情報取得クエリ用enum.
     *
     * @property raw 実際の文字列
     */
    enum class GetInfoUserV1(val raw: String) {
        BASIC_INFO("property"),
        CARRY_STATUS("carry_status")
    }

    /**
     * /auth/v1/user の基本情報取得クエリ用enum.
     *
     * @property raw 実際の文字列
     */
    enum class PostAuthUserV1(val raw: String) {
        REGISTER("register"),
        RETRIEVE("retrieve")
    }

    /**
     * 外部プロバイダID定義
     */
    enum class ExternalProviderID(val raw: String) {
        NONE(""),
        TWITTER("twitter"),
        FACEBOOK("facebook"),
        GOOGLE("google")
    }

    /**
     * ランキング統計のカテゴリ定義
     */
    enum class GetRankingStatV1(val raw: String) {
        DISTANCE("distance"), // 走行距離
        CARRY_COUNT("carry_count"), // 迎えた回数
        CARRIED_DISTANCE("carried_distance"), // 送った距離
        CARRIED_COUNT("carried_count"), // 送った回数
        PHOTO_FAVED("photo_faved"), // 写真が気に入られた回数
        RESCUE_COUNT("rescue_count"), // 救援された回数
        CMEM_FAVED("cmem_faved") // 記念写真が気に入られた回数
    }

    /**
     * /mov/v1 の接触種別定義
     */
    enum class MoveAffectType(val raw: String) {
        NONE("none"),
        FLIGHT("flight"),
    }

    /**
     * /mic/v1ユーザー情報設定用enum.
     *
     * @property raw 実際の文字列
     */
    enum class PostInfoMicV1(val raw: String) {
        MAN("man"),
        WOMAN("woman"),
        OTHER("other")
    }

    /**
     * /articleFlyer/v1 の基本情報取得クエリ用enum.
     *
     * @property raw 実際の文字列
     */
    enum class GetListArticleFlyerV1(val raw: String) {
        /**
         * SANDWICHMAN and CONCIERGE have the same raw strings as in PostArticleFlyerV1, but the
         * two enums are separate types and only this one has USER.
         */
        SANDWICHMAN("sandwichman"), // サンドイッチマンのみ
        CONCIERGE("concierge"), // コンシェルジュのみ
        USER("user")
    }

    /**
     * /articleFlyer/v1 登録
     *
     */
    enum class PostArticleFlyerV1(val raw: String) {
        SANDWICHMAN("sandwichman"),
        CONCIERGE("concierge")
    }

    /**
     * /schedule/articleFlyer/v1 取得
     *
     */
    enum class GetListScheduleArticleFlyerV1(val raw: String) {
        USER("user")
    }
}
