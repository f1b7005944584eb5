/*
 * Marks which thumbnail pager, server or local, pager_image currently follows.
 */
package jp.co.pelrira.diamond.ui.startup

/**
 * Which thumbnail list of the photo-select screen is chosen.
 */
enum class PhotoKind {
    SERVER,
    LOCAL
}
