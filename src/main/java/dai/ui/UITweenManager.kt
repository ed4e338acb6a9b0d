/*
 * Steps the registered chains once per update call and keeps two lists. One holds each chain's
 * current step, and the other holds steps added during an update, which addTween defers so the
 * walked list does not grow mid-loop. A finished step is replaced in its slot by its successor,
 * and finished chains are swept out afterwards.
 */
package dai.ui

import android.view.View

class UITweenManager {
    var inTweenUpdate = false
    private val lstTween = ArrayList<UITween>()
    private val newAddTween = ArrayList<UITween>()
    fun  update(dt:Float) {
        inTweenUpdate = true
        var index = 0
        var size = lstTween.size
        while (index < size) {
            val tween  = lstTween[index]
            if (!tween.allEnd) {
                tween.execute(dt)
                if(tween.end) {
                    if (tween.nextTween == null) {
                        tween.allEnd = true

                    }
                    else {
                        // The successor takes the same slot and first executes on the next update.
                        // Its target is copied because runBy sets target only on the head.
                        lstTween[index] = tween.nextTween!!
                        lstTween[index].target = tween.target

                    }
                }

            }
            index++
        }
        inTweenUpdate = false
        val iterator = lstTween.iterator()
        while (iterator.hasNext()) {
            val o = iterator.next()
            if (o.allEnd) {
                iterator.remove()
            }
        }
        lstTween.addAll(newAddTween)
        newAddTween.clear()
    }


    fun addTween (tween:UITween) {
        if (inTweenUpdate) {
            newAddTween.add(tween)
        } else {
            lstTween.add(tween)
        }
    }


    /**
     * Matching steps are only marked finished here and are removed at the next update's sweep.
     */
    fun removeTweenByNode(node:View) {
        for (t in lstTween) {
            if (t.target == node) {
                t.allEnd = true
            }
        }


        for (t in newAddTween) {
            if (t.target == node) {
                t.allEnd = true
            }
        }
    }


    fun release() {
        lstTween.clear()
        newAddTween.clear()
        inTweenUpdate = false
    }
}
