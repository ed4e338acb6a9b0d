package com.garterex.ads

/**
 * Reports only whether the ad succeeded; no error detail is passed.
 */
interface IVideoCallbackJava {
    /**
     * 广告回调
     *
     * @param success 是否成功
     */
    fun callback(success: Boolean)
}
