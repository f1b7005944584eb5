/*
 * Runs the concierge tutorial shown around the drop animation, with every choice keyed by
 * animationType: JumpOut and SuckedInto each have their own script list and their own first-time
 * preference flag. isShowConcierge reads that flag. getConciergeIntroModel walks the matching
 * script one entry per call using a shared counter. finishShowConcierge stores false, after which
 * isShowConcierge returns false for that type. animationType has to be set before these calls,
 * because each one reads it again; getPlaceNameRid separately turns the stored recommended country
 * name into a splash drawable.
 */
package jp.co.pelrira.diamond.ui.startup

import android.graphics.drawable.Drawable
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.util.PreferenceIO

class DropAnimationViewModel {
    
    enum class EnAnimationStep {
        Start,
        Step1,
        Step2
    }

    /**
     * Each value selects its own preference flag and its own script list in the members below.
     */
    enum class EnAnimationType {
        JumpOut,
        SuckedInto
    }

    var animationStep: EnAnimationStep = EnAnimationStep.Start

    /**
     * Read on every call of isShowConcierge, finishShowConcierge and getConciergeIntroModel;
     * JumpOut applies until the caller changes it.
     */
    var animationType: EnAnimationType = EnAnimationType.JumpOut

    var  isEnlarged = false
        private set

    var isAnimation: Boolean = false

    // 現在表示しているコンシェルジュのメッセージNo.
    private var mCurrentMsgNum: Int = 0

    /**
     * 落下演出表示実行有無の判定
     * @return コンシェルジュ表示状態
     */
    val isShowConcierge: Boolean get() {
        // A missing preference (null) counts as true, so the concierge is shown until
        // finishShowConcierge stores false for the current type.
        return when(animationType){
            EnAnimationType.JumpOut ->
                return PreferenceIO(DiaApplication.instance.applicationContext).isFirstDropAnimationJumpOut ?: true
            EnAnimationType.SuckedInto ->
                return PreferenceIO(DiaApplication.instance.applicationContext).isFirstDropAnimationSuckedInto ?: true
        }
    }

    /**
     * コンシェルジュの演出表示状態の登録
     */
    fun finishShowConcierge() {
        // Only the current animationType's flag is written; the other type's flag keeps its value.
        when(animationType){
            EnAnimationType.JumpOut ->
                PreferenceIO(DiaApplication.instance.applicationContext).isFirstDropAnimationJumpOut = false
            EnAnimationType.SuckedInto ->
                PreferenceIO(DiaApplication.instance.applicationContext).isFirstDropAnimationSuckedInto = false
        }
    }

    /**
     * チュートリアルの文言登録
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // The list is picked on each call, but the counter is shared, so switching animationType
        // mid-script resumes at the same index in the other list; SuckedInto has 18 entries and
        // JumpOut 16, so a counter of 16 or 17 returns null at once for JumpOut.
        val list = when(animationType){
            EnAnimationType.JumpOut ->
                LIST_CONCIERGE_INTRO_DEFINE_OUT
            EnAnimationType.SuckedInto ->
                LIST_CONCIERGE_INTRO_DEFINE_IN
        }

        // Once the counter reaches the list size (16 for JumpOut, 18 for SuckedInto), every
        // further call returns null.
        if (list.size <= mCurrentMsgNum) return null
        // Post-increment returns the entry at the current index and advances it, e.g. a counter of
        // 0 gives idx 0 and leaves 1.
        val model = list[mCurrentMsgNum++]

        // A skipped entry recurses to the next index within the same call, and the size check
        // above bounds the recursion.
        return if (!model.isMsgEmpty() || model.isHighLight()) model else getConciergeIntroModel()
    }

    /**
     * おすすめリコメンド用地名Drawable取得
     */
    fun getPlaceNameRid(): Drawable? {
        val context = DiaApplication.instance.applicationContext
        // A new PreferenceIO is built on each access, here and in the members above, so this class
        // keeps no preference value between calls.
        val placeName = PreferenceIO(DiaApplication.instance.applicationContext).recommendedCountryName
        // With no stored country name this returns null without touching resources; a name with no
        // matching drawable gives identifier 0 from getIdentifier, for which null is also returned.
        return placeName?. let {
            with(context) {
                // The identifier is looked up by name in the app's own package, e.g. a stored name
                // "Abc" becomes "splash_abc" of type drawable.
                resources.getIdentifier(
                        "splash_${placeName.toLowerCase()}",
                        "drawable",
                        packageName).takeIf { it != 0 }?.let { getDrawable(it) }
            }
        }
    }

    /**
     * The IN list serves SuckedInto and the OUT list serves JumpOut. Both open with the same two
     * entries and end with a -1, -1, listOf(-1) entry, the same form used at idx 9 and 12 (IN) and
     * at idx 6 and 11 (OUT).
     */
    companion object {
        private val LIST_CONCIERGE_INTRO_DEFINE_IN =listOf(
                //idx=0
                ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_01, null),
                //idx=1
                ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_01, null),
                //idx=2
                ConciergeExplanationModel(R.string.TUTO_ST005_1010, R.drawable.concierge_pose_02, null),
                //idx=3
                ConciergeExplanationModel(R.string.TUTO_ST005_1011, R.drawable.concierge_pose_02, null),
                //idx=4
                ConciergeExplanationModel(R.string.TUTO_ST005_1020, R.drawable.concierge_pose_02, null),
                //idx=5
                ConciergeExplanationModel(R.string.TUTO_ST005_1030, R.drawable.concierge_pose_02, null),
                //idx=6
                ConciergeExplanationModel(R.string.TUTO_ST005_1040, R.drawable.concierge_pose_03, null),
                //idx=7
                ConciergeExplanationModel(R.string.TUTO_ST005_1041, R.drawable.concierge_pose_03, null),
                //idx=8
                ConciergeExplanationModel(R.string.TUTO_ST005_0030, R.drawable.concierge_pose_03, null),
                //idx=9
                ConciergeExplanationModel(-1, -1, listOf(-1)),
                //idx=10
                ConciergeExplanationModel(R.string.TUTO_ST005_0040, R.drawable.concierge_pose_03, null),
                //idx=11
                ConciergeExplanationModel(R.string.TUTO_ST005_0041, R.drawable.concierge_pose_03, null),
                //idx=12
                ConciergeExplanationModel(-1, -1, listOf(-1)),
                //idx=13
                ConciergeExplanationModel(R.string.TUTO_ST005_1050, R.drawable.concierge_pose_03, null),
                //idx=14
                ConciergeExplanationModel(R.string.TUTO_ST005_1060, R.drawable.concierge_pose_03, null),
                //idx=15
                ConciergeExplanationModel(R.string.TUTO_ST005_1061, R.drawable.concierge_pose_03, null),
                //idx=16
                ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_03, null),
                //idx=17
                ConciergeExplanationModel(-1, -1, listOf(-1))
        )

        private val LIST_CONCIERGE_INTRO_DEFINE_OUT =listOf(
                //idx=0
                ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_01, null),
                //idx=1
                ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_01, null),
                //idx=2
                ConciergeExplanationModel(R.string.TUTO_ST005_0020, R.drawable.concierge_pose_02, null),
                //idx=3
                ConciergeExplanationModel(R.string.TUTO_ST005_0021, R.drawable.concierge_pose_02, null),
                //idx=4
                ConciergeExplanationModel(R.string.TUTO_ST005_0022, R.drawable.concierge_pose_02, null),
                //idx=5
                ConciergeExplanationModel(R.string.TUTO_ST005_0030, R.drawable.concierge_pose_02, null),
                //idx=6
                ConciergeExplanationModel(-1, -1, listOf(-1)),
                //idx=7
                ConciergeExplanationModel(R.string.TUTO_ST005_0040, R.drawable.concierge_pose_02, null),
                //idx=8
                ConciergeExplanationModel(R.string.TUTO_ST005_0041, R.drawable.concierge_pose_02, null),
                //idx=9
                ConciergeExplanationModel(R.string.TUTO_ST005_0050, R.drawable.concierge_pose_03, null),
                //idx=10
                ConciergeExplanationModel(R.string.TUTO_ST005_0051, R.drawable.concierge_pose_03, null),
                //idx=11
                ConciergeExplanationModel(-1, -1, listOf(-1)),
                //idx=12
                ConciergeExplanationModel(R.string.TUTO_ST005_0060, R.drawable.concierge_pose_03, null),
                //idx=13
                ConciergeExplanationModel(R.string.TUTO_ST005_0061, R.drawable.concierge_pose_03, null),
                //idx=14
                ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_02, null),
                //idx=15
                ConciergeExplanationModel(-1, -1, listOf(-1))
        )
    }
}
