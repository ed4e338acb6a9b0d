/*
 * Recycles objects in FIFO order: get reuses the oldest freed object and calls create only when
 * the cache is empty.
 */
package game.engine.base

import java.util.LinkedList

abstract class Pool<T : Any> {
    private val mCache = LinkedList<T>()
    abstract fun create(): T

    /**
     * 获取一个对象
     */
    fun get(): T {
        return if (mCache.size < 1) create() else mCache.poll()
    }

    /**
     * 回收一个对象
     * @param t
     */
    fun free(t: T) {
        mCache.add(t)
    }
}
