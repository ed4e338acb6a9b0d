/*
 * Callback that receives the success flag and info from an info request.
 */
package com.braverex.pubutils.chengyu

import com.cy.game.CyInfo

interface ICyResponse {
    fun onGetInfo(success: Boolean, cyInfo: CyInfo?)
}
