package com.braverex.pubutils.zhuanpan

interface IZpResponse {
    fun onGetInfo(success: Boolean, zpInfo: ZhuanPanInfo)
}
