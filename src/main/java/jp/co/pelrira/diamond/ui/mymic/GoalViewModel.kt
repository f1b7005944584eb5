/*
 * Holds the goal screen's state: the fetched mic info, a user-picked goal and the next country to
 * guide toward. It also steps through the concierge intro messages. The location getters read the
 * mic's last position and its destination from infoMicResult, and newGoalLatLng overrides that
 * destination when set. isWithinRecommendedArea and fixGuidingNextGoal both fill the three
 * lateinit guiding fields, so one of them must succeed before those fields are read.
 * getNextMsgAndPose walks one of two message lists with a shared counter that initializeConcierge
 * resets, and clears a first-time preference flag once the chosen list runs out.
 */
package jp.co.pelrira.diamond.ui.mymic

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.distance
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.MicAir
import jp.co.pelrira.diamond.provider.CountryInfoProvider
import jp.co.pelrira.diamond.util.PreferenceIO

class GoalViewModel {
    var infoMicResult: DiaApiModel.Companion.GetInfoMicResult? = null
    var lstMicAir: List<MicAir>? = null
    var newGoalLatLng: LatLng? = null
    /**
     * Only isWithinRecommendedArea (on a match) and fixGuidingNextGoal set these three fields.
     * Reading any of them before that throws UninitializedPropertyAccessException.
     */
    lateinit var guidingNextGoalLatLng: LatLng
    lateinit var guidingNextGoalDestName: String
    lateinit var guidingNextGoalCountryCode: String
    var isGoal = false

    /* GoalSelect */
    var selectedState = EnSelectedState.LOCATION
    var isShowAirPort = true

    /* Concierge */
    private var mCurrentMsgNum = 0

    /*----------------------------*
     * GoalSelect
     *----------------------------*/

    enum class EnSelectedState(val raw : Int){
        NONE(0),
        LOCATION(10),
        CANCEL(30),
    }

    /**
     * Returns the mesh's last latitude and longitude, or null when infoMicResult, its mic or its
     * mesh is null.
     */
    fun getMyMicLocation(): LatLng?{
        infoMicResult?.let {
            it.mic?.mesh?.let { mesh ->
                val myMicLatitude = mesh.lastLat
                infoMicResult?.let { res ->
                    res.mic?.mesh?.let { m ->
                        val myMicLongitude = m.lastLon
                        return LatLng(myMicLatitude, myMicLongitude)
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns null unless the operation data has both destLat and destLon. If it does, a copy of
     * newGoalLatLng wins when set, else the stored destination is returned, so a picked goal is
     * ignored while infoMicResult has no destination.
     */
    fun getGoalLocation(): LatLng?{
        infoMicResult?.let {
            it.mic?.ope?.let { o ->
                o.destLat?.let { lat ->
                    val goalLatitude = lat
                    infoMicResult?.let { res ->
                        res.mic?.ope?.let { p ->
                            p.destLon?.let { lon ->
                                val goalLongitude = lon
                                return newGoalLatLng?.let { goal ->
                                    LatLng(goal.latitude, goal.longitude)
                                } ?: LatLng(goalLatitude, goalLongitude)
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 既定の範囲内かどうか
     */
    fun isWithinRecommendedArea(): Boolean{
        // Scans countries in list order and stops at the first whose destination is within
        // RECOMMENDED_AREA of the goal by the distance extension. That country fills the guiding
        // fields. With no goal or no match, the fields keep what they held and false is returned.
        getGoalLocation()?.let { goal ->
            CountryInfoProvider.instance.countries.forEach {
                val target = LatLng(it.destLat.toDouble(), it.destLon.toDouble())
                if(goal.distance(target) <= RECOMMENDED_AREA){
                    guidingNextGoalLatLng = target
                    // Takes the country's name here, whereas fixGuidingNextGoal takes its
                    // destination field.
                    guidingNextGoalDestName = it.name
                    guidingNextGoalCountryCode = it.code
                    return true
                }
            }
        }

        return false
    }

    fun initializeConcierge(){
        // Restarts the concierge sequence before stepping through getNextMsgAndPose again; both
        // message lists share this counter.
        mCurrentMsgNum = 0
    }

    fun fixGuidingNextGoal(){
        // Needs a non-empty country list: with none, the shuffled range is empty and first()
        // throws.
        val max = CountryInfoProvider.instance.countries.size - 1
        val infoBasic = MicDataManager.getInstance().micBasicInfo
        // Missing basic info or history counts as an empty history, so the first random pick is
        // accepted.
        var visitedCountryHistory : List<String> = emptyList()

        infoBasic?.let {
            visitedCountryHistory = it.mic?.ope?.visitedCountryHistory ?: emptyList()
        }

        val noAccountVisited = 206

        while (true){
            // Each pass shuffles the whole index range and takes its head; for example, with 3
            // countries, (0..2) is shuffled and its first element used.
            val pos = (0 .. max).shuffled().first()
            val model = CountryInfoProvider.instance.countries[pos]
            // Written before the check, so each rejected pick overwrites it until an accepted pick
            // ends the loop.
            guidingNextGoalCountryCode = model.code
            // A history of exactly 206 entries accepts any pick. Otherwise only a country whose
            // lowercased code is absent from the history ends the loop.
            if(visitedCountryHistory.size == noAccountVisited){
                guidingNextGoalLatLng = LatLng(model.destLat.toDouble(), model.destLon.toDouble())
                guidingNextGoalDestName = model.destination
                break
            } else if (!visitedCountryHistory.contains(model.code.toLowerCase())){
                guidingNextGoalLatLng = LatLng(model.destLat.toDouble(), model.destLon.toDouble())
                guidingNextGoalDestName = model.destination
                break
            }
        }
    }

    /**
     * Picks the list on each call from the visited history size: exactly 206 entries selects the
     * whole-countries list, any other size the single-country list. Both advance the same
     * mCurrentMsgNum, and null means the list is exhausted.
     */
    fun getNextMsgAndPose() : ConciergeExplanationModel?{
        val infoBasic = MicDataManager.getInstance().micBasicInfo
        var visitedCountry: List<String> = emptyList()

        infoBasic?.let {
            visitedCountry = it.mic?.ope?.visitedCountryHistory ?: emptyList()
        }

        val noAccountVisited = 206

        return if(visitedCountry.size == noAccountVisited){
            getConciergeIntroModelWhole()
        } else {
            getConciergeIntroModelSingle()
        }
    }

    /**
     * Fourteen entries, all using the first pose; only getConciergeIntroModelSingle reads this
     * list.
     */
    private val LIST_CONCIERGE_INTRO_DEFINE_SINGLE_COUNTRY: List<ConciergeExplanationModel> = listOf(
        /* 00 */ ConciergeExplanationModel(R.string.TUTO_ST005_0010,   R.drawable.concierge_pose_01, null),
        /* 01 */ ConciergeExplanationModel(R.string.TUTO_ST005_0011,   R.drawable.concierge_pose_01, null),
        /* 02 */ ConciergeExplanationModel(R.string.TUTO_MY002_0010,   R.drawable.concierge_pose_01, null),
        /* 03 */ ConciergeExplanationModel(R.string.TUTO_MY002_0011,   R.drawable.concierge_pose_01, null),
        /* 04 */ ConciergeExplanationModel(R.string.TUTO_MY002_0020,   R.drawable.concierge_pose_01, null),
        /* 05 */ ConciergeExplanationModel(R.string.TUTO_MY002_0021,   R.drawable.concierge_pose_01, null),
        /* 06 */ ConciergeExplanationModel(R.string.MSG_TUTORIAL_3030, R.drawable.concierge_pose_01, null),
        /* 07 */ ConciergeExplanationModel(R.string.MSG_TUTORIAL_3031, R.drawable.concierge_pose_01, null),
        /* 08 */ ConciergeExplanationModel(R.string.TUTO_MY002_0030,   R.drawable.concierge_pose_01, null),
        /* 09 */ ConciergeExplanationModel(R.string.TUTO_MY002_0031,   R.drawable.concierge_pose_01, null),
        /* 10 */ ConciergeExplanationModel(R.string.TUTO_MY002_0040,   R.drawable.concierge_pose_01, null),
        /* 11 */ ConciergeExplanationModel(R.string.TUTO_MY002_0041,   R.drawable.concierge_pose_01, null),
        /* 12 */ ConciergeExplanationModel(R.string.TUTO_MY002_0050,   R.drawable.concierge_pose_01, null),
        /* 13 */ ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_01, null)
    )

    /**
     * Thirteen entries using the second pose; its first four messages and its last match the
     * single-country list.
     */
    private val LIST_CONCIERGE_INTRO_DEFINE_WHOLE_COUNTRIES: List<ConciergeExplanationModel> = listOf(
        /* 00 */ ConciergeExplanationModel(R.string.TUTO_ST005_0010,   R.drawable.concierge_pose_02, null),
        /* 01 */ ConciergeExplanationModel(R.string.TUTO_ST005_0011,   R.drawable.concierge_pose_02, null),
        /* 02 */ ConciergeExplanationModel(R.string.TUTO_MY002_0010,   R.drawable.concierge_pose_02, null),
        /* 03 */ ConciergeExplanationModel(R.string.TUTO_MY002_0011,   R.drawable.concierge_pose_02, null),
        /* 04 */ ConciergeExplanationModel(R.string.TUTO_MY002_1010,   R.drawable.concierge_pose_02, null),
        /* 05 */ ConciergeExplanationModel(R.string.TUTO_MY002_1011,   R.drawable.concierge_pose_02, null),
        /* 06 */ ConciergeExplanationModel(R.string.TUTO_MY002_1020,   R.drawable.concierge_pose_02, null),
        /* 07 */ ConciergeExplanationModel(R.string.TUTO_MY002_1021,   R.drawable.concierge_pose_02, null),
        /* 08 */ ConciergeExplanationModel(R.string.TUTO_MY002_1030,   R.drawable.concierge_pose_02, null),
        /* 09 */ ConciergeExplanationModel(R.string.TUTO_MY002_1031,   R.drawable.concierge_pose_02, null),
        /* 10 */ ConciergeExplanationModel(R.string.TUTO_MY002_1040,   R.drawable.concierge_pose_02, null),
        /* 11 */ ConciergeExplanationModel(R.string.TUTO_MY002_1041,   R.drawable.concierge_pose_02, null),
        /* 12 */ ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_02, null)
    )

    private fun getConciergeIntroModelSingle() : ConciergeExplanationModel?{
        // Once the index reaches the end (for example, mCurrentMsgNum 14 with 14 entries), clears
        // isFirstGoalSingleCountry and returns null. Every later call does the same until
        // initializeConcierge runs.
        if(LIST_CONCIERGE_INTRO_DEFINE_SINGLE_COUNTRY.size <= mCurrentMsgNum){
            val context = DiaApplication.instance.applicationContext
            PreferenceIO(context).isFirstGoalSingleCountry = false
            return null
        }

        val model = LIST_CONCIERGE_INTRO_DEFINE_SINGLE_COUNTRY[mCurrentMsgNum]
        // Advancing before the skip check keeps a skipped entry from being returned again.
        ++mCurrentMsgNum

        // An entry with an empty message and no highlight is skipped by recursing to the next
        // index.
        return if(model.isMsgEmpty && !model.isHighLight){
            getConciergeIntroModelSingle()
        } else{
            model
        }
    }

    private fun getConciergeIntroModelWhole() : ConciergeExplanationModel?{
        // Same flow as the single-country version, but clears isFirstGoalWholeCountries after its
        // 13 entries.
        if(LIST_CONCIERGE_INTRO_DEFINE_WHOLE_COUNTRIES.size <= mCurrentMsgNum){
            val context = DiaApplication.instance.applicationContext
            PreferenceIO(context).isFirstGoalWholeCountries = false
            return null
        }

        val model = LIST_CONCIERGE_INTRO_DEFINE_WHOLE_COUNTRIES[mCurrentMsgNum]
        ++mCurrentMsgNum

        return if(model.isMsgEmpty && !model.isHighLight){
            getConciergeIntroModelWhole()
        } else{
            model
        }
    }

    /**
     * The threshold that isWithinRecommendedArea compares against the distance extension's result.
     */
    companion object{
        /**
         * デスティネーションに設定できる範囲
         */
        const val RECOMMENDED_AREA: Int = 500
    }

    /**
     * If newGoalLatLng is already set and a destination exists, getGoalLocation returns a copy of
     * it, so this keeps the current pick rather than resetting to the stored destination.
     */
    fun initializeNewLatLng(){
        // 既存のデスティネーションを入れる
        newGoalLatLng = getGoalLocation()
    }


}
