/*
 * Single callback reporting whether the info request succeeded, with the info object.
 */
package com.braverex.pubutils.zhuanpan

import com.zp.game.ZhuanPanInfo

interface IZpResponse {
    fun onGetInfo(success: Boolean, zpInfo: ZhuanPanInfo?)
}
