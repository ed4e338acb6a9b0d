/*
 * Supplies the next text string each time a scrolling text piece is created.
 */
package com.garterex.view

interface IMovingTextDataSource {

    /**
     * 获取下一个要显示的文本
     */
    fun newTextString(): String

}
