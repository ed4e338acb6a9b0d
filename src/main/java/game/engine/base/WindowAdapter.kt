package game.engine.base

/**
 * This is a plain holder. The scale and the min/max bounds are passed in, not derived here from
 * the canvas sizes.
 */
class WindowAdapter(
    val minX: Float,  //最小x坐标  real window min x coordinate
    val maxX: Float,  //最大X坐标  real window max x coordinate
    val minY: Float,  //最小Y坐标  real window min y coordinate
    val maxY: Float,  //最大Y坐标  real window max y coordinate
    val scale: Float, //缩放
    val realWidth: Float, //  真实的画布宽度   real canvas  width
    val realHeight: Float, //真实的画布高度   real canvas  height
    val devWidth: Float, //设计的画布宽度       design canvas  width
    val devHeight: Float //设计的画布高度       design canvas  height
) {

}
