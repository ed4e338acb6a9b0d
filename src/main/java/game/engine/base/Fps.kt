/*
 * Global counters for frame count, elapsed time and computed frames per second.
 */
package game.engine.base

object Fps{

    var frameCount = 0

    var elapsed = 0.0f

    var fps = 0
}
