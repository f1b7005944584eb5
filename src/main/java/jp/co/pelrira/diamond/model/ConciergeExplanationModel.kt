/*
 * Holds a concierge message id, pose image id and optional highlight ids, plus derived emptiness
 * checks.
 */
package jp.co.pelrira.diamond.model

import jp.co.pelrira.diamond.DiaApplication

data class ConciergeExplanationModel(
    val messageId: Int = -1,
    val imageId: Int = -1,
    val highLight: List<Int>? = null
) {
    // Callers read these names; the constructor takes the names most callers pass.
    val msgRid: Int get() = messageId
    val poseRid: Int get() = imageId
    val highLightRids: List<Int>? get() = highLight
    /**
     * JvmName avoids a JVM signature clash with the getters the properties already generate.
     */
    @JvmName("getMsgRidFn") fun getMsgRid() = msgRid
    @JvmName("getPoseRidFn") fun getPoseRid() = poseRid
    @JvmName("getHighLightRidsFn") fun getHighLightRids() = highLightRids
    @JvmName("isHighLightFn") fun isHighLight() = isHighLight
    @JvmName("isMsgEmptyFn") fun isMsgEmpty() = isMsgEmpty

    val isHighLight: Boolean get() = highLightRids?.isNotEmpty() ?: false

    /**
     * Ids of zero or below count as empty with no lookup; other ids are resolved through
     * DiaApplication.instance, which must already exist.
     */
    val isMsgEmpty: Boolean
        get() = msgRid <= 0 || DiaApplication.instance.applicationContext
            .getString(msgRid).isEmpty()
}
