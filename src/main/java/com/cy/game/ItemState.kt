/*
 * Maps each tile state to its background drawable. A resId of 0 clears the background when Item's
 * state setter applies it.
 */
package com.cy.game

import com.garterex.R

enum class ItemState(val resId: Int) {
    InvalidBg(0),
    DefaultContentBg(R.drawable.yh_wordnode_yellow),
    WaitFillBg(0),
    DefaultSelRegionBg(R.drawable.yh_wordnode_white),
    ContentFillBg(R.drawable.yh_wordnode_white),
    FillRight(R.drawable.yh_wordnode_green)
}
