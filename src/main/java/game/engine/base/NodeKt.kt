@file:JvmName("NodeKt")

package game.engine.base

/**
 * Each depth level adds a "--" prefix. Each node gets one line, and children follow in current
 * list order.
 */
fun Node.show_scene_graph(depth: Int = 0): String {
    var szStr = StringBuilder()
    for (t in 0 until depth) {
        szStr.append("--")
    }
    szStr.append("nodeId:${this.nodeId},z:${this.zorder}\n")
    this.children?.forEach {
        szStr.append(it.show_scene_graph(depth + 1))
    }
    return szStr.toString()
}
