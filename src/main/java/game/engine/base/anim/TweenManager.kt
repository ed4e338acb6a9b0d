/*
 * Advances a scene's tweens once per frame, with each list slot holding the current step of one
 * chain. When a step ends, its slot is swapped for nextTween. Chains that have finished, or whose
 * node is being destroyed, are marked allEnd and swept out after the loop. Tweens added during an
 * update wait in a side list until after the sweep.
 */
package game.engine.base.anim

import game.engine.base.Node
import game.engine.base.Scene

/*
   控制tween的执行，每一个scene里面就有一个tween的管理
   tween所绑定的是每一个node
 */
class TweenManager(val scene: Scene) {

    /*
    在update阶段添加的tween先放入newAddTween，
    update结束之后再加入lstTween
   */
    private val lstTween = ArrayList<Tween>()
    private val newAddTween = ArrayList<Tween>()
    var inTweenUpdate = false //正在tween的更新里面

    /*
      遍历执行tween刷新
      */
    fun update(dt: Float) {
        inTweenUpdate = true
        val size = lstTween.size
        for (i in 0 until size) {
            val item = lstTween[i]
            if (item.target!!.willDestroy) {
                item.allEnd = true
                continue
            }
            if (item.allEnd) continue
            item.execute(dt)
            // The check runs again because executing the step may have destroyed the node.
            if (item.target!!.willDestroy) {
                item.allEnd = true
            } else {
                if (item.end) {
                    if (item.nextTween == null) {
                        item.allEnd = true
                        continue
                    }
                    // The next step takes this slot from the next frame on, and it inherits the
                    // target because the builders set only headTween.
                    lstTween[i] = item.nextTween!!
                    lstTween[i].target = item.target
                }
            }
        }
        inTweenUpdate = false
        val iterator = lstTween.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().allEnd) iterator.remove()
        }
        // Deferred tweens join the list after the sweep, so they first run on the following
        // update.
        lstTween.addAll(newAddTween)
        newAddTween.clear()
    }

    fun addTween(tween: Tween) {
        if (inTweenUpdate) {
            newAddTween.add(tween)
        } else {
            lstTween.add(tween)
        }
    }

    /*
      移除和某个node相关的所有tween，一般node生命周期结束就需要调用这个，虽然在update里面会自动回收，但是不够及时
      */
    fun removeTweenByNode(node: Node) {
        for (item in lstTween) {
            // These loops only mark tweens; removal happens in the next update's sweep.
            if (item.target == node) item.allEnd = true
        }
        for (item in newAddTween) {
            if (item.target == node) item.allEnd = true
        }
    }

    fun release() {
        lstTween.clear()
        newAddTween.clear()
        inTweenUpdate = false
    }


}
