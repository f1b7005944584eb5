/*
 * Caches ranking results for four tabs, each in three scopes (domestic, international, other
 * country), and serves the cached list and the user's own rank for whichever tab and scope the
 * screen selects. updateModel writes each API result into one of twelve slots, picked by request
 * type, domestic flag and country code. getRankingList and getMyRanking read the slot picked by
 * currentTab, isDomestic and countryCode, and return empty defaults when nothing has been stored
 * yet. Writes and reads pick the scope the same way: the domestic flag wins first, then an empty
 * country code means international, and any other code means other country. The class also steps
 * through a fixed concierge tutorial sequence with a counter that initializeConcierge resets.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.MyRank
import jp.co.pelrira.diamond.model.RankData
import jp.co.pelrira.diamond.provider.CountryInfoProvider

/**
 * ランキング一覧画面のViewModelクラス。
 */
class RankingViewModel {

    /**
     * getConciergeIntroModel returns these entries in list order, so the order here is the order
     * the tutorial plays in. There are 13 entries. The ones built with messageId and imageId of -1
     * carry only a highlight list, and each is followed by a message entry with the same
     * highlight. Each highlight list holds two view ids followed by an EnTabName index, which
     * tells the caller which tab the highlight applies to.
     */
    companion object {
        /** ストーリー変数. */
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            // ランキング画面の表示説明 2件
            ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_02, null),
            ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_02, null),
            // 国内海外の注意説明 1件
            ConciergeExplanationModel(R.string.TUTO_PR002_0010, R.drawable.concierge_pose_02, null),
            // 移動ランキングの説明 3件
            ConciergeExplanationModel(R.string.TUTO_PR001_0020, R.drawable.concierge_pose_02, null),
            ConciergeExplanationModel(
                messageId = -1,
                imageId = -1,
                highLight = listOf(
                    R.id.rank_move_group,
                    R.id.rank_move_group_heading,
                    EnTabName.TabMove.index
                )
            ),
            ConciergeExplanationModel(
                R.string.TUTO_PR001_0030,
                R.drawable.concierge_pose_02,
                listOf(R.id.rank_move_group, R.id.rank_move_group_heading, EnTabName.TabMove.index)
            ),
            // 運搬ランキングの説明 2件
            ConciergeExplanationModel(
                messageId = -1,
                imageId = -1,
                highLight = listOf(
                    R.id.rank_move_group,
                    R.id.rank_move_group_heading,
                    EnTabName.TabUnpan.index
                )
            ),
            ConciergeExplanationModel(
                R.string.TUTO_PR001_0060,
                R.drawable.concierge_pose_02,
                listOf(
                    R.id.rank_move_group,
                    R.id.rank_move_group_heading,
                    EnTabName.TabUnpan.index
                )
            ),
            // 救出ランキングの説明 2件
            ConciergeExplanationModel(
                messageId = -1,
                imageId = -1,
                highLight = listOf(
                    R.id.rank_move_group,
                    R.id.rank_move_group_heading,
                    EnTabName.TabRescue.index
                )
            ),
            ConciergeExplanationModel(
                R.string.TUTO_PR002_0020,
                R.drawable.concierge_pose_02,
                listOf(
                    R.id.rank_move_group,
                    R.id.rank_move_group_heading,
                    EnTabName.TabRescue.index
                )
            ),
            // 写真いいねランキングの説明 2件
            ConciergeExplanationModel(
                messageId = -1,
                imageId = -1,
                highLight = listOf(
                    R.id.rank_move_group,
                    R.id.rank_move_group_heading,
                    EnTabName.TabPhotoIine.index
                )
            ),
            ConciergeExplanationModel(
                R.string.TUTO_PR001_0050,
                R.drawable.concierge_pose_02,
                listOf(
                    R.id.rank_move_group,
                    R.id.rank_move_group_heading,
                    EnTabName.TabPhotoIine.index
                )
            ),
            // 全体説明 1件
            ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_02, null)
        )
    }

    /** ランキング画面のタブ数. */
    val tabSize = 4

    /** 選択されたランキングタブ. */
    var currentTab: EnTabName? = EnTabName.TabMove

    /** 国内ランキングフラグ. */
    var isDomestic: Boolean = false

    /** 国コード. */
    var countryCode: String = ""

    /** メッセージ番号. */
    private var mCurrentMsgNum: Int = 0

    /** 移動距離ランキング（国内）. */
    private var domesticCarriedDistanceResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 移動距離ランキング（国際）. */
    private var internationalCarriedDistanceResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 移動距離ランキング（国外）. */
    private var otherCountryCarriedDistanceResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 運搬距離ランキング（国内）. */
    private var domesticCarryDistanceRankResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 運搬距離ランキング（国際）. */
    private var internationalCarryDistanceResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 運搬距離ランキング（国外）. */
    private var otherCountryCarryDistanceResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 救出数ランキング（国内）. */
    private var domesticRescuedResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 救出数ランキング（国際）. */
    private var internationalRescuedResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 救出数ランキング（国外）. */
    private var otherCountryRescuedResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 写真いいねランキング（国内）. */
    private var domesticPhotoIineResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 写真いいねランキング（国際）. */
    private var internationalPhotoIineResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** 写真いいねランキング（国外）. */
    private var otherCountryPhotoIineResult: DiaApiModel.Companion.GetRankingStatResult? = null

    /** タブ名. */
    enum class EnTabName(val index: Int) {
        /**
         * The indexes run 0 to 3 with no gaps, which matches tabSize = 4. They are the values that
         * toTabName maps back and that the concierge highlight lists embed, so renumbering a tab
         * changes both.
         */
        TabMove(0),
        TabUnpan(1),
        TabRescue(2),
        TabPhotoIine(3);

        companion object {
            /**
             * Does a linear search over values(), so any index outside 0..3 gives null; for
             * example toTabName(4) returns null. Callers must handle that null, and currentTab is
             * nullable to hold it.
             */
            fun toTabName(value: Int): EnTabName? {
                return values().firstOrNull { it.index == value }
            }
        }
    }

    /** 矢印の方向. */
    enum class MoveDirection {
        Left,
        Right
    }

    /**
     * コンシェルジュメッセージの初期化を行う。
     */
    fun initializeConcierge() {
        // Sets the tutorial counter back to the first entry. Without this call,
        // getConciergeIntroModel keeps returning null once the sequence has run out.
        mCurrentMsgNum = 0
    }

    /**
     * ランキング画面の国旗アイコンリソースIDを取得する。
     *
     * @param isDomestic 国内のランキング情報かどうか
     * @param countryCode ランキングの国コード
     * @return リソースID（見つからない場合は0）
     */
    fun getCountryResID(isDomestic: Boolean, countryCode: String): Int {
        // In the domestic case the countryCode argument is ignored and the user's own country from
        // MicDataManager is used instead. If that basic info is missing, an empty string is passed
        // to the provider, and a null lookup becomes 0.
        return if (isDomestic) {
            val country = MicDataManager.getInstance().micBasicInfo?.mic?.basic?.country ?: ""
            CountryInfoProvider.getInstance().getCountryRsrcId(country) ?: 0
        } else {
            // Uses the same rule as the ranking getters, where an empty code means international.
            // So getCountryResID(false, "") returns R.drawable.ic_earth, while a non-empty code
            // goes through CountryInfoProvider and falls back to 0 when the code is unknown.
            when (countryCode) {
                "" -> {
                    // 国際ランキング(地球のアイコンを使う)
                    R.drawable.ic_earth
                }
                else -> {
                    // 国外ランキング
                    CountryInfoProvider.getInstance().getCountryRsrcId(countryCode) ?: 0
                }
            }
        }
    }

    /**
     * 表示用のランキング一覧を取得する。
     *
     * @return ランキング一覧
     */
    fun getRankingList(): List<RankData> {
        // A null currentTab returns an empty list. Within a tab, isDomestic is checked before
        // countryCode, so isDomestic = true with a non-empty countryCode still reads the domestic
        // slot.
        return currentTab?.let {
            when (it) {
                EnTabName.TabMove -> {
                    if (isDomestic) {
                        getDomesticCarriedDistanceRank()
                    } else {
                        if (countryCode == "") {
                            getInternationalCarriedDistance()
                        } else {
                            getOtherCountryCarriedDistance()
                        }
                    }
                }
                EnTabName.TabUnpan -> {
                    if (isDomestic) {
                        getDomesticCarryDistanceRank()
                    } else {
                        if (countryCode == "") {
                            getInternationalCarryDistance()
                        } else {
                            getOtherCountryCarryDistance()
                        }
                    }
                }
                EnTabName.TabRescue -> {
                    if (isDomestic) {
                        getDomesticRescued()
                    } else {
                        if (countryCode == "") {
                            getInternationalRescued()
                        } else {
                            getOtherCountryRescued()
                        }
                    }
                }
                EnTabName.TabPhotoIine -> {
                    if (isDomestic) {
                        getDomesticPhotoIine()
                    } else {
                        if (countryCode == "") {
                            getInternationalPhotoIine()
                        } else {
                            getOtherCountryPhotoIine()
                        }
                    }
                }
            }
        } ?: emptyList()
    }

    /**
     * 自分のランキング情報を取得する。
     *
     * @return 自分のランキング情報
     */
    fun getMyRanking(): MyRank {
        // Uses the same tab and scope selection as getRankingList, so the list and the user's own
        // row always come from the same cached result. A null currentTab gives the same
        // placeholder MyRank that the private getters use.
        return currentTab?.let {
            when (it) {
                EnTabName.TabMove -> {
                    if (isDomestic) {
                        getMyDomesticCarriedDistance()
                    } else {
                        if (countryCode == "") {
                            getMyInternationalCarriedDistance()
                        } else {
                            getMyOtherCountryCarriedDistance()
                        }
                    }
                }
                EnTabName.TabUnpan -> {
                    if (isDomestic) {
                        getMyDomesticCarryDistance()
                    } else {
                        if (countryCode == "") {
                            getMyInternationalCarryDistance()
                        } else {
                            getMyOtherCountryCarryDistance()
                        }
                    }
                }
                EnTabName.TabRescue -> {
                    if (isDomestic) {
                        getMyDomesticRescued()
                    } else {
                        if (countryCode == "") {
                            getMyInternationalRescued()
                        } else {
                            getMyOtherCountryRescued()
                        }
                    }
                }
                EnTabName.TabPhotoIine -> {
                    if (isDomestic) {
                        getMyDomesticPhotoIine()
                    } else {
                        if (countryCode == "") {
                            getMyInternationalPhotoIine()
                        } else {
                            getMyOtherCountryPhotoIine()
                        }
                    }
                }
            }
        } ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 移動距離ランキング（国内）を取得する。
     *
     * @return 移動距離ランキング（国内）
     */
    private fun getDomesticCarriedDistanceRank(): List<RankData> {
        // Stays empty until updateModel has stored a domestic CARRIED_DISTANCE result. After that
        // it returns that response's rankList until the next store replaces it.
        return domesticCarriedDistanceResult?.rankList ?: emptyList()
    }

    /**
     * 自分の移動距離ランキング（国内）を取得する。
     *
     * @return 自分の移動距離ランキング（国内）
     */
    private fun getMyDomesticCarriedDistance(): MyRank {
        // MyRank("", 0, 0, emptyList()) is the shared placeholder for "no data". Every my-rank
        // getter and getMyRanking build an identical one, so the UI sees the same shape for every
        // empty slot.
        return domesticCarriedDistanceResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 移動距離ランキング（国際）を取得する。
     *
     * @return 移動距離ランキング（国際）
     */
    private fun getInternationalCarriedDistance(): List<RankData> {
        // Filled only by a CARRIED_DISTANCE result stored with domestic = false and an empty
        // country code.
        return internationalCarriedDistanceResult?.rankList ?: emptyList()
    }

    /**
     * 自分の移動距離ランキング（国際）を取得する。
     *
     * @return 自分の移動距離ランキング（国際）
     */
    private fun getMyInternationalCarriedDistance(): MyRank {
        return internationalCarriedDistanceResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 移動距離ランキング（国外）を取得する。
     *
     * @return 移動距離ランキング（国外）
     */
    private fun getOtherCountryCarriedDistance(): List<RankData> {
        // There is one other-country slot per tab, not one per country code. It holds whichever
        // non-empty-code result was stored most recently.
        return otherCountryCarriedDistanceResult?.rankList ?: emptyList()
    }

    /**
     * 自分の移動距離ランキング（国外）を取得する。
     *
     * @return 自分の移動距離ランキング（国外）
     */
    private fun getMyOtherCountryCarriedDistance(): MyRank {
        return otherCountryCarriedDistanceResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 運搬距離ランキング（国内）を取得する。
     *
     * @return 運搬距離ランキング（国内）
     */
    private fun getDomesticCarryDistanceRank(): List<RankData> {
        // The 運搬 slots, which are read by the TabUnpan branch, are written by DISTANCE requests in
        // updateModel, whereas the TabMove slots are written by CARRIED_DISTANCE.
        return domesticCarryDistanceRankResult?.rankList ?: emptyList()
    }

    /**
     * 自分の運搬距離ランキング（国内）を取得する。
     *
     * @return 自分の運搬距離ランキング（国内）
     */
    private fun getMyDomesticCarryDistance(): MyRank {
        return domesticCarryDistanceRankResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 運搬距離ランキング（国際）を取得する。
     *
     * @return 運搬距離ランキング（国際）
     */
    private fun getInternationalCarryDistance(): List<RankData> {
        return internationalCarryDistanceResult?.rankList ?: emptyList()
    }

    /**
     * 自分の運搬距離ランキング（国際）を取得する。
     *
     * @return 自分の運搬距離ランキング（国際）
     */
    private fun getMyInternationalCarryDistance(): MyRank {
        // Returns the my field of the international DISTANCE result, or the placeholder if none
        // has been stored.
        return internationalCarryDistanceResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 運搬距離ランキング（国外）を取得する。
     *
     * @return 運搬距離ランキング（国外）
     */
    private fun getOtherCountryCarryDistance(): List<RankData> {
        return otherCountryCarryDistanceResult?.rankList ?: emptyList()
    }

    /**
     * 自分の運搬距離ランキング（国外）を取得する。
     *
     * @return 自分の運搬距離ランキング（国外）
     */
    private fun getMyOtherCountryCarryDistance(): MyRank {
        return otherCountryCarryDistanceResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 救出数ランキング（国内）を取得する。
     *
     * @return 救出数ランキング（国内）
     */
    private fun getDomesticRescued(): List<RankData> {
        // Written by RESCUE_COUNT requests with domestic = true; read when currentTab is TabRescue
        // and isDomestic is set.
        return domesticRescuedResult?.rankList ?: emptyList()
    }

    /**
     * 自分の救出数ランキング（国内）を取得する。
     *
     * @return 自分の救出数ランキング（国内）
     */
    private fun getMyDomesticRescued(): MyRank {
        return domesticRescuedResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 救出数ランキング（国際）を取得する。
     *
     * @return 救出数ランキング（国際）
     */
    private fun getInternationalRescued(): List<RankData> {
        // Read for TabRescue when isDomestic is false and countryCode is empty; written by
        // RESCUE_COUNT with the same two conditions.
        return internationalRescuedResult?.rankList ?: emptyList()
    }

    /**
     * 自分の救出数ランキング（国際）を取得する。
     *
     * @return 自分の救出数ランキング（国際）
     */
    private fun getMyInternationalRescued(): MyRank {
        return internationalRescuedResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 救出数ランキング（国外）を取得する。
     *
     * @return 救出数ランキング（国外）
     */
    private fun getOtherCountryRescued(): List<RankData> {
        // Like the other other-country slots, this holds only the latest RESCUE_COUNT result
        // stored with a non-empty code.
        return otherCountryRescuedResult?.rankList ?: emptyList()
    }

    /**
     * 自分の救出数ランキング（国外）を取得する。
     *
     * @return 自分の救出数ランキング（国外）
     */
    private fun getMyOtherCountryRescued(): MyRank {
        return otherCountryRescuedResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 写真いいねランキング（国内）を取得する。
     *
     * @return 写真いいねランキング（国内）
     */
    private fun getDomesticPhotoIine(): List<RankData> {
        // Written by PHOTO_FAVED requests in updateModel and read by the TabPhotoIine branch.
        return domesticPhotoIineResult?.rankList ?: emptyList()
    }

    /**
     * 自分の写真いいねランキング（国内）を取得する。
     *
     * @return 自分の写真いいねランキング（国内）
     */
    private fun getMyDomesticPhotoIine(): MyRank {
        return domesticPhotoIineResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 写真いいねランキング（国際）を取得する。
     *
     * @return 写真いいねランキング（国際）
     */
    private fun getInternationalPhotoIine(): List<RankData> {
        // International PHOTO_FAVED list, or empty if no such result has arrived.
        return internationalPhotoIineResult?.rankList ?: emptyList()
    }

    /**
     * 自分の写真いいねランキング（国際）を取得する。
     *
     * @return 自分の写真いいねランキング（国際）
     */
    private fun getMyInternationalPhotoIine(): MyRank {
        return internationalPhotoIineResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * 写真いいねランキング（国外）を取得する。
     *
     * @return 写真いいねランキング（国外）
     */
    private fun getOtherCountryPhotoIine(): List<RankData> {
        // Latest PHOTO_FAVED result stored with a non-empty country code, read when isDomestic is
        // false and countryCode is non-empty.
        return otherCountryPhotoIineResult?.rankList ?: emptyList()
    }

    /**
     * 自分の写真いいねランキング（国外）を取得する。
     *
     * @return 自分の写真いいねランキング（国外）
     */
    private fun getMyOtherCountryPhotoIine(): MyRank {
        // Same placeholder fallback as every other my-rank getter.
        return otherCountryPhotoIineResult?.my ?: MyRank("", 0, 0, emptyList())
    }

    /**
     * ランキング情報を更新する。
     *
     * @param reqType リクエストの種類
     * @param domestic 国内
     * @param countryCode 国コード
     * @param value 結果
     */
    fun updateModel(reqType: DiaApiDefine.GetRankingStatV1, domestic: Boolean, countryCode: String, value: DiaApiModel.Companion.GetRankingStatResult){
        // Each call overwrites exactly one slot and leaves the other eleven unchanged. Request
        // types without a branch fall into the empty else, so their results are not stored and the
        // getters keep returning what they had before. The domestic, countryCode and reqType
        // arguments must describe the request that produced value, because they alone decide which
        // slot the getters later read.
        when (reqType) {
            // CARRIED_DISTANCE feeds the slots that TabMove reads.
            DiaApiDefine.GetRankingStatV1.CARRIED_DISTANCE -> {
                if (domestic) {
                    domesticCarriedDistanceResult = value
                } else {
                    // This empty-string test mirrors the one in getRankingList and getMyRanking.
                    // If the two were changed separately, results would land in slots that no
                    // getter reads.
                    if (countryCode == "") {
                        internationalCarriedDistanceResult = value
                    } else {
                        otherCountryCarriedDistanceResult = value
                    }
                }
            }
            // DISTANCE feeds the slots that TabUnpan reads.
            DiaApiDefine.GetRankingStatV1.DISTANCE -> {
                if (domestic) {
                    domesticCarryDistanceRankResult = value
                } else {
                    if (countryCode == "") {
                        internationalCarryDistanceResult = value
                    } else {
                        otherCountryCarryDistanceResult = value
                    }
                }
            }
            // RESCUE_COUNT feeds the TabRescue slots.
            DiaApiDefine.GetRankingStatV1.RESCUE_COUNT -> {
                if (domestic) {
                    domesticRescuedResult = value
                } else {
                    if (countryCode == "") {
                        internationalRescuedResult = value
                    } else {
                        otherCountryRescuedResult = value
                    }
                }
            }
            // PHOTO_FAVED feeds the TabPhotoIine slots.
            DiaApiDefine.GetRankingStatV1.PHOTO_FAVED -> {
                if (domestic) {
                    domesticPhotoIineResult = value
                } else {
                    if (countryCode == "") {
                        internationalPhotoIineResult = value
                    } else {
                        otherCountryPhotoIineResult = value
                    }
                }
            }
            else -> {}
        }
    }

    // ストーリー内の表示設定

    /**
     * コンシェルジュの説明を取得する。
     * メッセージもハイライトもない項目は読み飛ばす。
     *
     * @return コンシェルジュの説明
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // Once the counter reaches the list size, every call returns null until
        // initializeConcierge resets it. This null is how callers learn the sequence has ended.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null
        }

        // The post-increment advances the counter even for entries that are then skipped, so a
        // skipped entry is never revisited. For example, if entry k is skipped, the call returns
        // entry k + 1 and leaves the counter at k + 2.
        val conciergeIntroModel = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // An entry with an empty message and no highlight is skipped by a recursive call. The
        // recursion is at most as deep as the number of remaining entries, and if the trailing
        // entries are all skipped, it ends at the null check above.
        if (conciergeIntroModel.isMsgEmpty() && !conciergeIntroModel.isHighLight()) {
            return getConciergeIntroModel()
        }

        return conciergeIntroModel
    }
}
