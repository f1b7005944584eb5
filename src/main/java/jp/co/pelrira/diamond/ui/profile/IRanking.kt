/*
 * Lets the view redraw, or switch its flag and ranking by the domestic flag and country code.
 */
package jp.co.pelrira.diamond.ui.profile

interface IRanking {
    fun updateView()
    fun updateNationalFlagAndRankingData(isDomestic: Boolean, countryCode: String)
}
