/*
 * Turns raw JSON response strings into typed model objects. Most functions pair the string with a
 * matching parser from DiaApiModelParser and hand both to DiaApiResult.parse, which yields a
 * nullable DiaApiResult around the typed payload. Two functions skip that wrapper: the product
 * list is read straight from a top-level "items" array inside its own try/catch, and the notice
 * goes directly to Notice.parse. The nested data classes bundle payloads made of several values.
 * The functions share no state, so they can be called in any order.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * The private constructor means nothing can create an instance, so every entry point is reached
 * through the companion, for example DiaApiModel.parseGetInfoMicResult(json).
 */
class DiaApiModel private constructor() {
    companion object {
        /**
         * Each parse function in this pattern adds nothing beyond choosing the parser, so a parse
         * result's shape changes only in DiaApiModelParser or in DiaApiResult.parse.
         */
        fun parseGetUserInfoPropertyResult(jsonString: String): DiaApiResult<UserProperty>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.userPropertyParser)

        fun parseGetUserInfoCarryStatusResult(jsonString: String): DiaApiResult<List<Mic>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.userCarryStatusParser)

        fun parseGetListMicResult(jsonString: String): DiaApiResult<ListMic>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.listMicParser)

        fun parseGetInfoMicResult(jsonString: String): DiaApiResult<GetInfoMicResult>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.infoMicParser)

        fun parseGetInfoMicCommemorativePhotoResult(jsonString: String): DiaApiResult<List<CommemorativePhoto>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.infoMicCommemorativePhotoParser)

        fun parseGetFollowPropertyMicResult(jsonString: String): DiaApiResult<List<Mic>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.followPropertyMicParser)

        fun parseGetRouteHistoryMicResult(jsonString: String): DiaApiResult<List<Route>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.routeHistoryMicParser)

        fun parseGetRankingStatResult(jsonString: String): DiaApiResult<GetRankingStatResult>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.rankingStatParser)

        fun parsePostActionMicResult(jsonString: String): DiaApiResult<PostActionMicResult>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.postActionMicParser)

        fun parseGetListPhotoResult(jsonString: String): DiaApiResult<List<Photo>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.listPhotoParser)

        fun parseGetMicairDataResult(jsonString: String): DiaApiResult<List<MicAir>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.micairDataParser)

        fun parsePostAuthUserResult(jsonString: String): DiaApiResult<String>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.postAuthUserParser)

        fun parsePostInfoMicResult(jsonString: String): DiaApiResult<Mic>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.postInfoMicParser)

        fun parseGetSharedPhotoPublicResult(jsonString: String): DiaApiResult<String>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.sharedPhotoPublicParser)

        fun parsePostReceiptIapResult(jsonString: String): DiaApiResult<List<AddPoint>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.postReceiptIapParser)

        fun parseGetPointMyselfUserResult(jsonString: String): DiaApiResult<Point>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.pointMyselfUserParser)

        fun parsePutPointMyselfUserV1(jsonString: String): DiaApiResult<RemainingPoint>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.putPointMyselfUserV1Parser)

        /**
         * This function and the next parse a flyer-list response with two different parsers,
         * producing Sandwichman or Concierge lists, so the caller must choose the function that
         * matches the response it holds.
         */
        fun parseGetListArticleFlyerResultAsSandwichman(jsonString: String): DiaApiResult<List<Sandwichman>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.listArticleFlyerSandwichmanParser)

        fun parseGetListArticleFlyerResultAsConcierge(jsonString: String): DiaApiResult<List<Concierge>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.listArticleFlyerConciergeParser)

        fun parsePostArticleFlyerV1(jsonString: String): DiaApiResult<ArticleInfo>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.postArticleFlyerV1Parser)

        fun parseGetListScheduleArticleFlyerV1(jsonString: String): DiaApiResult<List<Schedule>>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.listScheduleArticleFlyerV1Parser)

        fun parseGetScheduleArticleFlyerResult(jsonString: String): DiaApiResult<Schedule>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.scheduleArticleFlyerParser)

        fun parseGetArticleFlyerResult(jsonString: String): DiaApiResult<Article>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.articleFlyerParser)

        fun parseGetPointArticleFlyerResult(jsonString: String): DiaApiResult<GetPointArticleFlyerResult>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.pointArticleFlyerParser)

        // Returns null when the response can't be parsed.
        fun parseGetAndroidProductIapResult(jsonString: String): List<ProductIap>? = try {
            // getJSONArray throws if "items" is missing or is not an array, and JSONObject throws
            // on malformed text, so both cases reach the catch below. Each element is parsed in
            // index order, keeping the list in the server's order.
            JSONObject(jsonString).getJSONArray("items").map { array, index -> ProductIap.parse(array.getJSONObject(index)) }
        } catch (e: Exception) {
            // The error is only printed, so callers see nothing but the null return and cannot
            // tell a malformed response from a missing "items" key.
            e.printStackTrace()
            null
        }

        fun parsePostCmemMicResult(jsonString: String): DiaApiResult<PostCmemMicResult>? =
            DiaApiResult.parse(jsonString, DiaApiModelParser.postCmemMicParser)

        /**
         * This function has no try/catch, so an exception thrown by the JSONObject constructor on
         * malformed text propagates to the caller rather than becoming null.
         */
        fun parseGetNoticeDataResult(jsonString: String): Notice? =
            Notice.parse(JSONObject(jsonString))

        /**
         * These data classes carry results that hold more than one value; the parsers named above
         * build them and wrap them in DiaApiResult.
         */
        data class GetInfoMicResult(val owner: OwnerInfo, val mic: Mic)
        data class GetRankingStatResult(val my: MyRank, val rankList: List<RankData>)
        /**
         * Pairs a String-to-String map with the list of Mic objects, so both come back from a
         * single parse call.
         */
        data class PostActionMicResult(val routeUuidAssociation: Map<String, String>, val micList: List<Mic>)
        data class GetPointArticleFlyerResult(val scheduleUuid: String, val articleInfo: ArticleInfo)
        /**
         * All three identifiers are plain Strings, so callers must keep them in this order when
         * reading them by position.
         */
        data class PostCmemMicResult(val uploadUuid: String, val photoUuid: String, val cmemUuid: String)
    }
}
