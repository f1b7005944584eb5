/*
 * Returns the file name of the URI path with its last extension removed, so /a/b.tar.gz gives
 * b.tar.
 */
package jp.co.pelrira.diamond.extension

import java.io.File
import java.net.URI

fun URI.getPreffix(): String {
    var fileName = File(this.path).name
    val index = fileName.lastIndexOf(".")
    if (index != -1) { // .がないときは最後まで
        fileName = fileName.substring(0, index)
    }
    return fileName
}
