/*
 * Callbacks that receive a Boolean status when an Obb download or mount finishes.
 */
package jp.co.pelrira.diamond.provider

interface IBmpResourceProvider {
    fun finishDownloadObb(status: Boolean)
    fun finishMountObb(status: Boolean)
}
