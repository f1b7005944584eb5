/*
 * Supplies the display values for one row of RankingListAdapter from a RankData entry. It uses the
 * same MicBasic fallback, distance units and colour lookup as RankingBodyViewModel, and the
 * adapter builds a new one on each bind.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Bitmap
import android.os.Build

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.avatar.AvatarDefine.Companion.EnCrown
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.model.MicBasic
import jp.co.pelrira.diamond.model.MyRank
import jp.co.pelrira.diamond.model.RankData
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO

class RankingItemModel(private val rankModel : RankData, private val currentTab : RankingViewModel.EnTabName?, private val myRank: MyRank){

    /** ランキング表示用のMicBasic */
    private val mMicBasic = rankModel.micList.firstOrNull()?.basic ?: MicBasic("", "", "", "", "", "", 0)

    fun getAvatarBmp(): Bitmap?{
        return AvatarResourceGenerator.getRankingFaceBmp(mMicBasic)
    }

    /**
     * The crown is picked from the list position through EnCrown.fromId, not from a rank value, so
     * it depends only on where the row sits.
     */
    fun getCrownBmp(rankIndex: Int): Bitmap?{
        return getEnCrown(rankIndex)?.let{
            AvatarResourceGenerator.getCrown(mMicBasic, it)
        }
    }

    fun getAvatarName(): String{
        // Falls back to an empty string when the entry has no mic.
        return rankModel.micList.firstOrNull()?.basic?.name ?: ""
    }

    fun getValue(): String {
        val intVal = rankModel.value
        var strVal = intVal.toString()
        if (currentTab == RankingViewModel.EnTabName.TabMove || currentTab == RankingViewModel.EnTabName.TabUnpan) {
            strVal = if (PreferenceIO(DiaApplication.instance!!.applicationContext).isKm == true) {
                DistanceUtil.meterToKilometerString(intVal)
            } else {
                DistanceUtil.meterToMileString(intVal)
            }
        }
        return strVal
    }

    fun getColor(color: Int): Int{
        val context = DiaApplication.instance!!.applicationContext
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            context.getColor(color)
        }
        else{
            context.resources.getColor(color)
        }
    }

    private fun getEnCrown(position: Int): EnCrown?{
        return EnCrown.fromId(position)
    }

    /**
     * Turns the 1-based rank into a 0-based list index. Rank 3 gives 2, the adapter's third row;
     * rank 0 gives -1, which matches no row.
     */
    fun getMyRankIndex(): Int{
        return myRank.rank - 1
    }

}
