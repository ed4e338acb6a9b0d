/*
 * Six distinct integer constants, numbered 1 to 6.
 */
package com.garterex.tools

object IntentValue {
    const val Int_Resident = 1
    const val Int_BuShu = 2
    const val Int_Hby = 3
    const val Int_ChiFan = 4
    const val Int_Sign = 5
    const val Int_ZhuanPan = 6
}
