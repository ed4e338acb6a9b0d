/*
 * Runs an action on frame time, first after delay seconds and then every duration seconds, passing
 * a zero-based call index, and sets completed after count calls.
 */
package game.engine.base

class FrameFunc(
    val delay: Float,
    val count: Int,
    var duration: Float,
    var action: (index: Int) -> Unit) {

    var elapseTime = 0.0f

    var executedCount = 0

    var started = false

    var completed = false

    fun execute(dt: Float) {
        elapseTime += dt
        if(started){
            if(elapseTime >= duration){
                action(executedCount)
                // Resetting to zero drops any overshoot, so frame jitter slightly delays later
                // calls.
                elapseTime = 0f
                checkEnd()
            }
        }else{
            if(elapseTime >= delay){
                started = true
                action(executedCount)
                elapseTime = 0f
                checkEnd()
            }
        }
    }

    private fun checkEnd(){
        executedCount ++
        if(executedCount >= count){
            completed = true
        }
    }
}
