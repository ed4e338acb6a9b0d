/*
 * Supplies a fresh Matrix whenever the generic Pool needs a new instance.
 */
package game.engine.base.pool

import android.graphics.Matrix
import game.engine.base.Pool

class MatrixPool : Pool<Matrix>() {

    override fun create(): Matrix {
        return Matrix()
    }
}
