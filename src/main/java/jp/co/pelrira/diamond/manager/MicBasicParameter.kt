/*
 * Pairs each basic MIC attribute with its raw key string.
 */
package jp.co.pelrira.diamond.manager

enum class MicBasicParameter(val raw: String) {
    AGE("age"),
    AVATAR_TYPE("avatarType"),
    COLOR("color"),
    COUNTRY("country"),
    NAME("name"),
    SEX("sex"),
    SIZE("size")
}
