/*
 * Holds the ids and title of one ad schedule plus the Schedule fetched for it, and turns the
 * Schedule's fields into display strings. Every getter falls back to an empty string or zero while
 * no Schedule is set. It also steps through a fixed list of concierge guide entries:
 * initializeConcierge resets the position and getConciergeIntroModel advances it.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Schedule
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO
import java.util.Date

class AdDetailViewModel {

	// ---------------------------------------------------------------------------
	// private
	// ---------------------------------------------------------------------------
	private var mArticleUuid: String? = null
	private var mScheduleUuid: String? = null
	private var mArticleTitle: String? = null
	private var mSchedule: Schedule? = null
	/**
	 * Index of the next entry of LIST_CONCIERGE_INTRO_DEFINE to return. It only grows until
	 * initializeConcierge sets it back to 0.
	 */
	private var mCurrentMsgNum: Int = 0

	companion object {
		/**
		 * Guide steps in display order. Entries with -1 text and image carry only highlight ids,
		 * and the entry after each of them pairs a message with the same frame.
		 */
		private val LIST_CONCIERGE_INTRO_DEFINE =
				listOf(/* 0 */ ConciergeExplanationModel(R.string.TUTO_PR001_0020,R.drawable.concierge_pose_01, null),
						/* 1 */ ConciergeExplanationModel(-1, -1, listOf<Int>(R.id.tutorial_cell_lost_point_frame)),
						/* 2 */ ConciergeExplanationModel(R.string.TUTO_SAND_5010,R.drawable.concierge_pose_01, listOf<Int>(R.id.tutorial_cell_lost_point_frame)),
						/* 3 */ ConciergeExplanationModel(-1, -1, listOf<Int>(R.id.tutorial_cell_ad_seen_frame)),
						/* 4 */ ConciergeExplanationModel(R.string.TUTO_SAND_5020,R.drawable.concierge_pose_01, listOf<Int>(R.id.tutorial_cell_ad_seen_frame)),
						/* 5 */ ConciergeExplanationModel(-1, -1, listOf<Int>(R.id.tutorial_cell_url_seen_frame)),
						/* 6 */ ConciergeExplanationModel(R.string.TUTO_SAND_5030,R.drawable.concierge_pose_02, listOf<Int>(R.id.tutorial_cell_url_seen_frame)),
						/* 7 */ ConciergeExplanationModel(R.string.TUTO_SAND_5070,R.drawable.concierge_pose_02, null),
						/* 8 */ ConciergeExplanationModel(R.string.TUTO_SAND_5071,R.drawable.concierge_pose_02, null),
						/* 9 */ ConciergeExplanationModel(R.string.TUTO_SAND_5090,R.drawable.concierge_pose_03, null),
						/* 10 */ ConciergeExplanationModel(R.string.TUTO_SAND_5091,R.drawable.concierge_pose_03, null),
						/* 11 */ ConciergeExplanationModel(R.string.TUTO_SAND_5092,R.drawable.concierge_pose_03, null),
						/* 12 */ ConciergeExplanationModel(R.string.TUTO_SAND_5100,R.drawable.concierge_pose_03, null),
						/* 13 */ ConciergeExplanationModel(R.string.TUTO_SAND_5101,R.drawable.concierge_pose_03, null),
						/* 14 */ ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040,R.drawable.concierge_pose_04, null))
	}

	// ---------------------------------------------------------------------------
	// public
	// ---------------------------------------------------------------------------
	fun getArticleUuid() = mArticleUuid ?: ""

	fun getScheduleUuid() = mScheduleUuid ?: ""

	fun getTitle() = mArticleTitle ?: ""

	fun updateUuid(article: String, schedule: String, articleTitle: String) {
		this.mArticleUuid = article
		this.mScheduleUuid = schedule
		this.mArticleTitle = articleTitle
	}

	fun updateModel(schedule: Schedule) {
		mSchedule = schedule
	}

	/**
	 * 編集ボタンを表示するか
	 * ※イベント開始前のみ編集可能
	 */
	fun isShowEditButton(): Boolean {
		// Compares the current epoch milliseconds with startTime, so editing is offered only
		// before the schedule starts and never while no schedule is loaded.
		val now = Date().time
		return if (mSchedule != null
				&& now < mSchedule!!.startTime) true
		 else false
	}

	fun getPlaceName(): String {
		// Shows the raw coordinates: lat 35.6 and lon 139.7 give "35.6, 139.7", and with no
		// schedule the text reads "0, 0".
		return "${mSchedule?.lat ?: 0}, ${mSchedule?.lon ?: 0}"
	}

	fun getArea(): String {
		// Range is treated as meters and converted according to the unit preference; a false or
		// null isKm means miles.
		val range = (mSchedule?.range ?: 0).toLong()

		val appContext = DiaApplication.instance.applicationContext
		return if (PreferenceIO(appContext).isKm == true) {	// km
			DistanceUtil.meterToKilometerString(range)
		} else {
			DistanceUtil.meterToMileString(range)
		}
	}

	fun getStartTime(): String {
		return mSchedule?.let {
			// A null result from the formatting extension and a missing schedule both give an
			// empty string.
			Date(it.startTime).toString("yyyy-MM-dd HH:mm") ?: ""
		} ?: ""
	}

	fun getEndTime(): String {
		return mSchedule?.let {
			Date(it.endTime).toString("yyyy-MM-dd HH:mm") ?: ""
		} ?: ""
	}

	fun getPointLimit(): String {
		val point = mSchedule?.pointConsumeLimit ?: 0
		return point.toString()
	}

	fun getConsumedPoint(): String {
		val point = mSchedule?.consumedPoint ?: 0
		return point.toString()
	}

	fun getViewCount(): String {
		val count = mSchedule?.viewCount ?: 0
		return count.toString()
	}

	fun getUrlViewCount(): String {
		val count = mSchedule?.urlReferenceCount ?: 0
		return count.toString()
	}

	// ------------------------------------------------------------------------
	// ポイントガイド用
	// ------------------------------------------------------------------------
	/**
	 * ポイントガイド進捗を初期化
	 */
	fun initializeConcierge() {
		mCurrentMsgNum = 0
	}

	/**
	 * コンシェルジュ説明用のモデルを取得
	 */
	fun getConciergeIntroModel(): ConciergeExplanationModel? {
		// Returns null once all 15 entries have been used.
		if (LIST_CONCIERGE_INTRO_DEFINE.count() <= mCurrentMsgNum) return null

		// メッセージもハイライトもない項目は飛ばす
		val cModel = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
		// A skipped entry recurses with the index already advanced, so one call can consume
		// several entries. The recursion ends at the end of the list.
		return if (cModel.isMsgEmpty
				&& !cModel.isHighLight) getConciergeIntroModel() else cModel
	}
}
