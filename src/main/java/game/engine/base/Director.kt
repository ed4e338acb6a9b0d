/*
 * Runs the game frame by frame: mainLoop waits until the render view is ready, then builds the
 * virtual window and root matrix and launches the game, and later calls pass elapsed seconds to
 * updateAndDraw. There, queued actions run against the current scene, then the scene updates and
 * draws, and a scene flagged willDestroy is replaced by the one staged with replaceScene.
 */
package game.engine.base

import android.graphics.Canvas
import android.graphics.Matrix
import java.util.concurrent.ConcurrentLinkedQueue

class Director(val gameApp: IGameApp, val renderView: RenderView) {

    companion object{
        lateinit var instance: Director
    }

    init{
        instance = this
    }

    val screenMatrix = Matrix()

    lateinit var windowAdapter: WindowAdapter

    var devWidth = 1080f     //基准分辨率设置成1080*1920
    var devHeight = 1920f

    var curScene: Scene? = null
    var nextScene: Scene? = null

    val mainThreadEvent = ConcurrentLinkedQueue<(Scene)->Unit>()

    var paused = true

    var firstFrame = false

    var mLastTimeMs = System.currentTimeMillis()

    var inited = false

    fun initDirector(){

        //根据基准分辨率计算窗口参数
        val scale = renderView.realWidth / devWidth
        // Width is fitted exactly: a 540-pixel-wide view gives scale 0.5, so a 960-pixel height
        // yields halfHeight 960 and a visible range of -960..960 units, with height following the
        // view's aspect ratio.
        val halfHeight = renderView.realHeight / scale / 2f
        windowAdapter = WindowAdapter(
            -devWidth / 2f, devWidth / 2f, -halfHeight, halfHeight,
            scale, renderView.realWidth, renderView.realHeight,
            devWidth, devHeight
        )

        //根据窗口参数设置根矩阵（这个矩阵会设置在窗口的正中央）
        screenMatrix.setTranslate(windowAdapter.realWidth/2f, windowAdapter.realHeight/2f)
        // Translating first and then pre-scaling maps point (0,0) to the view centre and scales
        // dev units into pixels.
        screenMatrix.preScale(windowAdapter.scale, windowAdapter.scale)

        gameApp.launchGame()
        curScene?.onEnter()
    }

    fun mainLoop(canvas: Canvas){

        if(!inited){
            if(renderView.isReady){
                initDirector()
                inited = true
            }
            return
        }

        if(firstFrame){
            mLastTimeMs = System.currentTimeMillis()
            firstFrame = false
        }

        var now = System.currentTimeMillis()
        val dt = (now - mLastTimeMs) / 1000f
        mLastTimeMs = now
        updateAndDraw(dt, canvas)
    }

    private fun updateAndDraw(dt: Float, canvas: Canvas){

        // While paused, mainLoop still advances mLastTimeMs, so resuming does not produce one
        // large dt.
        if(paused) return

        if(curScene != null){
            while(!mainThreadEvent.isEmpty()){
                val currentScene = curScene!!
                val action = mainThreadEvent.poll()
                action.invoke(currentScene)
            }
        }

        curScene?.frameUpdate(dt, canvas)

        if(curScene != null && curScene!!.willDestroy){
            curScene = nextScene
            curScene?.onEnter()
            nextScene = null
        }
    }

    fun startScene(scene: Scene){
        curScene = scene
    }

    /**
     * Only stages the new scene; the switch happens in updateAndDraw once the current scene
     * reports willDestroy.
     */
    fun replaceScene(scene: Scene){
        curScene?.onExit()
        nextScene = scene
    }

    fun pause(){
        if(!paused){
            paused = true
        }
    }

    fun resume(){
        if(paused){
            paused = false
        }
    }

    fun stopEngine(){
        pause()
        curScene?.onExit()
    }

    fun addTouch(touch: Touch){
        curScene?.inputMgr?.addTouch(touch)
    }

}
