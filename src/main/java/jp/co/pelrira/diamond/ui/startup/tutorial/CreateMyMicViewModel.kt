/*
 * Holds the state behind a tutorial that builds a new mic: the chosen avatar, one edit page model
 * per avatar kind, the year of birth, and a CreateMic record that is validated and serialized to
 * JSON. The init block fills the page list, and every index-based method checks the index against
 * that list first, returning null or doing nothing when it is out of range. A separate cursor
 * walks the fixed list of concierge messages, one entry per call.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarDefine
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.model.CreateMic
import jp.co.pelrira.diamond.ui.profile.MyMicEditCharPageModel

class CreateMyMicViewModel {
    /**
     * Each constant carries its own position, 0 to 2, as index.
     */
    enum class EnColorBtn(val index: Int) { LEFT(0), CENTER(1), RIGHT(2) }

    /**
     * Only nextProperty advances this cursor, and nothing here resets it.
     */
    private var mCurrentMsgNum: Int = 0 // Will be incremented . Init 0
    var mCurrentAvatar : AvatarDefine.Companion.EnKind? = AvatarDefine.Companion.EnKind.Morry
    var newMicInfo = CreateMic()
    /**
     * Indexed by gender choice position: position 0 means no gender and maps to null, and
     * positions 1 to 3 map to the API raw values.
     */
    val genderDefinition = arrayOf(
        null,
        DiaApiDefine.PostInfoMicV1.MAN.raw,
        DiaApiDefine.PostInfoMicV1.WOMAN.raw,
        DiaApiDefine.PostInfoMicV1.OTHER.raw
    )
    /**
     * Lines up with genderDefinition: positions 0 and 3 hold 0 for no icon, and 1 and 2 hold
     * drawables.
     */
    val imageList = arrayOf(0, R.drawable.ic_men, R.drawable.ic_women, 0)

    // Avatar Selection / Edit View Part
    private var mListAvatar: MutableList<MyMicEditCharPageModel>? = null // One entry per Avatar Kind except None
    fun currentAvatar(realPosition: Int): AvatarDefine.Companion.EnKind? {
        // Page positions skip None, so position 0 asks for avatar index 1; for example,
        // realPosition 2 asks fromAvaterIndex(3). The result is also stored as mCurrentAvatar.
        val kind = AvatarDefine.Companion.EnKind.fromAvaterIndex(realPosition + 1)
        mCurrentAvatar = kind
        return kind
    }

    init {
        mListAvatar = mutableListOf()
        // Pages follow the declaration order of EnKind, with None left out.
        AvatarDefine.Companion.EnKind.values().forEach {
            if(it != AvatarDefine.Companion.EnKind.None) mListAvatar?.add(MyMicEditCharPageModel(it))
        }
    }

    companion object {
        const val MSG_ID = "concierge_msg"
        const val CONCIERGE_POSE = "concierge_pose"
        const val MIN_YEAR = 1900
        const val DEFAULT_YEAR = 2000

        /**
         * Each entry maps MSG_ID to a string resource and CONCIERGE_POSE to a drawable, and
         * nextProperty serves them in list order.
         */
        val LIST_CONCIERGE_INTRO_DEFINE: List<Map<String, Int>> = listOf(
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1010),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_01)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1011),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_01)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1020),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_01)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1021),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_01)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1030),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_02)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1040),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_02)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1041),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_02)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1050),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_03)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1051),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_03)),
            mapOf(Pair(MSG_ID, R.string.MSG_TUTORIAL_1060),Pair(CONCIERGE_POSE, R.drawable.concierge_pose_03)),
        )
    }

    /**
     * Starts at DEFAULT_YEAR until the user picks another year.
     */
    var mCurrentYearOfBirth : Int = DEFAULT_YEAR

    // Get Current Year
    val dateToday: Int
        get() {
            var year: Int = 0
            // LocalDate needs API level 26 (O), so older devices format a Date with
            // SimpleDateFormat; both paths yield the four-digit year as text, which parseInt turns
            // into an Int.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val dateTime = SimpleDateFormat("yyyy").format(
                    Date())
                year = Integer.parseInt(dateTime)
            } else {
                val today: LocalDate = LocalDate.now()
                val formatter = DateTimeFormatter.ofPattern("yyyy")
                val dateTime: String = today.format(formatter)
                year = Integer.parseInt(dateTime)
            }
            return year
        }

    // Get immutable List
    val lstAvatar: List<MyMicEditCharPageModel>
        get() = mListAvatar ?: ArrayList<MyMicEditCharPageModel>()


    // ++++++++++++++    Common Part  ++++++++++++++ //
    fun getPageModel(idx: Int):MyMicEditCharPageModel? {
        var lstPageRef = mListAvatar ?: return null
        var nLstSize = lstPageRef.size
        // Rejects negative indexes and those at or past the size; with 5 pages, idx 5 returns
        // null.
        if(idx < 0 || nLstSize <= idx) return null

        return lstPageRef?.get(idx)
    }

    fun getCurrentIconBmp(idx: Int):Bitmap? {
        var lstPageRef = mListAvatar ?: return null
        var nLstSize = lstPageRef.size
        if(idx < 0 || nLstSize <= idx) return null

        // Null when the index is out of range, otherwise whatever the page model gives for its
        // icon.
        return lstPageRef?.get(idx)?.getAvatarIcon()
    }

    // Individual modification
    fun updateColor(idx: Int, color: AvatarDefine.Companion.EnColor) {
        var lstPageRef = mListAvatar ?: return
        var nLstSize = lstPageRef.size
        if(idx < 0 || nLstSize <= idx) return

        // An out-of-range index is ignored without any signal, so callers cannot tell that nothing
        // changed.
        lstPageRef?.let {
            it.get(idx).updateColor(color)
        }
    }
    // Individual modification
    fun updateSize(idx: Int, size: AvatarDefine.Companion.EnSize) {
        var lstPageRef = mListAvatar ?: return
        var nLstSize = lstPageRef.size
        if(idx < 0 || nLstSize <= idx) return

        lstPageRef?.let {
            it.get(idx).updateSize(size)
        }
    }

    // Whole modification
    fun updateWholeColor(color: AvatarDefine.Companion.EnColor) {
        var lstPageRef = mListAvatar ?: return

        // Applies the same color to every avatar page, not only the selected one.
        for(idx in 0 until lstPageRef.size) {
            lstPageRef?.let {
                it.get(idx).updateColor(color)
            }
        }
    }

    // Whole modification
    fun updateWholeSize(size: AvatarDefine.Companion.EnSize) {
        var lstPageRef = mListAvatar ?: return
        var nLstSize = lstPageRef.size
        // Applies the same size to every avatar page, not only the selected one.
        for(idx in 0 until nLstSize) {
            lstPageRef?.let {
                it.get(idx).updateSize(size)
            }
        }
    }

    fun setDefault(idx: Int) {
        var lstPageRef = mListAvatar ?: return
        var nLstSize = lstPageRef.size
        if(idx < 0 || nLstSize <= idx) return

        lstPageRef?.let {
            // Resets only the page at idx, through that page's own setDefault.
            it.get(idx).setDefault()
        }
    }

    /**
     * The JSON reflects whatever newMicInfo holds at the time of the call.
     */
    fun modelToJson() = newMicInfo.serializeToJson()

    fun isViewModelValid() = newMicInfo.validate()

    /**
     * Checks only the location fields, while isViewModelValid runs the full validate.
     */
    fun isLocationDataValid() = newMicInfo.validateLatLon()

    val currentMsgNum: Int
        get() = mCurrentMsgNum

    fun nextProperty(context: Context): Map<String, Int>? {
        // Returns null once every entry has been served, and every later call keeps returning
        // null.
        if(LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null
        }
        // The post-increment takes the entry at the old index and moves the cursor past it, even
        // if the entry is skipped below.
        val dicResult = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]

        var stringVal = context.getString(dicResult[MSG_ID] ?: 0)
        val lengthText = stringVal.length
        // Entries whose text resolves empty are skipped by recursing; if entry 3 is empty, the
        // call returns entry 4 and the cursor ends at 5.
        if (lengthText == 0) {
            return nextProperty(context)
        }
        return dicResult
    }
}
