package game.engine.base

/**
 * One touch event for a scene: type is the MotionEvent action (0 = down), x and y are in design
 * units with the origin at the screen centre (see RenderView.onTouchEvent).
 */
class Touch(val type: Int, val x: Float, val y: Float)
