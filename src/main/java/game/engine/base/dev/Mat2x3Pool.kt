/*
 * A Pool of Mat2x3 whose create builds each new matrix with the no-argument constructor.
 */
package game.engine.base.dev

import game.engine.base.Pool

class Mat2x3Pool : Pool<Mat2x3>() {
    override fun create(): Mat2x3 {
        return Mat2x3()
    }
}
