/*
 * A scene-graph tree in which each node carries a position, rotation, scale and z-order, and owns
 * a lazily created list of children. Rendering walks the tree depth-first: draw composes each
 * node's finalMatrix from the matrix its parent hands down, calls onDraw, then draws the children
 * sorted by zorder. worldMatrix is rebuilt separately on demand by recursing up the parent chain,
 * and is used for coordinate conversions. Removal happens in two phases: removeFromParent or
 * removeChild only sets willDestroy on a subtree, and a later removeDiedChildren pass unlinks
 * those nodes and calls onRelease, children first.
 */
package game.engine.base

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF

/**
 * 场景图的基本元素
 */
open class Node @JvmOverloads constructor(
        var x: Float = 0f,
        var y: Float = 0f,
        var degrees: Float = 0f,
        ax: Float = 0.5f,
        ay: Float = 0.5f,
        var sx: Float = 1f,
        var sy: Float = 1f,
        var zorder: Int = 0
) : Comparable<Node> {
    /**
     * Shared counter for every Node. genNodeId increments it before returning, so the first node
     * gets id 1.
     */
    companion object {
        var nodeGlobalId: Int = 0
        fun genNodeId(): Int {
            nodeGlobalId += 1
            return nodeGlobalId
        }

        /**
         * 将世界坐标转换成相对于父结点的相对坐标
         * @param parentNode 父结点
         * @param worldPos 在世界中的坐标
         */
        fun transformWorldParentToLocalPos(parentNode: Node, worldPos: Vec2): Vec2 {
            // 计算父结点的世界矩阵.
            parentNode.updateWorldMatrix()
            // The inverse maps world points back into the parent's space. For example, a parent
            // with x=100, y=50 under an identity root maps world (110,60) to local (10,10).
            val invertMatrix = Matrix()
            // 矩阵求逆
            parentNode.worldMatrix.invert(invertMatrix)

            val tmpArray = floatArrayOf(worldPos.x, worldPos.y)
            // 用逆矩阵变换该点
            invertMatrix.mapPoints(tmpArray)

            return Vec2(tmpArray[0], tmpArray[1])
        }

        /**
         * 将一个相对于父结点坐标系的区域映射到一个新的表示为轴对称矩形的区域
         * @param parentNode 父结点
         * @param localRect 父结点坐标系内的的矩形
         */
        fun transformLocalRectToWorldRect(parentNode: Node, localRect: RectF): RectF {
            // mapRect stores the axis-aligned bounds of the transformed rectangle. Under any
            // rotation that is not a multiple of 90 degrees, the result is larger than the source
            // rect.
            parentNode.updateWorldMatrix()
            val worldRect = RectF()
            // 用父结点的世界矩阵映射 localRect，结果存入 worldRect
            parentNode.worldMatrix.mapRect(worldRect, localRect)
            return worldRect
        }
    }

    /**
     * Changing ax or ay only raises verticeDirty. Neither value enters the matrices built in this
     * class.
     */
    var ax: Float = ax
        set(value) {
            field = value
            verticeDirty = true
        }
    var ay: Float = ay
        set(value) {
            field = value
            verticeDirty = true
        }
    var tag: Int = -1
    var willDestroy = false
    var verticeDirty = false

    var parent: Node? = null
    open var children: ArrayList<Node>? = null

    val nodeId = genNodeId()

    // 在渲染的过程中更新
    val finalMatrix = Matrix()

    // 世界变换矩阵
    val worldMatrix = Matrix()

    var visible: Boolean = true

    /**
     * The children list is created on the first add. Adding the same child twice puts it in the
     * list twice.
     */
    fun addChild(child: Node) {
        child.parent = this
        if (children == null) {
            children = ArrayList()
        }
        children!!.add(child)
    }

    /**
     * The child stays in the list until the next removeDiedChildren pass. Its descendants are
     * marked through removeFromParent.
     */
    fun removeChild(child: Node) {
        child.willDestroy = true
        // 迭代遍历并销毁
        child.children?.forEach {
            it.removeFromParent()
        }
    }

    /**
     * 标记自己及所有子结点待销毁
     */
    fun removeFromParent() {
        willDestroy = true
        children?.forEach {
            it.removeFromParent()
        }
    }

    fun getChildByTag(pTag: Int): Node? {
        return children?.find({ n -> n.tag == pTag })
    }

    /**
     * Uses an explicit iterator so dead children can be removed mid-traversal. A dead child's
     * whole subtree is released by realRemove, while live children are recursed into and pruned in
     * turn.
     */
    fun removeDiedChildren() {
        // 去除死亡children对象
        if (children != null) {
            val childExceptDied = children!!.iterator()
            while (childExceptDied.hasNext()) {
                val childNode = childExceptDied.next()
                if (childNode.willDestroy) {
                    childNode.realRemove()
                    childExceptDied.remove()
                } else {
                    childNode.removeDiedChildren()
                }
            }
        }
    }

    // 这里做真正的删除动作, 销毁自身资源和所有孩子的资源
    private fun realRemove() {
        // 深度遍历, 先释放所有孩子
        children?.forEach {
            it.realRemove()
        }
        // Runs after all descendants have been released, so a parent frees its resources last.
        onRelease()
    }

    open fun onDraw(canvas: Canvas) {
    }

    /**
     * This rebuilds the chain from the root on every call. A node without a parent keeps its
     * worldMatrix untouched, which is identity unless it is set elsewhere. Because the steps are
     * pre-concatenated, a point is scaled first, then rotated, then translated. With x=10,
     * degrees=90 and sx=2, local (1,0) becomes (2,0), then (0,2), then (10,2).
     */
    fun updateWorldMatrix() {
        // 一个父影响所有子树，一旦父对象移动，必然惊动所有的子对象
        parent?.let { parentNode ->
            parentNode.updateWorldMatrix()
            val p = parentNode.worldMatrix
            worldMatrix.set(p)
            // 构造一条变换后的矩阵。
            worldMatrix.preTranslate(this.x, this.y)
            worldMatrix.preRotate(this.degrees)
            worldMatrix.preScale(this.sx, this.sy)
        }
    }

    /**
     * Indices 2 and 5 of the value array are the translation terms, which give the world position
     * of the node's origin. The shared tmpMatrixArray is overwritten on every read.
     */
    val worldPos: Vec2 get() {
        updateWorldMatrix()
        // 将该矩阵的值复制到指定的数组中。
        worldMatrix.getValues(CoreUtil.tmpMatrixArray)
        return Vec2(CoreUtil.tmpMatrixArray[2], CoreUtil.tmpMatrixArray[5])
    }

    // 渲染过程中才更新自己的矩阵
    open fun updateFinalMatrixInRender(parentMatrix: Matrix) {
        // 以父矩阵为基础
        finalMatrix.set(parentMatrix)
        // 构造一条变换后的矩阵。
        finalMatrix.preTranslate(this.x, this.y)
        // Same composition order as updateWorldMatrix, but it starts from the matrix handed down
        // during draw. finalMatrix is therefore current only after this node has been drawn in the
        // frame.
        finalMatrix.preRotate(this.degrees)
        finalMatrix.preScale(this.sx, this.sy)
    }

    fun draw(canvas: Canvas, parentMatrix: Matrix) {
        if (visible) {
            updateFinalMatrixInRender(parentMatrix)

            // 绘制自己的图像
            onDraw(canvas)

            // 按照层级进行排序
            children?.sort()

            // Invisible nodes skip their entire subtree. Children are re-sorted every frame, so
            // the lowest zorder draws first and the highest ends up on top. Equal zorders keep
            // their insertion order because the list sort is stable.
            children?.forEach { child ->
                child.draw(canvas, finalMatrix)
            }
        }
    }

    /**
     * zorder 1 against 3 gives -2, so the zorder-1 node sorts and draws first.
     */
    override operator fun compareTo(other: Node): Int {
        return zorder - other.zorder
    }

    open fun onRelease() {
    }
}

/**
 * Debug dump with one line per node, prefixed by "--" for each depth level. A grandchild of the
 * receiver prints as "----nodeId:5,z:0", for example.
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
