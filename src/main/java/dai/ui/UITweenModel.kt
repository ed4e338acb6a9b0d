/*
 * Drives a frame loop for the tween manager: startLoop launches a background coroutine that
 * measures the time between passes, hands the elapsed seconds to tweenManager.update on the main
 * thread, then waits out the rest of a 16 ms frame. The loop keeps going while running is true;
 * onCleared clears that flag and releases the manager.
 */
package dai.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UITweenModel : ViewModel() {
    val tweenManager = UITweenManager()
    var frameCount = 0
    var running = true
    var lastTimeMs: Long = -1L

    fun startLoop() {
        viewModelScope.launch {
            launch(Dispatchers.Default) {
                while (running) {
                    val nowMs = System.currentTimeMillis()
                    // The first pass only records the timestamp, since lastTimeMs starts at -1, so
                    // the first update gets a real interval.
                    if (lastTimeMs > 0L) {
                        // If 20 ms passed since the last pass, dt is 0.02 seconds.
                        val dt = (nowMs - lastTimeMs).toFloat() / 1000f
                        lastTimeMs = nowMs
                        // The registered tweens are updated on the main thread
                        withContext(Dispatchers.Main) {
                            tweenManager.update(dt)
                        }
                        val elapsed = System.currentTimeMillis() - nowMs
                        // ~60fps
                        if (elapsed < 16) {
                            delay(16 - elapsed)
                        }
                    } else {
                        lastTimeMs = nowMs
                    }
                    frameCount++
                }
            }
        }
    }

    override fun onCleared() {
        running = false
        tweenManager.release()
        super.onCleared()
    }
}
