/*
 * Mat2x3 stores a 2D affine transform as six mutable floats in column-major order: (a, b) and (c,
 * d) are the two basis columns and (e, f) is the translation, so a point maps to (a*x + c*y + e,
 * b*x + d*y + f). The load methods overwrite every field with a single transform. multiply,
 * multiplyBy and inverse rewrite the matrix in place, and most methods return this so calls can be
 * chained.
 */
package game.engine.base.dev

import game.engine.base.CoreUtil
import kotlin.math.cos
import kotlin.math.sin

class Mat2x3(
    var a: Float = 1f, var b: Float = 0f,
    var c: Float = 0f, var d: Float = 1f,
    var e: Float = 0f, var f: Float = 0f
) {
    fun identity():Mat2x3 {
        this.a = 1f; this.b = 0f
        this.c = 0f; this.d = 1f
        this.e = 0f; this.f = 0f
        return this
    }

    fun loadTransform(x:Float, y:Float):Mat2x3 {
        this.a = 1f; this.b = 0f
        this.c = 0f; this.d = 1f
        this.e = x;  this.f = y
        return this
    }

    /**
     * With b = sin and c = -sin, 90 degrees sends (1, 0) to (0, 1); the angle is converted by
     * CoreUtil.toRad before cos and sin are taken.
     */
    fun loadRotate(degrees:Float):Mat2x3 {
        val rad = CoreUtil.toRad(degrees)
        val cos = cos(rad).toFloat()
        val sin = sin(rad).toFloat()
        this.a = cos;  this.b = sin
        this.c = -sin; this.d = cos
        this.e = 0f;   this.f = 0f
        return this
    }

    fun loadScale(sx:Float, sy:Float):Mat2x3 {
        this.a = sx; this.b = 0f
        this.c = 0f; this.d = sy
        this.e = 0f; this.f = 0f
        return this
    }

    /**
     * Fills in translate * rotate * scale in one step by scaling the first rotation column by sx
     * and the second by sy; for x=5, y=0, degrees=0, sx=2, sy=3 it gives a=2, d=3, e=5, so (1, 1)
     * maps to (7, 3).
     */
    fun loadTRS(x:Float, y:Float, degrees:Float, sx:Float, sy:Float):Mat2x3 {
        val rad = CoreUtil.toRad(degrees)
        val cos = cos(rad).toFloat()
        val sin = sin(rad).toFloat()
        this.a = cos * sx
        this.b = sin * sx
        this.c = -sin * sy
        this.d = cos * sy
        this.e = x
        this.f = y
        return this
    }

    /**
     * Inverts in place through the determinant a*d - b*c, and the new translation is the old one
     * mapped through the inverse linear part and negated; only an exact 0 throws. Example: a=2,
     * d=4, e=6, f=8 gives det 8 and a=0.5, d=0.25, e=-3, f=-2, which maps (6, 8) back to (0, 0).
     */
    fun inverse():Mat2x3 {
        // All six fields are copied first because each output needs original values that the
        // assignments below overwrite.
        val ma = a
        val mb = b
        val mc = c
        val md = d
        val me = e
        val mf = f
        val t1 = md * 1f
        val t2 = mc * -1f
        val t3 = -(md * me - mc * mf)
        val det = ma * t1 + mb * t2
        if (det == 0f) {
            throw RuntimeException("矩阵行列式为0,不存在逆矩阵.")
        }
        val invertDet = 1f / det
        a = t1 * invertDet
        b = -mb * invertDet
        c = t2 * invertDet
        d = ma * 1f * invertDet
        e = t3 * invertDet
        f = -(ma * mf - mb * me) * invertDet
        return this
    }

    fun copyFrom(other:Mat2x3):Mat2x3 {
        a = other.a
        b = other.b
        c = other.c
        d = other.d
        e = other.e
        f = other.f
        return this
    }

    /**
     * Sets this to this * rhs, so a point is moved by rhs first and then by the old this; every
     * input is read into locals before any write, so passing this itself yields the square.
     */
    fun multiply(rhs:Mat2x3):Mat2x3 {
        val ma = a
        val mb = b
        val mc = c
        val md = d
        val me = e
        val mf = f
        val rhsa = rhs.a
        val rhsb = rhs.b
        val rhsc = rhs.c
        val rhsd = rhs.d
        val rhse = rhs.e
        val rhsf = rhs.f

        //                            a      b      0
        //                        *   c      d      0
        //                            e      f      1
        // a      b      0
        // c      d      0
        // a*e+c*f+e b*e+d*f+f 1
        a = ma * rhsa + mc * rhsb
        b = mb * rhsa + md * rhsb
        c = ma * rhsc + mc * rhsd
        d = mb * rhsc + md * rhsd
        e = ma * rhse + mc * rhsf + me
        f = mb * rhse + md * rhsf + mf
        return this
    }

    /**
     * Sets this to lhs * P, where P is given by its six components in a..f order, and returns
     * nothing; lhs is read during the writes, so the result equals lhs * P only when lhs is a
     * different instance.
     */
    fun multiplyBy(lhs:Mat2x3, pa:Float, pb:Float, pc:Float, pd:Float, pe:Float, pf:Float) {
        //                              a      b      0
        //                        *     c      d      0
        //                              e      f      1
        // ma      mb      0
        // mc      md      0
        // a*e+c*f+e b*e+d*f+f  1
        a = lhs.a * pa + lhs.c * pb
        b = lhs.b * pa + lhs.d * pb
        c = lhs.a * pc + lhs.c * pd
        d = lhs.b * pc + lhs.d * pd
        e = lhs.a * pe + lhs.c * pf + lhs.e
        f = lhs.b * pe + lhs.d * pf + lhs.f
    }

    companion object {
        /**
         * A single Mat2x3Pool held on the companion, so every caller reaches the same instance.
         */
        val pool = Mat2x3Pool()
    }


}

/**
 * Prints the two rows, so the column-major fields appear as a, c, e on top and b, d, f below.
 */
fun Mat2x3.debug_string():String {
    return StringBuilder().apply {
        appendLine("| ${this@debug_string.a},${this@debug_string.c},${this@debug_string.e} |")
        appendLine("| ${this@debug_string.b},${this@debug_string.d},${this@debug_string.f} |")
    }.toString()
}
