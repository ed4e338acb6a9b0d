/*
 * Loads asset files into a SoundPool and keeps each returned sound ID in cache, keyed by asset
 * path. Construction reads assets through Director.instance, which must already be set up.
 */
package game.engine.base

import android.content.res.AssetManager
import android.media.AudioAttributes
import android.media.SoundPool

class SoundManager {
    val assetManager: AssetManager
    val soundPool: SoundPool
    val cache = HashMap<String, Int>()
    init {
        assetManager = Director.instance.gameApp.activity.resources.assets
        soundPool = SoundPool.Builder()
            .setMaxStreams(5)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build()
    }

    fun loadSound(fp: String) {
        val afd = assetManager.openFd(fp)
        val sound = soundPool.load(afd, 1)
        afd.close()
        // Reloading a path replaces its cached ID without unloading the older sound.
        cache[fp] = sound
    }

    // Playback is currently disabled; loaded sounds are never played.
    fun playSound(key: String, loop: Boolean = false) {
    }

    fun release() {
        soundPool.release()
    }
}
