/*
 * Base screen for a game: initView takes the RenderView from the layout and wraps it in a
 * Director, with this activity as the game app. Lifecycle callbacks pause, resume and stop that
 * director. Subclasses supply launchGame and showResult.
 */
package game.engine.base

import android.app.Activity
import com.garterex.R
import com.garterex.base.BaseActivity

abstract class GameActivity : BaseActivity(), IGameApp {

    lateinit var renderView: RenderView

    lateinit var director: Director

    override val activity: Activity get() = this

    override fun initView() {
        renderView = findViewById(R.id.renderView)
        director = Director(this, renderView)
    }

    override fun initData() {
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_renderview
    }

    override fun onPause() {
        super.onPause()
        director.pause()
    }

    override fun onResume() {
        super.onResume()
        director.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        director.stopEngine()
    }
}
