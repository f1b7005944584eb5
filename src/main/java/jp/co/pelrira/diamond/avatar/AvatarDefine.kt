/*
 * Defines the enum keys that describe an avatar (expression state, colour, size, crown and kind)
 * and two fixed lookup tables keyed by them. Outside strings or numbers become enum values through
 * linear scans in each companion's lookup methods. Those return null when nothing matches, except
 * fromRawToInt and fromAvatarNameToIndex, which fall back to 0. The enum values then build name
 * strings by zero-padded formatting of their id or index. EnKind plus EnState select a
 * FlagDrawInfo from flagDrawInfoMap, and EnKind alone selects three colour strings from
 * micColorMap; nothing here changes after initialisation.
 */
package jp.co.pelrira.diamond.avatar

import java.util.Locale

/**
 * Holds only nested declarations, so callers never need an instance of this class.
 */
class AvatarDefine {

	/**
	 * Placement of a flag for one kind in one state: a position, a width and height, and a
	 * rotation. In the tables below, flagH is always about two thirds of flagW (for example 30 by
	 * 20 or 36 by 24), so keep that ratio when adding entries.
	 */
	data class FlagDrawInfo (
		val posX: Float,
		val posY: Float,
		val flagW: Float,
		val flagH: Float,
		val rotate: Float
	)

	/**
	 * Besides the enums, the companion builds flagDrawInfoMap and micColorMap once with mapOf,
	 * which keeps declaration order. flagDrawInfoMap gives each of the 20 non-None kinds exactly
	 * the seven states Normal to Special, so a lookup for None or Flight yields null. micColorMap
	 * gives each of those kinds three "#rrggbb" strings, and None has no entry.
	 */
	companion object {

		/**
		 * id feeds toResId and raw is the text matched by fromRaw; both must stay unique, because
		 * every lookup returns the first match in declaration order.
		 */
		enum class EnState(val id: Int, val raw : String) {
			Normal(0, "normal"),
			Happy(1, "happy"),
			Sad(2, "sad"),
			Worried(3, "worried"),
			Pout(4, "pout"),
			Proud(5, "proud"),
			Special(6, "special"),
			/**
			 * Flight has its own id 7, but toResId never formats it.
			 */
			Flight(7, "flight")
			;

			companion object {

				/**
				 * Compares with compareTo == 0, which is exact, case-sensitive equality, so
				 * "Happy" or " happy" return null. A null argument skips the scan and also returns
				 * null, letting callers pass an optional field straight through.
				 */
				fun fromRaw(value: String?): EnState? {
					if (null != value)
					{
						for (item in EnState.values()) {
							if (item.raw.compareTo(value) == 0) {
								return item
							}
						}
					}

					return null
				}

			}

			/**
			 * Formats the id as an underscore plus two digits, e.g. Worried (id 3) gives "_03".
			 * Flight is special-cased to "_00", so it produces the same suffix as Normal.
			 */
			fun toResId(): String {
				val imageId: String
				if (this == EnState.Flight) {
					imageId = "_00"
				} else {
					// Locale.US keeps the digits ASCII whatever the device locale is; a localised
					// format could yield other digit characters and a different name.
					imageId = String.format(Locale.US, "_%02d", this.id)
				}

				return imageId
			}
		}

		/**
		 * Colour choices; id is the value fromRawToInt returns and toResId formats.
		 */
		enum class EnColor(val id: Int, val raw : String) {
			Color1(0, "color_01"),
			Color2(1, "color_02"),
			Color3(2, "color_03")
			;

			companion object {

				/**
				 * Unlike EnState.fromRaw, this takes a non-null String; an unknown value returns
				 * null.
				 */
				fun fromRaw(value: String) : EnColor? {
					for (item in EnColor.values()) {
						if (item.raw.compareTo(value) == 0) {
							return item
						}
					}
					return null
				}

				/**
				 * Returns the matching id, or 0 when nothing matches, so an unknown string is
				 * indistinguishable from Color1. Use fromRaw when the caller must detect bad
				 * input.
				 */
				fun fromRawToInt(value: String) : Int {
					return EnColor.values().firstOrNull { it.raw.compareTo(value) == 0 }?.id ?: 0
				}
			}

			/**
			 * Color1 gives "_00" and Color3 gives "_02", since the suffix comes from id rather
			 * than from the digits in raw.
			 */
			fun toResId(): String {

				val imageId: String
				imageId = String.format(Locale.US, "_%02d", this.id)

				return imageId
			}
		}

		/**
		 * Size choices, following the same raw and id scheme as EnColor.
		 */
		enum class EnSize(val id: Int, val raw : String) {
			Size1(0, "size_01"),
			Size2(1, "size_02"),
			Size3(2, "size_03")
			;

			companion object {

				/**
				 * Exact match on raw; any other text, including different case, returns null.
				 */
				fun fromRaw(value: String) : EnSize? {
					for (item in EnSize.values()) {
						if (item.raw.compareTo(value) == 0) {
							return item
						}
					}
					return null
				}
			}

			/**
			 * Size2 (id 1) gives "_01".
			 */
			fun toResId(): String {

				val imageId: String
				imageId = String.format(Locale.US, "_%02d", this.id)

				return imageId
			}
		}

		/**
		 * rank is always id + 1, so the same crown can be found either way: fromId(0) and
		 * fromRank(1) both return First.
		 */
		enum class EnCrown(val id: Int, val rank: Int) {
			First(0, 1),
			Second(1, 2),
			Third(2, 3)
			;

			companion object {

				/**
				 * Values outside 0 to 2 return null.
				 */
				fun fromId(value: Int) : EnCrown? {
					for (item in EnCrown.values()) {
						if (item.id == value) {
							return item
						}
					}
					return null
				}

				/**
				 * Values outside 1 to 3 return null; rank 0 does not match First.
				 */
				fun fromRank(value: Int) : EnCrown? {
					for (item in EnCrown.values()) {
						if (item.rank == value) {
							return item
						}
					}
					return null
				}
			}

			/**
			 * Uses id, not rank, so First gives "_00" and Third gives "_02".
			 */
			fun toResId(): String {

				val imageId: String
				imageId = String.format(Locale.US, "_%02d", this.id)

				return imageId
			}

		}

		/**
		 * index runs 0 to 20 without gaps and feeds the four toRes*Id builders. Matching goes by
		 * raw, so a constant's name need not agree with its raw text, and renaming a constant does
		 * not change which string it matches.
		 */
		enum class EnKind(val index: Int, val raw : String) {
			None(0,""),
			Morry(1,"avatar_0001_morry"),
			Amanja(2, "avatar_0002_amanja"),
			Autelli(3,"avatar_0003_patata"),
			Saimond(4,"avatar_0004_infinity"),
			Madoka(5,"avatar_0005_madoka"),
			Rakuda(6,"avatar_0006_ram"),
			King(7,"avatar_0007_king"),
			Kanami(8,"avatar_0008_kanami"),
			Elly(9, "avatar_0009_elly"),
			Daisuke(10, "avatar_0010_daisuke"),
			Ayuna(11, "avatar_0011_ayuna"),
			Zagura(12, "avatar_0012_zagura"),
			Nancy(13, "avatar_0013_nancy"),
			Dodeo(14, "avatar_0014_dodedo"),
			Solar(15, "avatar_0015_solar"),
			Roka(16, "avatar_0016_roka"),
			Nanamin(17, "avatar_0017_nanamin"),
			Giri(18, "avatar_0018_giri"),
			Ray(19, "avatar_0019_ray"),
			Airin(20, "avatar_0020_airin")
			;

			companion object {

				/**
				 * Linear, exact-equality scan over raw, returning the first kind whose raw equals
				 * value, or null.
				 */
				fun fromAvaterName(value: String) : EnKind? {
					for (item in EnKind.values()) {
						if (item.raw.compareTo(value) == 0) {
							return item
						}
					}
					return null
				}
				/**
				 * Indices outside 0 to 20 return null.
				 */
				fun fromAvaterIndex(value: Int): EnKind? {
					for (item in EnKind.values()) {
						if (item.index == value) {
							return item
						}
					}
					return null
				}
				/**
				 * Returns 0 for an unknown name, which is also None's index, so callers cannot
				 * tell "not found" from None here. fromAvaterName gives null instead.
				 */
				fun fromAvatarNameToIndex(value:String):Int {
					return EnKind.values().firstOrNull() { it.raw.compareTo(value) == 0 }?.index ?: 0
				}
			}

			fun toResImageId(): String {
				// Pads the index to four digits: Madoka (index 5) gives "image_0005" and Airin
				// (index 20) gives "image_0020".
				return String.format(Locale.US, "image_%04d", index)
			}

			fun toResIconId(): String {
				// Same padding with an "icon_" prefix, e.g. Morry gives "icon_0001".
				return String.format(Locale.US, "icon_%04d", index)
			}

			fun toResFaceId(): String {
				// Same padding with a "face_" prefix, e.g. Elly gives "face_0009".
				return String.format(Locale.US, "face_%04d", index)
			}

			/**
			 * Built from the kind's index, not from EnCrown, so Morry gives "crown_0001" whatever
			 * its rank.
			 */
			fun toResRankingCrownId(): String {
				return String.format(Locale.US, "crown_%04d", index)
			}

		}

		//<旗の位置と傾き>
		val flagDrawInfoMap = mapOf(

			//モリー
			EnKind.Morry to mapOf(
				EnState.Normal to FlagDrawInfo(28.0f, 115.0f, 32.0f, 21.0f, -17.0f),
				EnState.Happy to FlagDrawInfo(182.0f, 109.0f, 31.0f, 21.0f, 15.0f),
				EnState.Sad to FlagDrawInfo(217.0f, 120.0f, 40.0f, 27.0f, 28.0f),
				EnState.Worried to FlagDrawInfo(189.0f, 109.0f, 36.0f, 24.0f, 44.0f),
				EnState.Pout to FlagDrawInfo(96.0f, 150.0f, 62.0f, 41.0f, -5.8f),
				EnState.Proud to FlagDrawInfo(28.0f, 108.0f, 44.0f, 29.0f, 0.2f),
				EnState.Special to FlagDrawInfo(56.0f, 123.0f, 36.0f, 24.0f, -16.0f)
			),

			//アマンジャ
			EnKind.Amanja to mapOf(
				EnState.Normal to FlagDrawInfo(79.0f, 155.0f, 32.0f, 21.0f, -38.0f),
				EnState.Happy to FlagDrawInfo(200.0f, 48.0f, 36.0f, 24.0f, -35.0f),
				EnState.Sad to FlagDrawInfo(212.0f, 102.0f, 40.0f, 27.0f, -13.4f),
				EnState.Worried to FlagDrawInfo(70.0f, 131.0f, 32.0f, 21.0f, -31.5f),
				EnState.Pout to FlagDrawInfo(61.0f, 137.0f, 30.0f, 20.0f,  -33.0f),
				EnState.Proud to FlagDrawInfo(186.0f, 102.0f, 38.0f, 25.0f, 6.5f),
				EnState.Special to FlagDrawInfo(56.0f, 127.0f, 32.0f, 21.0f, -30.0f)
			),

			//オーテリ・Vチューバ
			EnKind.Autelli to mapOf(
				EnState.Normal to FlagDrawInfo(91.0f, 22.0f, 30.0f, 20.0f, 21.0f),
				EnState.Happy to FlagDrawInfo(185.0f, 31.0f, 30.0f, 20.0f, -25.8f),
				EnState.Sad to FlagDrawInfo(36.0f, 158.0f, 40.0f, 27.0f, -25.5f),
				EnState.Worried to FlagDrawInfo(42.0f, 79.0f, 36.0f, 24.0f, -10.5f),
				EnState.Pout to FlagDrawInfo(68.0f, 154.0f, 36.0f, 24.0f,-104.84f),
				EnState.Proud to FlagDrawInfo(69.0f, 69.0f, 38.0f, 25.0f, -23.5f),
				EnState.Special to FlagDrawInfo(84.0f, 77.0f, 42.0f, 28.0f, -36.0f)
			),

			//サイモン
			EnKind.Saimond to mapOf(
				EnState.Normal to FlagDrawInfo(37.0f, 167.0f, 24.0f, 16.0f, -25.0f),
				EnState.Happy to FlagDrawInfo(64.0f, 29.0f, 22.0f, 15.0f, 28.5f),
				EnState.Sad to  FlagDrawInfo(130.0f, 149.0f, 24.0f, 16.0f, 11.0f),
				EnState.Worried to FlagDrawInfo(211.0f, 202.0f, 24.0f, 16.0f, 74.5f),
				EnState.Pout to FlagDrawInfo(51.0f, 91.0f, 24.0f, 16.0f, -43.0f),
				EnState.Proud to FlagDrawInfo(66.0f, 79.0f, 30.0f, 20.0f, -27.6f),
				EnState.Special to FlagDrawInfo(58.0f, 120.0f, 24.0f, 16.0f, -22.0f)
			),

			//マドカ
			EnKind.Madoka to mapOf(
				EnState.Normal to FlagDrawInfo(125.0f, 45.0f, 22.0f, 15.0f, 42.0f),
				EnState.Happy to FlagDrawInfo(135.0f, 16.0f, 22.0f, 15.0f, -6.7f),
				EnState.Sad to FlagDrawInfo(66.0f, 146.0f, 22.0f, 15.0f, -122.8f),
				EnState.Worried to FlagDrawInfo(102.0f, 63.0f, 26.0f, 17.0f, -27.7f),
				EnState.Pout to FlagDrawInfo(72.0f, 133.0f, 16.0f, 11.0f, -26.0f),
				EnState.Proud to FlagDrawInfo(43.0f, 80.0f, 28.0f, 19.0f, -11.1f),
				EnState.Special to FlagDrawInfo(68.0f, 105.0f, 22.0f, 15.0f, -10.9f)
			),

			//ラクダ
			EnKind.Rakuda to mapOf(
				EnState.Normal to FlagDrawInfo(66.0f, 75.0f, 24.0f, 16.0f, -14.5f),
				EnState.Happy to FlagDrawInfo(195.0f, 73.0f, 22.0f, 15.0f, 28.5f),
				EnState.Sad to FlagDrawInfo(28.0f, 196.0f, 48.0f, 32.0f, -93.8f),
				EnState.Worried to FlagDrawInfo(79.0f, 100.0f, 28.0f, 19.0f, -36.0f),
				EnState.Pout to FlagDrawInfo(209.0f, 69.0f, 32.0f, 21.0f, 21.0f),
				EnState.Proud to FlagDrawInfo(181.0f, 79.0f, 24.0f, 16.0f, 21.0f),
				EnState.Special to FlagDrawInfo(216.0f, 89.0f, 38.0f, 25.0f, 19.9f)
			),

			//ジャック
			EnKind.King to mapOf(
				EnState.Normal to FlagDrawInfo(93.0f, 17.0f, 20.0f, 13.0f, 46.0f),
				EnState.Happy to FlagDrawInfo(155.0f, 119.0f, 24.0f, 16.0f, 52.94f),
				EnState.Sad to FlagDrawInfo(36.0f, 182.0f, 36.0f, 24.0f, 178.0f),
				EnState.Worried to FlagDrawInfo(42.0f, 186.0f, 36.0f, 24.0f, 170.0f),
				EnState.Pout to FlagDrawInfo(190.0f, 101.0f, 30.0f, 20.0f, 60.0f ),
				EnState.Proud to FlagDrawInfo(151.0f, 215.0f, 40.0f, 27.0f, 102.5f),
				EnState.Special to FlagDrawInfo(165.0f, 219.0f, 26.0f, 17.0f, -106.96f)
			),

			//カナミ
			EnKind.Kanami to mapOf(
				EnState.Normal to FlagDrawInfo(48.0f, 111.0f, 24.0f, 16.0f, -41.6f),
				EnState.Happy to FlagDrawInfo(219.0f, 93.0f, 26.0f, 17.0f, 35.2f),
				EnState.Sad to FlagDrawInfo(182.0f, 71.0f, 36.0f, 24.0f, 35.0f),
				EnState.Worried to FlagDrawInfo(192.0f, 69.0f, 36.0f, 24.0f, 40.3f),
				EnState.Pout to FlagDrawInfo(129.0f, 139.0f, 24.0f, 16.0f, 41.0f),
				EnState.Proud to FlagDrawInfo(130.0f, 128.0f, 26.0f, 17.0f,29.64f),
				EnState.Special to FlagDrawInfo(181.0f, 61.0f, 32.0f, 21.0f, -8.2f)
			),

			//エリー
			EnKind.Elly to mapOf(
				EnState.Normal to FlagDrawInfo(76.0f, 57.0f, 20.0f, 13.0f, 31.24f),
				EnState.Happy to FlagDrawInfo(221.0f, 135.0f, 26.0f, 17.0f, 78.08f),
				EnState.Sad to FlagDrawInfo(205.0f, 160.0f, 30.0f, 20.0f, 53.82f),
				EnState.Worried to FlagDrawInfo(84.0f, 27.0f, 34.0f, 23.0f, -40.5f),
				EnState.Pout to FlagDrawInfo(187.0f, 87.0f, 32.0f, 21.0f, 42.0f),
				EnState.Proud to FlagDrawInfo(187.0f, 70.0f, 34.0f, 23.0f, 23.25f),
				EnState.Special to FlagDrawInfo(214.0f, 100.0f, 22.0f, 15.0f, 24.32f)
			),

			//ダイスケ
			EnKind.Daisuke to mapOf(
				EnState.Normal to FlagDrawInfo(58.0f, 189.0f, 28.0f, 19.0f, -86.0f),
				EnState.Happy to FlagDrawInfo(102.0f, 20.0f, 22.0f, 15.0f,-2.02f),
				EnState.Sad to FlagDrawInfo(126.0f, 146.0f, 18.0f, 12.0f, -44.0f),
				EnState.Worried to FlagDrawInfo(151.0f, 112.0f, 20.0f, 13.0f, -33.0f),
				EnState.Pout to FlagDrawInfo(83.0f, 159.0f, 18.0f, 12.0f, -50.0f),
				EnState.Proud to FlagDrawInfo(64.0f, 31.0f, 22.0f, 15.0f, -13.0f),
				EnState.Special to FlagDrawInfo(91.0f, 67.0f, 24.0f, 16.0f, -8.0f)
			),

			//アユナ
			EnKind.Ayuna to mapOf(
				EnState.Normal to FlagDrawInfo(69.0f, 73.0f, 16.0f, 11.0f, -57.96f),
				EnState.Happy to FlagDrawInfo(105.0f, 71.0f, 18.0f, 12.0f, -112.62f),
				EnState.Sad to FlagDrawInfo(26.0f, 204.0f, 20.0f, 13.0f, -77.45f),
				EnState.Worried to FlagDrawInfo(153.0f, 82.0f, 20.0f, 13.0f, 123.26f),
				EnState.Pout to FlagDrawInfo(181.0f, 188.0f, 22.0f, 15.0f, 56.18f),
				EnState.Proud to FlagDrawInfo(59.0f, 60.0f, 26.0f, 17.0f, -10.04f),
				EnState.Special to FlagDrawInfo(147.0f, 84.0f, 16.0f, 11.0f, -74.36f)
			),

			//ズガラ
			EnKind.Zagura to mapOf(
				EnState.Normal to FlagDrawInfo(42.0f, 19.0f, 30.0f, 20.0f, -35.3f),
				EnState.Happy to FlagDrawInfo(131.0f, 24.0f, 30.0f, 20.0f, 32.54f),
				EnState.Sad to FlagDrawInfo( 27.0f, 196.0f, 40.0f, 27.0f, -108.55f),
				EnState.Worried to FlagDrawInfo(55.0f, 207.0f, 36.0f, 24.0f, -102.22f),
				EnState.Pout to FlagDrawInfo(83.0f, 30.0f, 30.0f, 20.0f, -18.02f),
				EnState.Proud to FlagDrawInfo(197.0f, 50.0f, 30.0f, 20.0f, 7.41f),
				EnState.Special to FlagDrawInfo(178.0f, 101.0f, 34.0f, 23.0f, 85.15f)
			),

			//ナンシー
			EnKind.Nancy to mapOf(
				EnState.Normal to FlagDrawInfo(96.0f, 100.0f, 16.0f, 11.0f, 40.81f),
				EnState.Happy to FlagDrawInfo(72.0f, 27.0f, 30.0f, 20.0f, 20.37f),
				EnState.Sad to FlagDrawInfo(45.0f, 110.0f, 40.0f, 27.0f, -28.57f),
				EnState.Worried to FlagDrawInfo(53.0f, 159.0f, 36.0f, 24.0f, -143.5f),
				EnState.Pout to FlagDrawInfo(193.0f, 120.0f, 32.0f, 21.0f, 131.34f),
				EnState.Proud to FlagDrawInfo(69.0f, 107.0f, 30.0f, 20.0f, -129.73f),
				EnState.Special to FlagDrawInfo(168.0f, 154.0f, 30.0f, 20.0f, 48.12f)
			),

			//ダデオ
			EnKind.Dodeo to mapOf(
				EnState.Normal to FlagDrawInfo(111.0f, 22.0f, 20.0f, 13.0f, 43.31f),
				EnState.Happy to FlagDrawInfo(73.0f, 12.0f, 22.0f, 15.0f, -15.56f),
				EnState.Sad to FlagDrawInfo(167.0f, 132.0f, 30.0f, 20.0f, 124.3f),
				EnState.Worried to FlagDrawInfo(24.0f, 158.0f, 30.0f, 20.0f, -32.47f),
				EnState.Pout to FlagDrawInfo(90.0f, 218.0f, 36.0f, 24.0f, -86.1f),
				EnState.Proud to FlagDrawInfo(215.0f, 98.0f, 26.0f, 17.0f, 120.87f),
				EnState.Special to FlagDrawInfo(114.0f, 123.0f, 30.0f, 20.0f, 112.65f)
			),

			//ソーラ
			EnKind.Solar to mapOf(
				EnState.Normal to FlagDrawInfo(191.0f, 92.0f, 30.0f, 20.0f, 106.33f),
				EnState.Happy to FlagDrawInfo(29.0f, 81.0f, 30.0f, 20.0f, -53.0f),
				EnState.Sad to FlagDrawInfo(40.0f, 165.0f, 40.0f, 27.0f, -77.17f),
				EnState.Worried to FlagDrawInfo(160.0f, 30.0f, 36.0f, 24.0f, -5.9f),
				EnState.Pout to FlagDrawInfo(123.0f, 227.0f, 36.0f, 24.0f, -120.73f),
				EnState.Proud to FlagDrawInfo(172.0f, 153.0f, 28.0f, 19.0f, 169.19f),
				EnState.Special to FlagDrawInfo(73.0f, 24.0f, 24.0f, 16.0f, 37.32f)
			),

			//ロカ
			EnKind.Roka to mapOf(
				EnState.Normal to FlagDrawInfo(149.0f, 111.0f, 19.0f, 13.0f, 64.78f),
				EnState.Happy to FlagDrawInfo(58.0f, 72.0f, 30.0f, 20.0f, -38.02f),
				EnState.Sad to FlagDrawInfo(189.0f, 200.0f, 30.0f, 20.0f, 108.8f),
				EnState.Worried to FlagDrawInfo(136.0f, 50.0f, 34.0f, 23.0f, 42.4f),
				EnState.Pout to FlagDrawInfo(187.0f, 113.0f, 31.0f, 21.0f, 25.57f),
				EnState.Proud to FlagDrawInfo(89.0f, 78.0f, 25.0f, 17.0f, -56.33f),
				EnState.Special to FlagDrawInfo(71.0f, 31.0f, 25.0f, 17.0f, 8.75f)
			),

			//ナナミ
			EnKind.Nanamin to mapOf(
				EnState.Normal to FlagDrawInfo(195.0f, 128.0f, 31.0f, 21.0f, 63.89f),
				EnState.Happy to FlagDrawInfo(111.0f, 152.0f, 23.0f, 15.0f,-52.18f),
				EnState.Sad to FlagDrawInfo(191.0f, 174.0f, 27.0f, 18.0f, 109.96f),
				EnState.Worried to FlagDrawInfo(182.0f, 38.0f, 28.0f, 19.0f, 13.15f),
				EnState.Pout to FlagDrawInfo(85.0f, 110.0f, 30.0f, 20.0f,-61.0f),
				EnState.Proud to FlagDrawInfo(188.0f, 66.0f, 28.0f, 19.0f, 41.26f),
				EnState.Special to FlagDrawInfo(35.0f, 115.0f, 28.0f, 19.0f, -31.22f)
			),

			//ギリ
			EnKind.Giri to mapOf(
				EnState.Normal to FlagDrawInfo(149.0f, 90.0f, 31.0f, 21.0f, 20.76f),
				EnState.Happy to FlagDrawInfo(217.0f, 51.0f, 30.0f, 20.0f, 54.5f),
				EnState.Sad to FlagDrawInfo(181.0f, 83.0f, 28.0f, 19.0f, 25.08f),
				EnState.Worried to FlagDrawInfo(168.0f, 52.0f, 30.0f, 20.0f, -21.84f),
				EnState.Pout to FlagDrawInfo(37.0f, 108.0f, 30.0f, 20.0f, -5.22f),
				EnState.Proud to FlagDrawInfo(122.0f, 105.0f, 26.0f, 17.0f, 33.29f),
				EnState.Special to FlagDrawInfo(41.0f, 117.0f, 30.0f, 20.0f, -3.0f)
			),

			//レイ
			EnKind.Ray to mapOf(
				EnState.Normal to FlagDrawInfo(42.0f, 100.0f, 30.0f, 20.0f, -29.5f),
				EnState.Happy to FlagDrawInfo(62.0f, 136.0f, 30.0f, 20.0f,-72.0f),
				EnState.Sad to FlagDrawInfo(29.0f, 183.0f, 34.0f, 23.0f,-57.0f),
				EnState.Worried to FlagDrawInfo(193.0f, 110.0f, 32.0f, 21.0f, 27.73f),
				EnState.Pout to FlagDrawInfo(185.0f, 188.0f, 30.0f, 20.0f, 95.18f),
				EnState.Proud to FlagDrawInfo(204.0f, 151.0f, 32.0f, 21.0f, 53.88f),
				EnState.Special to FlagDrawInfo(29.0f, 128.0f, 36.0f, 24.0f, -52.67f)
			),

			//エイリン
			EnKind.Airin to mapOf(
				EnState.Normal to FlagDrawInfo(43.0f, 59.0f, 31.0f, 21.0f, -16.23f),
				EnState.Happy to FlagDrawInfo(73.0f, 195.0f, 30.0f, 20.0f,-117.5f),
				EnState.Sad to FlagDrawInfo(173.0f, 25.0f, 32.0f, 21.0f, 7.51f),
				EnState.Worried to FlagDrawInfo(211.0f, 171.0f, 33.0f, 22.0f, 106.0f),
				EnState.Pout to FlagDrawInfo(185.0f, 165.0f, 32.0f, 21.0f, 126.73f),
				EnState.Proud to FlagDrawInfo(138.0f, 29.0f, 29.0f, 19.0f, 69.28f),
				EnState.Special to FlagDrawInfo(173.0f, 20.0f, 30.0f, 20.0f, -17.47f)
			)
		)

		//<マイクの色>
		val micColorMap = mapOf(

			//モリー
			EnKind.Morry to listOf("#f3ba4d", "#ffd2d7", "#5a594e"),

			//アマンジャ
			EnKind.Amanja to listOf("#7d6fa6", "#bdb4a4", "#d28333"),

			//オーテリ・Vチューバ
			EnKind.Autelli to listOf("#06b898", "#f48400", "#07a3de"),

			//サイモン
			EnKind.Saimond to listOf("#8fc9d8", "#7886de", "#df70b3"),

			//マドカ
			EnKind.Madoka to listOf("#f59f9b", "#fb4c47", "#00b1d7"),

			//ラクダ
			EnKind.Rakuda to listOf("#eac684", "#f9ece6", "#b98861"),

			//ジャック
			EnKind.King to listOf("#f5ac26", "#f7de66", "#ed3d34"),

			//カナミ
			EnKind.Kanami to listOf("#9f604e", "#f27d7e", "#7ac698"),

			//エリー
			EnKind.Elly to listOf("#54b825", "#f5e001", "#e52e3a"),

			//ダイスケ
			EnKind.Daisuke to listOf("#e1cc44", "#9e6540", "#99d5eb"),

			//アユナ
			EnKind.Ayuna to listOf("#86493c", "#fca9b8", "#59838d"),

			//ズガラ
			EnKind.Zagura to listOf("#fdde3d", "#ba1e29", "#297db2"),

			//ナンシー
			EnKind.Nancy to listOf("#bf632e", "#2dd6dd", "#ac1310"),

			//ダデオ
			EnKind.Dodeo to listOf("#466827", "#313838", "#fbda29"),

			//ソーラ
			EnKind.Solar to listOf("#4d4d46", "#c28f55", "#db4982"),

			//ロカ
			EnKind.Roka to listOf("#b89233", "#c43630", "#294695"),

			//ナナミ
			EnKind.Nanamin to listOf("#a1dfe6", "#dcbdf1", "#99ff99"),

			//ギリ
			EnKind.Giri to listOf("#88776a", "#d3cfc6", "#be2320"),

			//レイ
			EnKind.Ray to listOf("#cf9b38", "#53524a", "#bbdee0"),

			//エイリン
			EnKind.Airin to listOf("#79ccfc", "#fcaecd", "#fbea41")
		)

	}
}
