/*
 * Builds avatar bitmaps from mic records by turning avatar type, size, color and state into a
 * resource-name key and loading that bitmap through BmpResourceProvider. Overloads that take
 * MicBasic, Mic or GetInfoMicResult parse the raw strings into AvatarDefine enums, then hand off
 * to one core method for each image family: full image, icon, face, ranking face and crown. The
 * full-image path can also resize the avatar and draw a country flag onto a new canvas, placed by
 * AvatarDefine.flagDrawInfoMap and scaled by LayoutUtil.scaleFactor. Lookup failures are caught,
 * logged through Logger.err and returned as null, and the class keeps no state of its own.
 */
package jp.co.pelrira.diamond.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.drawable.toBitmap
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.extension.resize
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.model.MicBasic
import jp.co.pelrira.diamond.provider.BmpResourceProvider
import jp.co.pelrira.diamond.provider.CountryInfoProvider
import jp.co.pelrira.diamond.util.LayoutUtil
import jp.co.pelrira.diamond.util.Logger

class AvatarResourceGenerator {
    /**
     * All members live in the companion object, so callers use them through the class name without
     * making an instance.
     */
    companion object {
        // ---- from MicBasic
        fun getImage(micBasic: MicBasic): Bitmap? {
            // Unlike the overloads that take a Context, this one has no fallbacks: if the kind,
            // size or color does not parse, it returns null. State is always Normal, and no flag
            // is ever drawn.
            val avatarType = micBasic.avatarType
            val size = micBasic.size
            val color = micBasic.color

            // Each fromAvaterName or fromRaw call yields null for an unknown raw value, and that
            // null skips the rest of the chain so control reaches the final return null.
            AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?.let { enKind ->
                AvatarDefine.Companion.EnSize.fromRaw(size)?.let { enSize ->
                    AvatarDefine.Companion.EnColor.fromRaw(color)?.let { enColor ->
                        val enState = AvatarDefine.Companion.EnState.Normal
                        return getImageBmp(enKind, enSize, enColor, enState)
                    }
                }
            }

            return null
        }

        // ---- internal function ----
        private fun getImageBmp(kind: AvatarDefine.Companion.EnKind,
                                size: AvatarDefine.Companion.EnSize,
                                color: AvatarDefine.Companion.EnColor,
                                state: AvatarDefine.Companion.EnState): Bitmap? {
            // The pieces are joined in the order kind, size, color, state, and the result must
            // match a file name that BmpResourceProvider.EnResourceId.fileNameToId knows. A key it
            // does not know gives null.
            val resKey = kind.toResImageId() + size.toResId() + color.toResId() + state.toResId()
            return try {
                val resourceId = BmpResourceProvider.EnResourceId.fileNameToId(resKey)
                resourceId?.let { id ->
                    BmpResourceProvider.resourceIdToBmp(id)?.let { return it }
                }
                null
            } catch (e: Exception) {
                e.stackTrace
                // When the exception has no message, a fixed label naming this method is logged in
                // its place.
                Logger.err(e.localizedMessage ?: "AvatarResourceGenerator -> getImageBmp <unknown error>")
                null
            }
        }

        /**
         * Returns null when the mic has no basic data or the avatar type is unknown. An unparsable
         * size, color or state falls back to Size1, Color1 or Normal. A missing country becomes an
         * empty string, and that makes the core method skip the flag.
         */
        fun getImage(context: Context,
                     micInfo: DiaApiModel.Companion.GetInfoMicResult,
                     width:Int = -1,
                     height: Int = -1): Bitmap? {
            val avatarType = micInfo.mic.basic?.avatarType ?: return null
            // basic is known to be non-null here because of the elvis return above.
            val size = micInfo.mic.basic.size
            val color = micInfo.mic.basic.color
            val state = micInfo.mic.state?.state
            val countryCode = micInfo.mic.basic?.country ?: ""

            AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?.let { enKind ->
                val _enSize = AvatarDefine.Companion.EnSize.fromRaw(size) ?: AvatarDefine.Companion.EnSize.Size1
                val _enColor = AvatarDefine.Companion.EnColor.fromRaw(color) ?: AvatarDefine.Companion.EnColor.Color1
                // If fromRaw gives null for a missing or unrecognised state, Normal is used.
                val _enState = AvatarDefine.Companion.EnState.fromRaw(state)?: AvatarDefine.Companion.EnState.Normal
                return getImage(context, enKind, _enSize, _enColor, _enState, width, height, countryCode)
            }

            return null
        }

        /**
         * A MicBasic carries no state, so this overload always renders Normal. It uses the same
         * Size1 and Color1 fallbacks as the other Context overloads.
         */
        fun getImage(context: Context,
                     micBasic: MicBasic,
                     width: Int = -1,
                     height: Int = -1): Bitmap? {
            val avatarType = micBasic.avatarType
            val size = micBasic.size
            val color = micBasic.color
            val countryCode = micBasic.country ?: ""

            AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?.let { enKind ->
                val _enSize = AvatarDefine.Companion.EnSize.fromRaw(size) ?: AvatarDefine.Companion.EnSize.Size1
                val _enColor = AvatarDefine.Companion.EnColor.fromRaw(color) ?: AvatarDefine.Companion.EnColor.Color1
                val _enState = AvatarDefine.Companion.EnState.Normal
                return getImage(context, enKind, _enSize, _enColor, _enState, width, height, countryCode)
            }

            return null
        }

        /**
         * Works the same way as the GetInfoMicResult overload, but reads the fields straight from
         * a Mic.
         */
        fun getImage(context: Context,
                     micInfo: Mic,
                     width: Int = -1,
                     height: Int = -1): Bitmap?{
            val avatarType = micInfo.basic?.avatarType ?: return null
            val size = micInfo.basic.size
            val color = micInfo.basic.color
            val state = micInfo.state?.state
            val countryCode = micInfo.basic?.country ?: ""

            AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?.let { enKind ->
                val _enSize = AvatarDefine.Companion.EnSize.fromRaw(size) ?: AvatarDefine.Companion.EnSize.Size1
                val _enColor = AvatarDefine.Companion.EnColor.fromRaw(color) ?: AvatarDefine.Companion.EnColor.Color1
                val _enState = AvatarDefine.Companion.EnState.fromRaw(state)?: AvatarDefine.Companion.EnState.Normal
                return getImage(context, enKind, _enSize, _enColor, _enState, width, height, countryCode)
            }

            return null
        }

        /**
         * Core full-image builder. A width and height of -1 mean "keep the resource's own size".
         * It returns the plain avatar, the avatar with a flag drawn on it, or null when the
         * resource is missing or an exception is thrown.
         */
        fun getImage(
            context:Context,
            kind: AvatarDefine.Companion.EnKind,
            size: AvatarDefine.Companion.EnSize,
            color: AvatarDefine.Companion.EnColor,
            state: AvatarDefine.Companion.EnState,
            width: Int = -1,
            height: Int = -1,
            countryCode: String = ""
        ): Bitmap? {
            // Uses the same four-part key format as getImageBmp, so both methods resolve the same
            // resource for the same enums.
            val resKey = kind.toResImageId() + size.toResId() + color.toResId() + state.toResId()
            return try {
                val resources = context.resources
                val resourceId = BmpResourceProvider.EnResourceId.fileNameToId(resKey)
                resourceId?.let { id ->
                    BmpResourceProvider.resourceIdToBmp(id)?.let { rawBmp ->
                        var bmp = rawBmp

                        // Resizing happens only when both dimensions are given; if only one is
                        // given, the bitmap stays at its raw size.
                        if (width != -1 && height != -1) {
                            // bmp takes the requested size here; the flag path below scales it
                            // to the canvas anyway.
                            bmp = bmp.resize(width, height)
                        }

                        // no country info
                        if (countryCode.isEmpty()) {
                            return bmp
                        }

                        // make country flag
                        val flagInfo = AvatarDefine.flagDrawInfoMap[kind]?.get(state)
                        // A kind and state pair with no entry in flagDrawInfoMap has no flag
                        // placement, so the avatar is returned as it is even though a country code
                        // was given.
                        flagInfo ?: return bmp

                        // The composite is a square 250 units on a side, scaled to pixels. For
                        // example, a scaleFactor of 2.0 gives 500 by 500 pixels, with the product
                        // cut down to an Int.
                        val realScale = (250 * LayoutUtil.scaleFactor(context)).toInt()
                        // ARGB_8888 keeps an alpha channel, so the area around the avatar stays
                        // transparent.
                        val bmpWithFlag = Bitmap.createBitmap(realScale, realScale, Bitmap.Config.ARGB_8888)

                        val canvas = Canvas(bmpWithFlag).apply {
                            // Draw Avatar
                            val rect = Rect(0, 0, bmp.width, bmp.height)
                            val region = RectF(0F,0F, realScale.toFloat(), realScale.toFloat())
                            // The source rect covers the whole avatar and the destination covers
                            // the whole canvas, so the avatar is stretched to realScale whatever
                            // its size after resizing.
                            drawBitmap(bmp, rect, region, null)
                        }

                        // Draw Flag
                        val flagRsrcId = CountryInfoProvider.instance.getCountryRsrcId(countryCode)
                        // If no flag resource exists for the country code, control falls through
                        // to return bmp. The canvas already drawn is then thrown away and the
                        // avatar comes back without a flag.
                        flagRsrcId?.let { id ->
                            // drawable
                            val flagDrawable = resources.getDrawable(id, null)
                            // toBitmap renders the drawable at its intrinsic size; that size
                            // becomes the source rect for drawing below.
                            val flagBmp = flagDrawable.toBitmap()

                            canvas.apply {
                                // save and restore bracket the translate and rotate, so the canvas
                                // matrix is unchanged once the flag is drawn.
                                save()
                                // posX and posY give the flag's centre in unscaled units, so half
                                // the flag's size is subtracted to get its top-left corner before
                                // scaling. For example, posX 100 and flagW 40 give a left edge of
                                // 80 units, which is 160 pixels at scaleFactor 2.0.
                                translate(
                                    (flagInfo.posX - flagInfo.flagW * 0.5f) * LayoutUtil.scaleFactor(context),
                                    (flagInfo.posY - flagInfo.flagH * 0.5f) * LayoutUtil.scaleFactor(context)
                                )
                                // Rotates by flagInfo.rotate degrees around the flag's own centre,
                                // measured in the translated coordinates.
                                rotate(
                                    flagInfo.rotate,
                                    (flagInfo.flagW * 0.5f) * LayoutUtil.scaleFactor(context),
                                    (flagInfo.flagH * 0.5f) * LayoutUtil.scaleFactor(context)
                                )

                                val flagRect = Rect(0, 0, flagBmp.width, flagBmp.height)
                                // The flag is stretched to flagW by flagH, scaled, whatever the
                                // drawable's own size is.
                                val flagRegion = RectF(
                                    0F,
                                    0F,
                                    flagInfo.flagW.toFloat() * LayoutUtil.scaleFactor(context),
                                    flagInfo.flagH.toFloat() * LayoutUtil.scaleFactor(context)
                                )
                                drawBitmap(flagBmp, flagRect, flagRegion, null)
                                restore()
                            }
                            return bmpWithFlag
                        }

                        return bmp
                    }
                }
                // Reached when no resource id exists for the key or the bitmap cannot be loaded.
                null
            } catch (e: Exception) {
                e.stackTrace
                Logger.err(e.localizedMessage ?: "AvatarResourceGenerator -> getImage <unknown error>")
                null
            }
        }

        /**
         * Strict version: a missing basic or state, or any value that fails to parse, returns
         * null. The state is checked even though the core getIcon does not use it in its key.
         */
        fun getIcon(micInfo: DiaApiModel.Companion.GetInfoMicResult): Bitmap? {
            val avatarType = micInfo.mic.basic?.avatarType ?: return null
            val size = micInfo.mic.basic.size
            val color = micInfo.mic.basic.color
            val state = micInfo.mic.state?.state ?: return null
            AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?.let { enKind ->
                AvatarDefine.Companion.EnSize.fromRaw(size)?.let { enSize ->
                    AvatarDefine.Companion.EnColor.fromRaw(color)?.let { enColor ->
                        AvatarDefine.Companion.EnState.fromRaw(state)?.let { enState ->
                            return getIcon(enKind, enSize, enColor, enState)
                        }
                    }
                }
            }
            return null
        }

        /**
         * Hands off to the MicBasic overload, so the mic's live state is ignored and Normal is
         * used.
         */
        fun getIcon(mic: Mic): Bitmap? {
            val basic = mic.basic ?: return null
            return getIcon(basic)
        }

        /**
         * A size or color that does not parse returns null here. There is no fallback as there is
         * in getImage.
         */
        fun getIcon(mic: MicBasic): Bitmap? {
            val avatarType = mic.avatarType
            val size = mic.size
            val color = mic.color
            val state = AvatarDefine.Companion.EnState.Normal

            AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?.let { enKind ->
                AvatarDefine.Companion.EnSize.fromRaw(size)?.let { enSize ->
                    AvatarDefine.Companion.EnColor.fromRaw(color)?.let { enColor ->
                        return getIcon(enKind, enSize, enColor, state)
                    }
                }
            }
            return null
        }

        fun getIcon(kind: AvatarDefine.Companion.EnKind,
                    size: AvatarDefine.Companion.EnSize,
                    color: AvatarDefine.Companion.EnColor,
                    state: AvatarDefine.Companion.EnState
        ): Bitmap? {
            // The icon key uses only kind and color plus the fixed "_00" suffix. The size and
            // state parameters have no effect on which resource is loaded.
            val resKey = kind.toResIconId() + color.toResId() + "_00"
            return try {
                val resourceId = BmpResourceProvider.EnResourceId.fileNameToId(resKey)
                resourceId?.let { id ->
                    BmpResourceProvider.resourceIdToBmp(id)?.let { rawBmp ->
                        val scale = LayoutUtil.scaleFactor(DiaApplication.instance.applicationContext)/2f
                        // The final false turns off bilinear filtering, so scaling uses
                        // nearest-neighbour sampling.
                        return Bitmap.createScaledBitmap(rawBmp, (rawBmp.width*scale).toInt(), (rawBmp.height*scale).toInt(),false)
                    }
                }
                null
            } catch (e: Exception) {
                e.stackTrace
                Logger.err(e.localizedMessage ?: "AvatarResourceGenerator -> getIcon <unknown error>")
                null
            }
        }

        /**
         * Always returns a colour string. A null basic gives an empty raw colour and falls back to
         * Morry as the avatar, and "#68B8F8" is returned when micColorMap has no entry for the
         * pair.
         */
        fun getRouteColorString(basic: MicBasic?): String {
            val color = AvatarDefine.Companion.EnColor.fromRawToInt(basic?.color ?: "")                              // Color
            val avatar = AvatarDefine.Companion.EnKind.fromAvaterName(basic?.avatarType ?: "") ?: AvatarDefine.Companion.EnKind.Morry   // Avatar

            return AvatarDefine.micColorMap[avatar]?.get(color) ?: "#68B8F8"
        }

        /**
         * Returns null when basic is missing or the avatar type or color does not parse. Size is
         * not read, and state is always Normal.
         */
        fun getFaceImage(mic: Mic): Bitmap? {
            val avatarType = mic.basic?.avatarType ?: return null
            val color = mic.basic.color
            val state = AvatarDefine.Companion.EnState.Normal

            AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?.let { enKind ->
                AvatarDefine.Companion.EnColor.fromRaw(color)?.let { enColor ->
                    return getFaceImageBmp(enKind, enColor, state)
                }
            }
            return null
        }

        private fun getFaceImageBmp(kind: AvatarDefine.Companion.EnKind,
                                    color: AvatarDefine.Companion.EnColor,
                                    state: AvatarDefine.Companion.EnState): Bitmap? {
            // The face key has no size part, so every size of the same kind and color shares one
            // face image.
            val resKey = kind.toResFaceId() + color.toResId() + state.toResId()
            return try {
                val resourceId = BmpResourceProvider.EnResourceId.fileNameToId(resKey)
                resourceId?.let { id ->
                    BmpResourceProvider.resourceIdToBmp(id)?.let { return it }
                }
                null
            } catch (e: Exception) {
                e.stackTrace
                Logger.err(e.localizedMessage ?: "AvatarResourceGenerator -> getFaceImageBmp <unknown error>")
                null
            }
        }

        /**
         * Key is "ranking_" plus the face id and color, with no state. The bitmap is scaled by
         * half the layout scale factor, in the same way as getIcon.
         */
        fun getRankingFaceBmp(mic: MicBasic): Bitmap? {
                val avatarType = mic.avatarType
                val color = mic.color
                val kind = AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)
                kind ?: return null
                val enColor = AvatarDefine.Companion.EnColor.fromRaw(color)
                enColor ?: return null

                val resKey = "ranking_" +kind.toResFaceId()+enColor.toResId()
                return try {
                    val resourceId = BmpResourceProvider.EnResourceId.fileNameToId(resKey)
                    resourceId?.let { id ->
                        BmpResourceProvider.resourceIdToBmp(id)?.let { rawBmp ->
                            val scale = LayoutUtil.scaleFactor(DiaApplication.instance.applicationContext)/2f
                            return Bitmap.createScaledBitmap(rawBmp, (rawBmp.width*scale).toInt(), (rawBmp.height*scale).toInt(),false)
                        }
                    }
                    null
                } catch (e: Exception) {
                    e.stackTrace
                    Logger.err(e.localizedMessage ?: "AvatarResourceGenerator -> getIcon <unknown error>")
                    null
                }
            }

        fun getCrown(mic: MicBasic, rank :AvatarDefine.Companion.EnCrown): Bitmap? {
            val avatarType = mic.avatarType
            // Unlike getRankingFaceBmp, an unknown avatar type does not return null here; it falls
            // back to Morry's crown. The rank enum supplies the key's final part.
            val kind = AvatarDefine.Companion.EnKind.fromAvaterName(avatarType)?:AvatarDefine.Companion.EnKind.Morry
            val resKey = "ranking_" +kind.toResRankingCrownId() + rank.toResId()
            return try {
                val resourceId = BmpResourceProvider.EnResourceId.fileNameToId(resKey)
                resourceId?.let { id ->
                    BmpResourceProvider.resourceIdToBmp(id)?.let { rawBmp ->
                        val scale = LayoutUtil.scaleFactor(DiaApplication.instance.applicationContext)/2f
                        return Bitmap.createScaledBitmap(rawBmp, (rawBmp.width*scale).toInt(), (rawBmp.height*scale).toInt(),false)
                    }
                }
                null
            } catch (e: Exception) {
                e.stackTrace
                Logger.err(e.localizedMessage ?: "AvatarResourceGenerator -> getIcon <unknown error>")
                null
            }
        }
    }
}
