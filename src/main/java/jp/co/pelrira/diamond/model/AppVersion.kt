/*
 * Holds a four-part app version ordered field by field, with UNKNOWN (all zeros) as the fallback
 * when a version name can't be read.
 */
package jp.co.pelrira.diamond.model

import kotlin.comparisons.compareValuesBy

data class AppVersion(val major: Int, val minor: Int, val build: Int, val release: Int) : Comparable<AppVersion> {
    override fun compareTo(other: AppVersion) = compareValuesBy(
                                                    this, other,
                                                    { it.major },
                                                    { it.minor },
                                                    { it.build },
                                                    { it.release }
                                                )

    companion object {
        val UNKNOWN = AppVersion(0, 0, 0, 0)

        fun createFromVersionName(ver: String): AppVersion {
            val ary = ver.split(".")

            if (3 <= ary.size) {
                val major = ary[0].toInt()
                val minor = ary[1].toInt()
                val build = ary[2].toInt()

                return AppVersion(major, minor, build, 0)
            } else {
                return UNKNOWN
            }
        }
    }
}
