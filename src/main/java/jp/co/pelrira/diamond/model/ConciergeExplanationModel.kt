package jp.co.pelrira.diamond.model

import jp.co.pelrira.diamond.DiaApplication

data class ConciergeExplanationModel(
    val msgRid: Int,
    val poseRid: Int,
    val highLightRids: List<Int>?
) {
    val isHighLight: Boolean get() = highLightRids?.isNotEmpty() ?: false

    /**
     * Ids of zero or below count as empty without a lookup; otherwise the string is resolved on
     * every read.
     */
    val isMsgEmpty: Boolean
        get() = msgRid <= 0 || DiaApplication.instance.applicationContext
            .getString(msgRid).isEmpty()
}
