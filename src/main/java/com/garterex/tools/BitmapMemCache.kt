package com.garterex.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.garterex.AppUtil

/**
 * Decoded resource bitmaps, kept by resource id so each image is decoded once.
 */
object BitmapMemCache {
    private val cache = HashMap<Int, Bitmap>()

    fun getBitmap(resId: Int): Bitmap =
        cache.getOrPut(resId) { BitmapFactory.decodeResource(AppUtil.app.resources, resId) }

    fun initBitmap(resId: Int): Bitmap = getBitmap(resId)
}
