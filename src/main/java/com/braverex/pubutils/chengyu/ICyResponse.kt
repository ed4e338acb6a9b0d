package com.braverex.pubutils.chengyu

interface ICyResponse {
    /**
     * cyInfo is always null when success is false.
     */
    fun onGetInfo(success: Boolean, cyInfo: CyInfo?)
}
