/*
 * Gathers the response parsers under one object so the model can reach each one by a property
 * name. Every property only forwards a parser by reference; this object keeps no state and does no
 * parsing itself. The property names follow the API calls, while the referenced names follow the
 * result types, so the two sides often differ.
 */
package jp.co.pelrira.diamond.model

/**
 * The parser of each API answer, by the name DiaApiModel reads it.
 */
internal object DiaApiModelParser {
    /**
     * As with any Kotlin object, these properties are assigned once, on the first access to
     * DiaApiModelParser.
     */
    val userPropertyParser = ParseGetUserInfoPropertyResultLambda
    val userCarryStatusParser = ParseGetUserInfoCarryStatusResultLambda
    val listMicParser = ListMicParser
    val infoMicParser = InfoMicResultParser
    val infoMicCommemorativePhotoParser = CommemorativePhotoListParser
    val followPropertyMicParser = FollowPropertyMicListParser
    val routeHistoryMicParser = ParseGetRouteHistoryMicResultLambda
    val rankingStatParser = ParseGetRankingStatResultLambda
    val postActionMicParser = ParsePostActionMicResultLambda
    val listPhotoParser = PhotoListParser
    val micairDataParser = ParseGetMicairDataResultLambda
    val postAuthUserParser = AuthUserUuidParser
    val postInfoMicParser = MicInfoParser
    val sharedPhotoPublicParser = ParseGetSharedPhotoPublicResultLambda
    val postReceiptIapParser = ReceiptIapResultParser
    val pointMyselfUserParser = ParseGetPointMyselfUserResultLambda
    val putPointMyselfUserV1Parser = PutPointMyselfUserParser
    val listArticleFlyerSandwichmanParser = SandwichmanListParser
    val listArticleFlyerConciergeParser = ConciergeListParser
    val postArticleFlyerV1Parser = ArticleInfoParser
    val listScheduleArticleFlyerV1Parser = ScheduleListParser
    val scheduleArticleFlyerParser = ParseGetScheduleArticleFlyerResultLambda
    val articleFlyerParser = ArticleFlyerResultParser
    val pointArticleFlyerParser = ParseGetPointArticleFlyerResultLambda
    val postCmemMicParser = CmemMicResultParser
}
