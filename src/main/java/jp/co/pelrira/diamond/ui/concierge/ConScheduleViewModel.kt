/*
 * Holds the form state for creating or editing a scheduled ad: the mode, the selected distribution
 * range, start and end times in epoch milliseconds, and a point limit. updateExtraParam picks the
 * mode, and assigning scheduleArticle copies a loaded Schedule into the editable fields. The
 * update methods each change one calendar part and keep the rest, so the UI can set a date and a
 * time separately. validation checks the times and range before a save. initializeConcierge and
 * getConciergeIntroModel step through a fixed tutorial sequence, using a cursor that only those
 * two methods touch.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Schedule
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO
import java.util.Calendar
import java.util.Date

class ConScheduleViewModel {
    /**
     * Chosen only by updateExtraParam: Unknown without an article uuid, Register with an article
     * but no schedule uuid, Edit with both.
     */
    enum class EnMode {
        Unknown,
        Register,
        Edit
    }

    companion object {
        // ---------- IDs ----------

        // Concierge新規登録コンテナ
        const val LAYER_ID_CONCIERGE = "layer_concierge"

        const val TAG_MARKER_CONCIERGE = "marker_concierge"

        // 広告配信範囲を表す円
        const val LAYER_ID_AD_RANGE_CIRCLE = "layer_ad_range_circle"

        const val AREA_RANGE = 250.0

        /**
         * Order matters: getConciergeIntroModel hands these out by index, so message steps and
         * highlight-only steps appear in exactly this order.
         */
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            // start
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_2010, imageId = R.drawable.concierge_pose_02),
            // concierge
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4010, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_CON_1040, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_CON_1041, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4020, imageId = R.drawable.concierge_pose_02),
            // Area
            ConciergeExplanationModel(highLight = listOf(R.id.tutorial_layout_value_area, R.id.tutorial_layout_bk, R.id.tutorial_bk_bt_area, R.id.tutorial_bk_img_up_down)),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4030, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4031, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_CON_2010, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_CON_2011, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4050, imageId = R.drawable.concierge_pose_02),
            // Term
            ConciergeExplanationModel(highLight = listOf(R.id.tutorial_layout_value_area,
                    R.id.tutorial_layout_bk,
                    R.id.tutorial_bk_time_start,
                    R.id.tutorial_bk_img_start_up_down,
                    R.id.tutorial_bk_img_start_down_down,
                    R.id.tutorial_bk_time_end,
                    R.id.tutorial_bk_img_end_up_down,
                    R.id.tutorial_bk_img_end_down_down)),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4060, imageId = R.drawable.concierge_pose_01),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4061, imageId = R.drawable.concierge_pose_01),
            // Point
            ConciergeExplanationModel(highLight = listOf(R.id.tutorial_layout_value_area,
                    R.id.tutorial_layout_bk,
                    R.id.tutorial_bk_use_point,
                    R.id.tutorial_bk_value_use_point)),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4070, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4080, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4090, imageId = R.drawable.concierge_pose_02),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4091, imageId = R.drawable.concierge_pose_01),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4092, imageId = R.drawable.concierge_pose_01),
            ConciergeExplanationModel(messageId = R.string.TUTO_SAND_4093, imageId = R.drawable.concierge_pose_03)
        )
    }

    /**
     * index must equal the entry's position in rangeDefine, since the scheduleArticle setter
     * copies it straight into rangeSelectedIndex; rawMeter is in meters.
     */
    data class DistributeRange(val index: Int, val rawMeter: Int, val textKm: String, val textMile: String)

    var mode = EnMode.Unknown
        private set

    private var mArticleUuid: String? = null

    /**
     * Returns an empty string, not null, when no article uuid has been given.
     */
    val articleUuid: String
        get() {
            return mArticleUuid ?: ""
        }

    var scheduleUuid: String = ""
        private set

    /**
     * The when checks the parameters, not the stored fields. For example ("a", null) gives
     * Register, while (null, "s") gives Unknown even though "s" is still stored as scheduleUuid.
     */
    fun updateExtraParam(articleUuid: String?, scheduleUuid: String?) {
        mArticleUuid = articleUuid
        this.scheduleUuid = scheduleUuid ?: ""

        mode = when {
            articleUuid.isNullOrEmpty() -> EnMode.Unknown
            scheduleUuid.isNullOrEmpty() -> EnMode.Register
            else -> EnMode.Edit
        }
    }

    // 広告配信範囲definition
    private val rangeDefine: List<DistributeRange> = listOf(
        DistributeRange(0, 500, "500m", "${"%.2f".format(DistanceUtil.meterToMileDouble(500))}mile"),
        DistributeRange(1, 1000, "1km", "${"%.2f".format(DistanceUtil.meterToMileDouble(1000))}mile"),
        DistributeRange(2, 1500, "1.5km", "${"%.2f".format(DistanceUtil.meterToMileDouble(1500))}mile"),
        DistributeRange(3, 2000, "2km", "${"%.2f".format(DistanceUtil.meterToMileDouble(2000))}mile")
    )

    // Concierge新規作成窓開閉フラグ
    var isShowSettingWindow = true

    /**
     * Cursor into LIST_CONCIERGE_INTRO_DEFINE; it points at the next entry to return.
     */
    private var mCurrentMsgNum = 0
    var lat: Double = 0.0
    var lon: Double = 0.0
    /**
     * Must stay within 0..3, because range and currentRangeText index the four-entry range table
     * directly.
     */
    var rangeSelectedIndex = 0
    private var mStartTime: Long? = null
    /**
     * This one-hour default is replaced by init, which runs after this initializer and rounds the
     * end down to the whole minute.
     */
    private var mEndTime: Long? = Date().time + 3600000  // add one hour
    var pointConsumeLimit = 0

    /**
     * The range lookup matches meters against the table: 1500 selects index 2, while 750 or a null
     * schedule matches nothing and keeps the previous index. A null value clears the field but
     * leaves the times, position and limit unchanged.
     */
    var scheduleArticle: Schedule? = null
        set(value) {
            field = value
            val iRaw = value?.range ?: 0
            val r = rangeDefine.find { it.rawMeter == iRaw }
            if (r is DistributeRange) rangeSelectedIndex = r.index

            value?.let {
                lat = it.lat
                lon = it.lon
                mStartTime = it.startTime
                mEndTime = it.endTime
                pointConsumeLimit = it.pointConsumeLimit
            }
        }

    /**
     * Defaults for a new schedule: start at the current minute, end one hour later, and a point
     * limit of 1000.
     */
    init {
        initStartDate()
        initEndDate()
        pointConsumeLimit = 1000
    }

    // ---------- Area ----------

    fun toggleShowSettingWindow() {
        isShowSettingWindow = !isShowSettingWindow
    }

    /**
     * Reads the unit preference on every access. Only an explicit true selects km, so a false or
     * missing preference gives mile labels such as "%.2f"-formatted values.
     */
    val rangeDisplayText: Array<String>
        get() {
            val ctx = DiaApplication.instance.applicationContext
            val bUnitKM = PreferenceIO(ctx).isKm == true

            return if (bUnitKM) {
                rangeDefine.map { it.textKm }.toTypedArray()
            } else {
                rangeDefine.map { it.textMile }.toTypedArray()
            }
        }

    /**
     * Label for the selected range, in whichever unit is active at the time of the call.
     */
    val currentRangeText: String
        get() {
            return rangeDisplayText[rangeSelectedIndex]
        }

    val range: Long
        get() {
            // Converts the selected entry's meters to Long, e.g. index 3 gives 2000.
            return rangeDefine[rangeSelectedIndex].rawMeter.toLong()
        }

    // ---------- Term ----------

    val startUnixTime: Long
        get() {
            // Falls back to 0 when unset, so the detail getters would then report the epoch
            // instant in the local time zone.
            return mStartTime ?: 0
        }

    val startDate: String
        get() {
            return mStartTime?.let { Date(it).toString("yyyy-MM-dd") } ?: ""
        }

    /**
     * Returns Calendar's zero-based month, which is the same form updateStartDate expects, so
     * values can pass between the two unchanged.
     */
    fun getStartDateDetail(): Triple<Int, Int, Int> {
        val cal = Calendar.getInstance()
        cal.time = Date(startUnixTime)

        return Triple(
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
    }

    val startTime: String
        get() {
            return mStartTime?.let { Date(it).toString("HH:mm") } ?: ""
        }

    fun getStartTimeDetail(): Pair<Int, Int> {
        val cal = Calendar.getInstance()
        cal.time = Date(startUnixTime)

        return Pair(
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE)
        )
    }

    /**
     * Seconds and milliseconds are zeroed so the start falls on a whole minute, matching what the
     * pickers can express.
     */
    private fun initStartDate() {
        val cal = Calendar.getInstance()
        cal.time = Date()
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        mStartTime = cal.time.time
    }

    /**
     * Keeps the hour and minute of the current start: a start at 14:35 moved to another day is
     * still 14:35.
     */
    fun updateStartDate(year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal.time = Date(startUnixTime)
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month
        cal[Calendar.DAY_OF_MONTH] = dayOfMonth
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        mStartTime = cal.time.time
    }

    /**
     * Keeps the current start date and replaces only the clock time, zeroing seconds.
     */
    fun updateStartTime(hourOfDay: Int, minute: Int) {
        val cal = Calendar.getInstance()
        cal.time = Date(startUnixTime)
        cal[Calendar.HOUR_OF_DAY] = hourOfDay
        cal[Calendar.MINUTE] = minute
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        mStartTime = cal.time.time
    }

    /**
     * Falls back to 0 when the end is unset.
     */
    val endUnixTime: Long
        get() {
            return mEndTime ?: 0
        }

    val endDate: String
        get() {
            return mEndTime?.let { Date(it).toString("yyyy-MM-dd") } ?: ""
        }

    /**
     * Exposed as a property, while the start-side equivalent is a method, but both compute the
     * same way.
     */
    val endDateDetail: Triple<Int, Int, Int>
        get() {
            val cal = Calendar.getInstance()
            cal.time = Date(endUnixTime)

            return Triple(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
        }

    val endTime: String
        get() {
            return mEndTime?.let { Date(it).toString("HH:mm") } ?: ""
        }

    val endTimeDetail: Pair<Int, Int>
        get() {
            val cal = Calendar.getInstance()
            cal.time = Date(endUnixTime)

            return Pair(
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE)
            )
        }

    private fun initEndDate() {
        val cal = Calendar.getInstance()
        // 3600000 ms is one hour after now, and the result is then trimmed to the whole minute.
        cal.time = Date(Date().time + 3600000)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        mEndTime = cal.time.time
    }

    /**
     * Keeps the end's hour and minute and replaces only the date parts.
     */
    fun updateEndDate(year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal.time = Date(endUnixTime)
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month
        cal[Calendar.DAY_OF_MONTH] = dayOfMonth
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        mEndTime = cal.time.time
    }

    /**
     * Keeps the end date and replaces only the hour and minute.
     */
    fun updateEndTime(hourOfDay: Int, minute: Int) {
        val cal = Calendar.getInstance()
        cal.time = Date(endUnixTime)
        cal[Calendar.HOUR_OF_DAY] = hourOfDay
        cal[Calendar.MINUTE] = minute
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        mEndTime = cal.time.time
    }

    /**
     * The comparison is strict: a start and end both at 10:00 fail. The range check passes for
     * every table entry, since all are at least 500 m.
     */
    fun validation(): Boolean {
        return mStartTime is Long &&
                mEndTime is Long &&
                startUnixTime < endUnixTime &&
                range > 0

    }

    // ---------- concierge introduction ----------

    fun initializeConcierge() {
        // Call before stepping through the tutorial; without it, a second run resumes where the
        // last one stopped.
        mCurrentMsgNum = 0
    }

    /**
     * The post-increment advances the cursor before the check, so a skipped entry is never seen
     * again. The recursion moves past entries with no message and no highlight, and the method
     * returns null once the list is exhausted.
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        return if (LIST_CONCIERGE_INTRO_DEFINE.size > mCurrentMsgNum) {
            val objCurrentModel = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]

            // entries with neither message nor highlight are skipped
            when {
                objCurrentModel.isMsgEmpty() && objCurrentModel.isHighLight == false -> getConciergeIntroModel()
                else -> objCurrentModel
            }
        } else {
            null
        }
    }
}
