/*
 * Shared math helpers for degree and radian conversion, random numbers and clamping, plus a shared
 * matrix pool and a nine-float scratch array.
 */
package game.engine.base

import game.engine.base.pool.MatrixPool
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min

object CoreUtil {

    val matrixPool = MatrixPool()
    val tmpMatrixArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    val DEG_TO_RAD = (PI / 180).toFloat()
    val RAD_TO_DEG = (180 / PI).toFloat()

    fun toRad(degrees: Float): Float{
        return DEG_TO_RAD * degrees
    }

    fun toDegrees(rad: Float): Float{
        return RAD_TO_DEG * rad
    }

    fun randomFloat(min: Float, max: Float): Float{
        return Math.random().toFloat() * (max - min) + min
    }

    /**
     * Both bounds are inclusive: min 1 and max 3 give a range of 3, and Math.random() below 1
     * times 3 truncates to 0..2, so the result is 1..3.
     */
    fun randomInt(min: Int, max: Int): Int{
        val range = max - min + 1
        return (Math.random() * range).toInt() + min
    }

    fun clampInt(value: Int, left: Int, right: Int): Int{
        return min(max(left, value), right)
    }

    fun clamp01(value: Float): Float{
        return min(max(0f, value), 1f)
    }
}
