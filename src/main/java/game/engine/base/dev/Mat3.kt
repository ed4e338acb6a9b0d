/*
 * Mat3 holds a 3x3 float matrix in column-major order in m0..m8 and serves as a 2D transform whose
 * bottom row is 0, 0, 1 when built by identity or loadTRS. Each instance method mutates and
 * returns this so calls chain. The companion multiply works on a fresh Mat3 and leaves its inputs
 * unchanged. multiply and inverse compute all results into locals before storing them, and they
 * carry the full third row through the arithmetic.
 */
package game.engine.base.dev

import game.engine.base.CoreUtil
import kotlin.math.cos
import kotlin.math.sin

/*
* Mat3 3x3矩阵采用列主序 Mk表示矩阵分量
* [
*   M0, M3, M6,
*   M1, M4, M7,
*   M2, M5, M8
* ]
*  逻辑上等同于2x3矩阵
*  [
*     M0, M3, M6,
*     M1, M4, M7
*  ]
*  各变换对应的分量
*  scale(x, y)
*    M0[sx] M4[sy]
*  translate(x, y)
*    M6[tx] M7[ty]
*  rotate()
*    M0 M1 M3 M4分量
* */
class Mat3(m0:Float = 1f, m1:Float = 0f, m2:Float = 0f,
           m3:Float = 0f, m4:Float = 1f, m5:Float = 0f,
           m6:Float = 0f, m7:Float = 0f, m8:Float = 1f) {

    /**
     * Column-major storage: m0, m1, m2 form the first column, m6, m7 the translation, and m2, m5,
     * m8 the bottom row.
     */
    var m0:Float;
    var m1:Float;
    var m2:Float;
    var m3:Float;
    var m4:Float;
    var m5:Float;
    var m6:Float;
    var m7:Float;
    var m8:Float;

    init {
        this.m0 = m0
        this.m1 = m1
        this.m2 = m2
        this.m3 = m3
        this.m4 = m4
        this.m5 = m5
        this.m6 = m6
        this.m7 = m7
        this.m8 = m8
    }

    fun copyFrom(mat:Mat3): Mat3 {
        this.m0 = mat.m0
        this.m1 = mat.m1
        this.m2 = mat.m2
        this.m3 = mat.m3
        this.m4 = mat.m4
        this.m5 = mat.m5
        this.m6 = mat.m6
        this.m7 = mat.m7
        this.m8 = mat.m8
        return this
    }

    fun identity():Mat3 {
         m0 = 1f
         m1 = 0f
         m2 = 0f
         m3 = 0f
         m4 = 1f
         m5 = 0f
         m6 = 0f
         m7 = 0f
         m8 = 1f
         return this
    }

    /**
     * Sets this to this * rhs, with rhs applied to a point first. Local mRC means row R, column C,
     * the dot product of row R of this with column C of rhs; all are computed before being stored,
     * so rhs may be this.
     */
    fun multiply(rhs:Mat3):Mat3 {
        val m00 = m0 * rhs.m0 + m3 * rhs.m1 + m6 * rhs.m2
        val m10 = m1 * rhs.m0 + m4 * rhs.m1 + m7 * rhs.m2
        val m20 = m2 * rhs.m0 + m5 * rhs.m1 + m8 * rhs.m2

        val m01 = m0 * rhs.m3 + m3 * rhs.m4 + m6 * rhs.m5
        val m11 = m1 * rhs.m3 + m4 * rhs.m4 + m7 * rhs.m5
        val m21 = m2 * rhs.m3 + m5 * rhs.m4 + m8 * rhs.m5

        val m02 = m0 * rhs.m6 + m3 * rhs.m7 + m6 * rhs.m8
        val m12 = m1 * rhs.m6 + m4 * rhs.m7 + m7 * rhs.m8
        val m22 = m2 * rhs.m6 + m5 * rhs.m7 + m8 * rhs.m8
        
        this.m0 = m00
        this.m1 = m10
        this.m2 = m20
        this.m3 = m01
        this.m4 = m11
        this.m5 = m21
        this.m6 = m02
        this.m7 = m12
        this.m8 = m22
        return this
    }

    /**
     * Inverts in place with cofactors: t00, t01 and t02 belong to the first column, det is
     * expanded along m0, m1, m2, and each output is a cofactor divided by det. Example: a
     * translation with m6=3, m7=5 gives t02 = -3 and det = 1 and ends with m6=-3, m7=-5; only an
     * exact 0 determinant throws.
     */
    fun inverse():Mat3 {
        // These locals shadow the fields, so later formulas keep reading the original values after
        // the fields are overwritten.
        val m0 = m0
        val m1 = m1
        val m2 = m2
        val m3 = m3
        val m4 = m4
        val m5 = m5
        val m6 = m6
        val m7 = m7
        val m8 = m8

        val t00 = m8 * m4 - m5 * m7
        val t01 = -m8 * m3 + m5 * m6
        val t02 = m7 * m3 - m4 * m6
        val det = m0 * t00 + m1 * t01 + m2 * t02
        if(det == 0f) {
            throw RuntimeException("矩阵行列式为0,不存在逆矩阵.")
        }
        val invertDet = 1f / det

        this.m0 = t00 * invertDet
        this.m1 = (-m8 * m1 + m2 * m7) * invertDet
        this.m2 = (m5 * m1 - m2 * m4) * invertDet
        this.m3 = t01 * invertDet
        this.m4 = (m8 * m0 - m2 * m6) * invertDet
        this.m5 = (-m5 * m0 + m2 * m3) * invertDet
        this.m6 = t02 * invertDet
        this.m7 = (-m7 * m0 + m6 * m1) * invertDet
        this.m8 = (m4 * m0 - m1 * m3) * invertDet
        return this
    }

    /**
     * Builds translate * rotate * scale in the same layout as Mat2x3.loadTRS, with m2, m5 = 0 and
     * m8 = 1 keeping the affine bottom row. For x=10, y=0, degrees=90, sx=2, sy=3, m1 becomes 2
     * and m3 becomes -3 while m0 and m4 are only near 0 in float, so (1, 0) maps to about (10, 2).
     */
    fun loadTRS(x:Float, y:Float, degrees:Float, sx:Float, sy:Float):Mat3 {
        val rad = CoreUtil.toRad(degrees)
        val cos = cos(rad).toFloat()
        val sin = sin(rad).toFloat()

        // cos * sx,sin * sx
        // -sin * sy,cos * sy
        this.m0 = cos * sx
        this.m1 = sin * sx
        this.m2 = 0f
        this.m3 = -sin * sy
        this.m4 = cos * sy
        this.m5 = 0f
        this.m6 = x
        this.m7 = y
        this.m8 = 1f

        return this
    }

    companion object {
        /**
         * Returns lhs * rhs in a newly allocated Mat3, so neither argument changes.
         */
        fun multiply(lhs:Mat3, rhs:Mat3):Mat3 {
            return Mat3().copyFrom(lhs).multiply(rhs)
        }
    }

}

/**
 * Prints the three rows, so m0, m3, m6 form the top line.
 */
fun Mat3.debug_string(): String {
    return StringBuilder().apply {
        appendLine("| ${this@debug_string.m0},${this@debug_string.m3},${this@debug_string.m6} |")
        appendLine("| ${this@debug_string.m1},${this@debug_string.m4},${this@debug_string.m7} |")
        appendLine("| ${this@debug_string.m2},${this@debug_string.m5},${this@debug_string.m8} |")
    }.toString()
}
