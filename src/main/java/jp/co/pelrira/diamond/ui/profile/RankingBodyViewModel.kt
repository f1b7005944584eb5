/*
 * Turns the user's MyRank into what the own-rank cell of RankingBodyFragment shows: name, rank
 * text, formatted value, avatar and crown bitmaps, and colours. value, avatarBmp, crownBmp and
 * enCrown are getters, so each read recomputes them from myRank and the tab.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Bitmap
import android.os.Build

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.avatar.AvatarDefine.Companion.EnCrown
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.model.MicBasic
import jp.co.pelrira.diamond.model.MyRank
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO

class RankingBodyViewModel(private val myRank: MyRank, private val mCurrentTab: RankingViewModel.EnTabName?) {

    /** ランキング表示用のMicBasic */
    private val mMicBasic = myRank.micList.firstOrNull()?.basic ?: MicBasic("", "", "", "", "", "", 0)

    /** マイランキングデータ */
    val myName = myRank.micList.firstOrNull()?.basic?.name
    val myRankInt = myRank.rank
    val myRankString = myRank.rank.toString()

    val value: String
        get() {
            val intVal = myRank.value
            var strVal = intVal.toString()
            // On TabMove and TabUnpan the value is treated as meters. It is shown in kilometres
            // when isKm is true and in miles otherwise, including when isKm is null. Other tabs
            // show the plain number.
            if (mCurrentTab == RankingViewModel.EnTabName.TabMove || mCurrentTab == RankingViewModel.EnTabName.TabUnpan) {
                strVal = if (PreferenceIO(DiaApplication.instance!!.applicationContext).isKm == true) {
                    DistanceUtil.meterToKilometerString(intVal)
                } else {
                    DistanceUtil.meterToMileString(intVal)
                }
            }
            return strVal
        }

    val valueInt: Int
        get() = myRank.value.toInt()

    val avatarBmp: Bitmap?
        get() = AvatarResourceGenerator.getRankingFaceBmp(mMicBasic)

    val crownBmp: Bitmap?
        get() = enCrown?.let { AvatarResourceGenerator.getCrown(mMicBasic, it) }

    val enCrown: EnCrown?
        get() = EnCrown.fromRank(myRankInt)

    /**
     * Uses Context.getColor from API 23 and Resources.getColor before that.
     */
    fun getColor(color: Int): Int{
        val context = DiaApplication.instance!!.applicationContext
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            context.getColor(color)
        }
        else{
            context.resources.getColor(color)
        }
    }
}
