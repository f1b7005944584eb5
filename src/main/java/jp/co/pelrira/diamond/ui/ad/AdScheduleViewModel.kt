/*
 * Holds the settings of an ad schedule being registered or edited: a map position, a start and end
 * time, a delivery radius picked from four fixed ranges and a point usage limit, plus the step
 * counter of a tutorial guide. updateExtraParam sets the mode from the two UUIDs. Assigning
 * scheduleArticle copies a loaded Schedule into the editable fields, and the date, time, range and
 * point setters then overwrite them. The getters turn the stored millisecond times into strings or
 * Calendar integer groups, and validation checks the combined result. The tutorial list is walked
 * one entry per call after initializeConcierge resets the counter.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Schedule
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO
import java.util.Calendar
import java.util.Date

/**
 * A plain class whose state lives only in its fields; nothing here reads or writes storage apart
 * from the unit preference.
 */
class AdScheduleViewModel {

    /**
     * One selectable delivery radius: index is its position in the pulldown, rawMeter is what
     * getRange returns, and textKm or textMile is the label shown, depending on the unit
     * preference.
     */
    data class DistributeRange(
        val index: Int,
        val rawMeter: Int,
        val textKm: String,
        val textMile: String
    )

    /**
     * Stays Unknown until updateExtraParam receives a non-empty article UUID; after that, Register
     * or Edit depends on whether a schedule UUID was given.
     */
    enum class EnMode {
        Unknown, Register, Edit
    }

    companion object {
        const val TAG_MARKER_SANDWICHMAN = "marker_sandwichman"
        const val LAYER_ID_SANDWICHMAN = "layer_sandwichman"
        const val LAYER_ID_AD_RANGE_CIRCLE = "layer_ad_range_circle"

        const val AREA_RANGE = 250.0

        // コンシェルジュ（チュートリアルガイド）定義
        private val LIST_CONCIERGE_INTRO_DEFINE: List<ConciergeExplanationModel> = listOf(
            ConciergeExplanationModel(R.string.TUTO_SAND_2010, R.drawable.concierge_pose_02, null)    // 1 イントロ
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4010, R.drawable.concierge_pose_02, null)   // 2 サンドイッチマンの基本項目
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4020, R.drawable.concierge_pose_02, null)   // 3 配信場所について
            ,ConciergeExplanationModel(-1, -1, listOf( R.id.tutorial_layout_value_area, R.id.tutorial_layout_bk, R.id.tutorial_bk_bt_area, R.id.tutorial_bk_area))    // 4 ハイライト想定(配信エリア)
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4030, R.drawable.concierge_pose_02, null)   // 5 配信エリア
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4031, R.drawable.concierge_pose_02, null)   // 6 配信エリア
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4040, R.drawable.concierge_pose_02, null)   // 7 配信半径について
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4041, R.drawable.concierge_pose_02, null)   // 8 配信半径について
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4042, R.drawable.concierge_pose_02, null)   // 9 配信半径について
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4050, R.drawable.concierge_pose_02, null)   // 10 配信半径について
            ,ConciergeExplanationModel(-1, -1, listOf( R.id.tutorial_layout_value_area, R.id.tutorial_layout_bk, R.id.tutorial_bk_time_start, R.id.tutorial_bk_bt_start, R.id.tutorial_bk_bt_start_time, R.id.tutorial_bk_time_end, R.id.tutorial_bk_bt_end, R.id.tutorial_bk_bt_end_time))     // 11 ハイライト想定（配信期間）
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4060, R.drawable.concierge_pose_01, null)   // 12 使用ポイントについて
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4061, R.drawable.concierge_pose_01, null)   // 13  使用ポイントについて
            ,ConciergeExplanationModel(-1, -1, listOf( R.id.tutorial_layout_value_area, R.id.tutorial_layout_bk, R.id.tutorial_bk_use_point, R.id.tutorial_bk_bt_use_point))     // 14 ハイライト想定（使用ポイント）
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4070, R.drawable.concierge_pose_02, null)   // 15 サンドイッチマン設定を見て
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4080, R.drawable.concierge_pose_02, null)   // 16 撮り方のコツ
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4090, R.drawable.concierge_pose_02, null)   // 17 下記の記事を読んで欲しい
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4091, R.drawable.concierge_pose_01, null)   // 18   下記の記事を読んで欲しい2
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4092, R.drawable.concierge_pose_01, null)   // 19   下記の記事を読んで欲しい3
            ,ConciergeExplanationModel(R.string.TUTO_SAND_4093, R.drawable.concierge_pose_03, null)   // 20   下記の記事を読んで欲しい4
        )
    }

    // 現在のモード（編集or登録
    var mode: EnMode = EnMode.Unknown
        /**
         * Only updateExtraParam changes the mode.
         */
        private set
    // 記事UUID
    private var mArticleUuid: String? = null
    /**
     * An unset UUID is reported as an empty string, so callers never get null from this getter or
     * from scheduleUuid.
     */
    val articleUuid: String
        get() = mArticleUuid ?: ""
    // スケジュールUUID
    private var mScheduleUuid: String? = null
    val scheduleUuid: String
        get() = mScheduleUuid ?: ""

    var scheduleArticle: Schedule? = null
        set(value) {
            // The range index is matched on rawMeter, so a schedule range of 1500 selects index 2.
            // A range of 700, or a null schedule (treated as 0), matches nothing and keeps the
            // previous selection. A null value also leaves position, times and limit unchanged.
            field = value
            // 一致する配信範囲が無ければ選択中のIndexを維持
            rangeDefine.firstOrNull { it.rawMeter == (value?.range ?: 0) }?.let { rangeSelectedIndex = it.index }
            if (value != null) {
                lat = value.lat
                lon = value.lon
                startTime = value.startTime
                endTime = value.endTime
                pointConsumeLimit = value.pointConsumeLimit
            }
        }

    /**
     * Stays 0.0 until a schedule is assigned or a caller writes it.
     */
    var lat = 0.0
    var lon = 0.0
    /**
     * Epoch milliseconds with seconds and milliseconds cleared by every setter in this class. init
     * fills it, so it becomes null only if an assigned Schedule carries null.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null
    /**
     * The default of 1000 holds until a schedule or setPointConsumeLimit replaces it.
     */
    private var pointConsumeLimit = 1000

    // 配信範囲プルダウン選択時のIndex（選択無いよう（初回）はRange0）
    private var rangeSelectedIndex: Int = 0
    // 配信範囲定義
    private val rangeDefine: List<DistributeRange> =
        listOf(
            DistributeRange(0, 500, "500m", "${"%.2f".format(DistanceUtil.meterToMileDouble(500L))}mile"),
            DistributeRange(1, 1000, "1km", "${"%.2f".format(DistanceUtil.meterToMileDouble(1000L))}mile"),
            DistributeRange(2, 1500, "1.5km", "${"%.2f".format(DistanceUtil.meterToMileDouble(1500L))}mile"),
            DistributeRange(3, 2000, "2km", "${"%.2f".format(DistanceUtil.meterToMileDouble(2000L))}mile"))

    // コンシェルジュ状態保持情報
    private var mCurrentMsgNum = 0

    // 設定ウィンドウ表示
    var isShowSettingWindow: Boolean = true

    /**
     * Defaults the period to the current minute through one hour later, so a fresh registration
     * with range index 0 already passes validation.
     */
    init {
        initStartDate()
        initEndDate()
    }

    // 外部パラメータ設定
    fun updateExtraParam(articleUuid: String?, scheduleUuid: String?) {
        // Both UUIDs are stored even when the mode ends up Unknown.
        this.mArticleUuid = articleUuid
        this.mScheduleUuid = scheduleUuid
        if (this.mArticleUuid.isNullOrEmpty()) {  // 記事UUIDは必須
            mode = EnMode.Unknown
            return
        }

        // Register when no schedule UUID is given and Edit when one is; the parameter equals the
        // field just stored.
        mode = if (scheduleUuid.isNullOrEmpty()) {
            EnMode.Register
        } else {
            EnMode.Edit
        }
    }

    /** 設定ウィンドウ表示切替 */
    fun toggleShowSettingWindow() {
        isShowSettingWindow = !isShowSettingWindow
    }

    /** 設定範囲（表示用テキスト） */
    fun getRangeDisplayText(): Array<String> {
        val context = DiaApplication.instance.applicationContext
        // The preference is read on every call; a null or false isKm falls back to the mile
        // labels. The array order follows rangeDefine, so an array position equals
        // rangeSelectedIndex.
        return if (PreferenceIO(context).isKm == true) {
            rangeDefine.map { it.textKm }.toTypedArray()
        } else {
            rangeDefine.map { it.textMile }.toTypedArray()
        }
    }

    //region 設定範囲
    /** 設定範囲 */
    fun setRangeSelectedIndex(index: Int) {
        // Callers must pass 0 to 3, because getRange and getCurrentRangeText index rangeDefine and
        // the labels with this value directly.
        rangeSelectedIndex = index
    }

    /** 設定範囲取得 */
    fun getRangeSelectedIndex(): Int {
        return rangeSelectedIndex
    }

    /** 現在設定されている範囲を文字列で取得 */
    fun getCurrentRangeText(): String {
        // Same index into the unit-dependent labels, e.g. index 1 gives "1km" when isKm is true.
        return getRangeDisplayText()[rangeSelectedIndex]
    }

    /** 設定範囲を取得 */
    fun getRange(): Long {
        // Always metric whatever the display unit; index 3 yields 2000.
        return rangeDefine[rangeSelectedIndex].rawMeter.toLong()
    }
    //endregion
    //region 開始日時
    /** 開始日時初期化 */
    private fun initStartDate() {
        // Seconds and milliseconds are cleared, so a call at 10:15:42 stores 10:15:00, matching
        // the hour/minute granularity of updateStartTime.
        val startBalance = Calendar.getInstance()
        startBalance.time = Date()
        startBalance[Calendar.SECOND] = 0
        startBalance[Calendar.MILLISECOND] = 0
        startTime = startBalance.time.time

    }

    /** 開始日付更新 */
    fun updateStartDate(year: Int, month: Int, dayOfMonth: Int) {
        // Starts from the current start so hour and minute are kept. The month is zero-based as in
        // Calendar, so March is 2. With startTime null the base is epoch 0.
        val calendar = Calendar.getInstance()
        calendar.time = Date(getStartUnixTime())
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        startTime = calendar.time.time
    }

    /** 開始日時更新 */
    fun updateStartTime(hourOfDay: Int, minute: Int) {
        // Keeps the date: hour 9, minute 5 applied to a start of 10:15 on some day gives 09:05 on
        // that same day.
        val calendar = Calendar.getInstance()
        calendar.time = Date(getStartUnixTime())
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        startTime = calendar.time.time
    }

    /** 開始日時をUnixミリ秒で取得 */
    fun getStartUnixTime(): Long {
        // Null becomes 0, so the Detail getters report the epoch instead of failing.
        return startTime ?: 0
    }

    /** 開始日を文字列で取得 */
    fun getStartDate(): String {
        // Empty when no start is set or when the toString extension yields null.
        startTime?.run {
            return Date(this).toString("yyyy-MM-dd") ?: ""
        }
        return ""
    }

    /** 開始日を整数組で取得 */
    fun getStartDateDetail(): Triple<Int, Int, Int> {
        // The month stays zero-based, so this triple can be passed straight back to
        // updateStartDate.
        return Calendar.getInstance().run {
            time = Date(getStartUnixTime())
            Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
        }
    }

    /** 開始時刻を文字列で取得*/
    fun getStartTime(): String {
        startTime?.run {
            return Date(this).toString("HH:mm") ?: ""
        }
        return ""
    }

    /** 開始時刻を整数組で取得*/
    fun getStartTimeDetail(): Pair<Int, Int> {
        // Hour is 0 to 23, the same form updateStartTime takes.
        return Calendar.getInstance().run {
            time = Date(getStartUnixTime())
            Pair(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE))
        }
    }
    //endregion
    //region 終了日日時
    /** 終了日時初期化 */
    private fun initEndDate() {
        val endBalance = Calendar.getInstance()
        // 1 * 60 * 60 * 1000 is one hour in milliseconds, so at 10:15:42 the end becomes 11:15:00.
        endBalance.time = Date(Date().time + (1 * 60 * 60 * 1000))
        endBalance[Calendar.SECOND] = 0
        endBalance[Calendar.MILLISECOND] = 0

        endTime = endBalance.time.time
    }

    /** 終了日時更新 */
    fun updateEndDate(year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Mirrors updateStartDate but is based on endTime; nothing here keeps the end after the
        // start, and only validation compares the two.
        calendar.time = Date(getEndUnixTime())
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        endTime = calendar.time.time
    }

    /** 終了時刻更新 */
    fun updateEndTime(hourOfDay: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        // Keeps the end date and replaces only hour and minute.
        calendar.time = Date(getEndUnixTime())
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        endTime = calendar.time.time
    }

    /** 終了日時をUnixミリ秒で取得 */
    fun getEndUnixTime(): Long {
        // Null becomes 0, like getStartUnixTime.
        return endTime ?: 0
    }

    /** 終了日を文字列で取得 */
    fun getEndDate(): String {
        endTime?.run {
            // Same formatting as getStartDate, applied to the end.
            return Date(this).toString("yyyy-MM-dd") ?: ""
        }
        return ""
    }

    /** 終了日を整数組で取得 */
    fun getEndDateDetail(): Triple<Int, Int, Int> {
        return Calendar.getInstance().run {
            // Zero-based month, round-tripping through updateEndDate.
            time = Date(getEndUnixTime())
            Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
        }
    }

    /** 終了時刻を文字列で取得*/
    fun getEndTime(): String {
        endTime?.run {
            return Date(this).toString("HH:mm") ?: ""
        }
        return ""
    }

    /** 終了時刻を整数組で取得*/
    fun getEndTimeDetail(): Pair<Int, Int> {
        return Calendar.getInstance().run {
            time = Date(getEndUnixTime())
            Pair(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE))
        }
    }
    //endregion
    //region ポイント使用上限
    /** ポイント使用上限 */
    fun setPointConsumeLimit(value: Int) {
        // Stored as given, replacing the default 1000 or the schedule's value.
        pointConsumeLimit = value
    }

    fun getPointConsumeLimit(): Int = pointConsumeLimit
    //endregion

    /** 設定値チェック */
    fun validation(): Boolean {
        // False when either time is null. Otherwise the start must be strictly before the end, so
        // equal times fail, and the radius must be positive.
        return if (startTime != null && endTime != null) {
            getStartUnixTime() < getEndUnixTime() && 0 < getRange()
        } else false
    }

    /**
     * コンシェルジュセットアップ
     * コンシェルジュ実行時処理
     */
    fun initializeConcierge() {
        // Must be called before the guide is walked again; otherwise getConciergeIntroModel
        // continues from where it stopped, or keeps returning null once the list is exhausted.
        mCurrentMsgNum = 0
    }

    /**
     * コンシェルジュ次のメッセージ（チュートリアルガイド）を取得
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // 配列数満たしているもの（MAX）の場合Null
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            // Null marks the end of the guide; the counter stays at the list size until
            // initializeConcierge resets it.
            return null
        }
        // The counter advances before the entry is inspected, so a skipped entry is used up and
        // the next call moves past it.
        val returnMsg = mCurrentMsgNum
        mCurrentMsgNum += 1

        // コンシェルジュ定義取得
        val TargetMsg = LIST_CONCIERGE_INTRO_DEFINE[returnMsg]

        // コンシェルジュメッセージが無ければスキップ
        return if (TargetMsg.isMsgEmpty() && !TargetMsg.isHighLight()) {
            // Entries for which isMsgEmpty is true and isHighLight is false are skipped by
            // recursing to the next entry. The size check above ends the recursion and returns
            // null if only such entries remain.
            getConciergeIntroModel()
        } else {
            TargetMsg
        }
    }

}
