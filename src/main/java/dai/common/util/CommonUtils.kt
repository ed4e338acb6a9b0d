package dai.common.util

import com.garterex.tools.GUtils

/**
 * The number helpers under their common name; GUtils holds them.
 */
object CommonUtils {
    fun randomInt(min: Int, max: Int): Int = GUtils.randomInt(min, max)

    fun clampInt(value: Int, left: Int, right: Int): Int = GUtils.clampInt(value, left, right)

    fun clamp01(value: Float): Float = GUtils.clamp01(value)
}
