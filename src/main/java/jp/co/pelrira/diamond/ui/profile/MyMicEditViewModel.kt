/*
 * Holds the editing state of a mic profile: the MicBasic record, the country list, the gender
 * choices and one page model for each avatar kind except None. The init block builds all of this.
 * update replaces basic with a server result. The find methods turn fields of basic into positions
 * for selectors. The per-index and whole-list update methods pass color and size changes to the
 * page models. serializeJson writes the current basic back to JSON.
 */
package jp.co.pelrira.diamond.ui.profile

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
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.MicBasic
import jp.co.pelrira.diamond.provider.CountryInfoProvider

class MyMicEditViewModel {
    val mCountriesList: List<CountryInfoProvider.CountryModel>// has all of countries' info.
    var mCurrentYearOfBirth: Int = 0

    private val mListAvatar: MutableList<MyMicEditCharPageModel>?// characters' information

    var mCurrentAvatar: AvatarDefine.Companion.EnKind//現在のアバターきゃら

    /**
     * Current calendar year as an Int. Below API 26 (O) it uses SimpleDateFormat, because
     * java.time is not available there. Otherwise it uses LocalDate; both parse the four-digit
     * year.
     */
    val dateToday: Int
        get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return SimpleDateFormat("yyyy").format(Date()).toInt()
            } else {
                val localDateTime = LocalDate.now()
                return localDateTime.format(DateTimeFormatter.ofPattern("yyyy")).toInt()
            }
        }

    /**
     * When mListAvatar is null, a new empty list is returned on each access, so items added to it
     * are not kept.
     */
    val lstAvatar: MutableList<MyMicEditCharPageModel>
        get() = if (mListAvatar != null) mListAvatar else ArrayList()

    /**
     * Falls back to Color1 when basic.color matches no EnColor raw value.
     */
    val mCurrentAvatarColor: AvatarDefine.Companion.EnColor
        get() {
            val index = basic.color
            return AvatarDefine.Companion.EnColor.fromRaw(index) ?: AvatarDefine.Companion.EnColor.Color1
        }

    /**
     * Falls back to Size2 when basic.size matches no EnSize raw value.
     */
    val mCurrentAvatarSize: AvatarDefine.Companion.EnSize
        get() {
            val index = basic.size
            return AvatarDefine.Companion.EnSize.fromRaw(index) ?: AvatarDefine.Companion.EnSize.Size2
        }

    /**
     * 全colorパレットボタン順番情報
     */
    enum class EnColorBtn constructor(val index: Int) {
        LEFT(0),
        CENTER(1),
        RIGHT(2),
    }

    //Micの基本情報
    var basic: MicBasic

    val genderDefinition: Array<String>//性別

    val imageList: Array<Int>//画像ソース

    /**
     * Returns null for a negative idx or one at or past the end; with three pages, idx 3 gives
     * null.
     */
    fun getPageModel(idx: Int): MyMicEditCharPageModel? {
        return if (mListAvatar != null) {
            if (idx < 0 || mListAvatar.size <= idx)
                null
            else
                mListAvatar[idx]
        } else {
            null
        }
    }
    fun getCurrentIconBmp(idx: Int): Bitmap? {
        return if (mListAvatar != null) {
            if (idx < 0 || mListAvatar.size <= idx)
                null
            else
                mListAvatar[idx].getAvatarIcon()
        } else {
            null
        }
    }

    /**
     * An out-of-range idx does nothing, because the first branch is empty.
     */
    fun updateColor(idx: Int, color: AvatarDefine.Companion.EnColor) {
        if (mListAvatar != null) {
            if (idx < 0 || mListAvatar.size <= idx) {
            } else {
                mListAvatar[idx].updateColor(color)
            }
        }
    }

    fun updateSize(idx: Int, size: AvatarDefine.Companion.EnSize) {
        if (mListAvatar != null) {
            if (idx < 0 || mListAvatar.size <= idx) {
            } else {
                mListAvatar[idx].updateSize(size)
            }
        }
    }

    /**
     * Applies the color to every page model, not only the shown page.
     */
    fun updateWholeColor(color: AvatarDefine.Companion.EnColor) {
        if (mListAvatar != null) {
            for (i in mListAvatar.indices) {
                mListAvatar[i].updateColor(color)
            }
        }
    }

    fun updateWholeSize(size: AvatarDefine.Companion.EnSize) {
        if (mListAvatar != null) {
            for (i in mListAvatar.indices) {
                mListAvatar[i].updateSize(size)
            }
        }
    }

    /**
     * Resets only the page at idx; an out-of-range idx is ignored.
     */
    fun setDefault(idx: Int) {
        if (mListAvatar != null) {
            if (idx < 0 || mListAvatar.size <= idx) {
            } else {
                mListAvatar[idx].setDefault()
            }
        }
    }

    init{
        mCountriesList = CountryInfoProvider.getInstance().displayCountries
        mCurrentAvatar = AvatarDefine.Companion.EnKind.Morry
        basic = MicBasic("", "", "", "", "", "", 0)

        genderDefinition = arrayOf(
            DiaApiDefine.PostInfoMicV1.MAN.raw,
            DiaApiDefine.PostInfoMicV1.WOMAN.raw,
            DiaApiDefine.PostInfoMicV1.OTHER.raw
        )
        // Entries line up by index with genderDefinition, so the OTHER entry pairs with 0, which
        // is not a valid resource id.
        imageList = arrayOf(R.drawable.ic_men, R.drawable.ic_women, 0)
        mListAvatar = ArrayList<MyMicEditCharPageModel>()
        // Adds pages in EnKind declaration order and skips None, so page positions follow the enum
        // order.
        for (enKind in AvatarDefine.Companion.EnKind.values()) {
            if (enKind == AvatarDefine.Companion.EnKind.None) continue
            mListAvatar.add(MyMicEditCharPageModel(enKind))
        }
    }

    // avatar indexes are one ahead of the page position
    fun currentAvatar(realPosition: Int): AvatarDefine.Companion.EnKind {
        // Page position 0 looks up avatar index 1. If realPosition + 1 maps to no kind, the
        // previous avatar is kept; the result is also stored in mCurrentAvatar.
        mCurrentAvatar = AvatarDefine.Companion.EnKind.fromAvaterIndex(realPosition + 1) ?: mCurrentAvatar
        return mCurrentAvatar
    }

    /**
     * Returns the position of the last entry equal to basic.sex; if none match, it returns 0.
     */
    fun findGenderIndex(): Int {
        var index = 0
        var idx = 0
        for (gender in genderDefinition) {
            if (basic.sex == gender) {
                index = idx
            }
            idx++
        }
        return index
    }

    fun findCountryIndex(): Int {
        // A null country is searched for as "JP".
        val country = basic.country ?: "JP"
        var index = 0
        var idx = 0
        var check = false
        for (model in mCountriesList) {
            if (model.code == country) {
                index = idx
                check = true
                break
            }
            idx++
        }

        //not have country information,
        //set default JAPAN
        if (!check) {
            //set not found
            index = -1
            // Runs only when the code was not found. It searches again for "JP", so -1 is returned
            // only when JP is also missing from the list.
            idx = 0
            for (model in mCountriesList) {
                if (model.code == "JP") {
                    index = idx
                    break
                }
                idx++
            }
        }
        return index
    }

    fun findAvatarIndex(): Int {
        return AvatarDefine.Companion.EnKind.fromAvatarNameToIndex(basic.avatarType)
    }

    /**
     * basic and mCurrentYearOfBirth are replaced only when the result has a basic; otherwise the
     * earlier values stay.
     */
    fun update(model: DiaApiModel.Companion.GetInfoMicResult) {
        if (model.mic.basic != null) {
            basic = model.mic.basic!!
            mCurrentYearOfBirth = basic.yearOfBirth
        }
    }

    fun serializeJson(): String {
        // Returns an empty string when serialization yields null.
        return basic.serializeToJson() ?: ""
    }

}
