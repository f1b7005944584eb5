/*
 * Turns metre counts into display text in kilometres or miles, with unit labels read from string
 * resources through the application singleton's context. The two formatters build on the plain
 * conversion helpers at the bottom.
 */
package jp.co.pelrira.diamond.util

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class DistanceUtil {
    companion object {

        fun meterToKilometerString(srcDistance: Long) = run {
            var stringDistance: String
            // Kilometres rounded to one decimal: 1234 m gives 12.34, then 12, then 1.2 km. Below
            // 1.0 the raw metres are shown instead (949 m gives 949), and from 10.0 up the
            // fraction is dropped (12345 m gives 12).
            val tv = (meterToKilometerDouble(srcDistance) * 10).roundToLong() / 10.0
            val appCtx = DiaApplication.instance.applicationContext
            when {
                tv < 1.0 -> stringDistance = srcDistance.toString() + appCtx.getString(R.string.LBL_M)
                1.0 <= tv && tv < 10.0 -> stringDistance = tv.toString() + appCtx.getString(R.string.LBL_KM)
                else -> stringDistance = tv.toLong().toString() + appCtx.getString(R.string.LBL_KM)
            }
            stringDistance
        }

        fun meterToMileString(srcDistance: Long) : String {
            val appCtx = DiaApplication.instance.applicationContext
            val units = appCtx.getString(R.string.LBL_MILE)
            val mile = meterToMileDouble(srcDistance)
            return when {
                // Under 0.1 mile (about 161 m) the text is just 0. String.format uses the default
                // locale, so the decimal separator can vary.
                mile < 0.1 -> "0" + units
                mile < 10 -> {
                    java.lang.String.format("%.1f", mile) + units
                }
                else -> {
                    mile.roundToInt().toString() + units
                }
            }
        }

        fun kilometerToMeterDouble(srcDistance: Long) = srcDistance * 1000.0
        fun meterToKilometerDouble(srcDistance: Long) = srcDistance / 1000.0
        fun meterToMileDouble(srcDistance: Long) = srcDistance / 1609.344
        fun mileToMeterDouble(srcDistance: Long) = srcDistance * 1609.344
    }
}
