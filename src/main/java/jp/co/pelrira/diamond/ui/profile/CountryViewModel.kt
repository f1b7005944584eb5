/*
 * Holds the screen state, which is the visited history and the selected region. It derives the
 * count text and the display list by intersecting that history with the selected region's
 * countries from CountryInfoProvider.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.provider.CountryInfoProvider

/**
 * Country画面のViewModel
 */
class CountryViewModel {
    // #region Field

    /**
     * 訪問済の国リスト
     */
    var visitedCountryHistory: List<String>? = null

    /**
     * 現在のリージョン
     */
    var currentSelectedRegion = CountryInfoProvider.EnRegion.All

    // #endregion Field

    // #region Method

    fun getRsrcIdRegion(): Int? {
        return CountryInfoProvider.getInstance().getRegionRsrcId(currentSelectedRegion)
    }

    fun getTxtVisitedCountry(): String {

        val allCountries = CountryInfoProvider.getInstance().countriesInRegion((currentSelectedRegion))
        val visitedNum = requireNotNull(visitedCountryHistory).filter { visited ->
            allCountries.contains(
                visited
            )
        }.size
        // For example, region countries [A,B,C] and history [C,X,A] give "2/3", because X is
        // outside the region and is not counted.
        return "$visitedNum/${allCountries.size}"
    }

    fun getDispCountryList(): List<Pair<String, Boolean>> {

        // If the history has not been loaded, the screen shows an empty list instead of throwing.
        if (visitedCountryHistory == null) return emptyList()

        val allCountries = CountryInfoProvider.getInstance().countriesInRegion((currentSelectedRegion))

        val visitedCountries = requireNotNull(visitedCountryHistory).filter { visited -> allCountries.contains(visited) }

        val visitedList = visitedCountries.map { country -> country to true }.toMutableList()

        val notVisitedCountries =  allCountries.filter { allCountry ->
            visitedCountries.contains(allCountry).not()
        }.map { country -> country to false }

        visitedList.addAll(notVisitedCountries)
        // Visited countries come first in history order, then unvisited ones in region order, so
        // the example above yields (C,true), (A,true), (B,false).
        return visitedList
    }

    // #endregion Method
}
