/*
 * Loads four ranking statistics from DiaApi (carried distance, distance, rescue count and photo
 * faves), stores each answer in the shared RankingViewModel, and tells the IRanking listener to
 * redraw on the main thread after the fourth response. initialize starts a worldwide load.
 * moveDisplayCountry steps a wrapping index over worldwide, domestic and every country in the
 * region list. It then sets the view model's scope, refetches all four statistics and asks the
 * listener to switch the flag. Each batch resets mResponseCount to zero before its requests go
 * out.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine.GetRankingStatV1
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.provider.CountryInfoProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Presenter that fetches the ranking data and keeps the [RankingViewModel] up to date.
 */
class RankingPresenter(val listener: IRanking, val viewModel: RankingViewModel) {
    /**
     * Once a country switch sets this, moveDisplayCountry does nothing while it stays true.
     */
    var isPushedButtonToGetRanking : Boolean = false
    var mResponseCount : Int = 0

    companion object {
        internal const val MY_COUNTRY = -1
        internal const val ALL_OVER_THE_WORLD = -2
    }

    /**
     * Starts at ALL_OVER_THE_WORLD. The values -2 and -1 are the two special scopes, and 0 upward
     * index the country list.
     */
    private var countryCodeIndex : Int = -2

    fun initialize() {
        mResponseCount = 0
        fetchRankingData(GetRankingStatV1.CARRIED_DISTANCE, isDomestic = false, countryCode = "")
        fetchRankingData(GetRankingStatV1.DISTANCE, isDomestic = false, countryCode = "")
        fetchRankingData(GetRankingStatV1.RESCUE_COUNT, isDomestic = false, countryCode = "")
        fetchRankingData(GetRankingStatV1.PHOTO_FAVED, isDomestic = false, countryCode = "")
    }

    private fun getRankingDataAsSingleCountry(isDomestic: Boolean, countryCode: String) {
        mResponseCount = 0
        isPushedButtonToGetRanking = true
        fetchRankingData(GetRankingStatV1.CARRIED_DISTANCE, isDomestic, countryCode)
        fetchRankingData(GetRankingStatV1.DISTANCE, isDomestic, countryCode)
        fetchRankingData(GetRankingStatV1.RESCUE_COUNT, isDomestic, countryCode)
        fetchRankingData(GetRankingStatV1.PHOTO_FAVED, isDomestic, countryCode)
    }

    private fun fetchRankingData(reqType: GetRankingStatV1, isDomestic: Boolean, countryCode: String, isLast : Boolean = false) {
        // A failed response still increments the shared count, so the redraw fires only if the
        // response that brings the count to four or more succeeds.
        DiaApi.getRankingStatV1(reqType.raw, isDomestic, countryCode) { statusCode, response ->
            mResponseCount++
            val responseCount = mResponseCount
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetRankingStatResult(response)
                if (result != null && result.isOk) {
                    viewModel.updateModel(reqType, isDomestic, countryCode, result.data)
                    // Refresh the view once all four ranking requests have answered
                    if (responseCount >= 4) {
                        // Posted to the main dispatcher so the listener touches views on the UI
                        // thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.updateView()
                        }
                    }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.Ranking, result?.resultDetail ?: "[${statusCode}] failed to GetRankingStatV1 API")
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.Ranking, "[${statusCode}] failed to GetRankingStatV1 API")
            }
        }
    }

    fun moveDisplayCountry(direction: RankingViewModel.MoveDirection) {
        if (isPushedButtonToGetRanking) {
            return
        }
        val countryList = CountryInfoProvider.getInstance().countriesInRegion(CountryInfoProvider.EnRegion.All)
        countryCodeIndex = if (direction == RankingViewModel.MoveDirection.Left) {
            countryCodeIndex.dec()
        } else {
            countryCodeIndex.inc()
        }
        // Wraps at both ends. With 3 countries, Left from -2 gives -3 and becomes 2, and Right
        // from 2 gives 3 and becomes -2.
        if (ALL_OVER_THE_WORLD > countryCodeIndex) {
            countryCodeIndex = countryList.size - 1
        } else if ((countryList.size - 1) < countryCodeIndex) {
            countryCodeIndex = ALL_OVER_THE_WORLD
        }
        // The view model's scope is set before the fetches, so their responses and the listener
        // see the new country.
        when (countryCodeIndex) {
            ALL_OVER_THE_WORLD -> {
                changeViewModel(isDomestic = false, countryCode = "")
                getRankingDataAsSingleCountry(isDomestic = false, countryCode = "")
                listener.updateNationalFlagAndRankingData(isDomestic = false, countryCode = "")
            }
            MY_COUNTRY -> {
                changeViewModel(isDomestic = true, countryCode = "")
                getRankingDataAsSingleCountry(isDomestic = true, countryCode = "")
                listener.updateNationalFlagAndRankingData(isDomestic = true, countryCode = "")
            }
            else -> {
                val countryCode = countryList[countryCodeIndex]
                changeViewModel(isDomestic = false, countryCode = countryCode)
                getRankingDataAsSingleCountry(isDomestic = false, countryCode = countryCode)
                listener.updateNationalFlagAndRankingData(isDomestic = false,countryCode = countryCode)
            }
        }
    }

    private fun changeViewModel(isDomestic: Boolean, countryCode: String) {
        viewModel.isDomestic = isDomestic
        viewModel.countryCode = countryCode
    }
}
