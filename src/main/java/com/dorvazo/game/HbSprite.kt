/*
 * Falling envelope: speed is per second, coin is its tap value.
 */
package com.dorvazo.game

import android.graphics.Bitmap
import game.engine.base.Sprite

class HbSprite(bmp: Bitmap, var speed: Float, val coin: Int) : Sprite(bmp) {

}
