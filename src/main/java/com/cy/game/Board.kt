/*
 * Models a crossword-style board of four-character proverbs: a 9x9 content grid of Items plus a
 * 3x8 selection region holding the characters the player still has to place. initLevel must run
 * before any other method. It builds both grids, parses the level JSON into Proverb objects,
 * records the correct character of every answer cell in winTable, deals the missing characters
 * into the selection region, binds the fragment's views and picks the first cell to fill. The
 * later queries either compare content cells against winTable, scan the selection region, or turn
 * grid indexes into screen coordinates.
 */
package com.cy.game

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

class Board(val gameFragment: CyGameFragment) {
    companion object {
        /**
         * The selection grid is built with SelRegionRow rows of SelColumn items.
         */
        const val SelRegionRow = 3
        const val SelRegionColumn = 8
        const val ContentRow = 9
        const val ContentColumn = 9
        const val SelRow = 3
        const val SelColumn = 8
        const val SideW = 100f
        const val SideH = 110f
        const val GapW = 10f
        const val GapH = 0f
        const val LeftOffset = 50f
        const val RightOffset = 50f
    }
    /**
     * Indexed [row][column]; calContentY draws row 0 at the bottom of the board.
     */
    val lstContent:ArrayList<ArrayList<Item>> = ArrayList<ArrayList<Item>>(ContentRow)
    val lstSelRegion:ArrayList<ArrayList<Item>> = ArrayList<ArrayList<Item>>(SelRegionRow)
    /**
     * Correct character per answer cell, keyed row * ContentColumn + column, so cell (2,5) is key
     * 23 and decodes back as 23 / 9 = 2, 23 % 9 = 5. A cell shared by two crossing proverbs has
     * one key, so the later proverb's character replaces the earlier one.
     */
    val winTable:HashMap<Int, String> = HashMap()
    /**
     * Both lateinit fields are set by initLevel; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var proverbs:ArrayList<Proverb>
    lateinit var curItem : Item

    /**
     * 初始化内容区域和SELECTION区域
     */
    fun initContents() {
        // Rows are only appended, so this expects both lists to be empty; getContentItem indexes
        // from the front.
        for(li:Int in 0..ContentRow - 1) {
            var arr:ArrayList<Item> = ArrayList<Item>(ContentColumn)
            for(col:Int in 0..ContentColumn - 1) {
                arr.add(Item(gameFragment, li, col))
            }
            lstContent.add(arr)
        }
        for(li:Int in 0..SelRegionRow - 1) {
            var arr:ArrayList<Item> = ArrayList<Item>(SelColumn)
            for(col:Int in 0..SelColumn - 1) {
                arr.add(Item(gameFragment, li, col))
            }
            lstSelRegion.add(arr)
        }
    }

    /**
     * 获取内容区域的小item
     */
    fun getContentItem(x:Int, y:Int) : Item {
        return lstContent[x][y]
    }

    /**
     * 获取SELECTION区域的小item
     */
    fun getSelRegionItem(x:Int, y:Int) : Item {
        return lstSelRegion[x][y]
    }

    /**
     * 初始化数据
     */
    private fun initItems(proverbs:List<Proverb>) {
        for (proverb:Proverb in proverbs) {
            // Every cell a proverb covers is enabled, whether or not it starts filled.
            val item = getContentItem(proverb.xIdx, proverb.yIdx)
            item.enable = true
            val c:String = proverb.content[0].toString()
            // A 1 in initStateArr shows that character from the start; a 0 leaves the cell blank
            // for the player.
            if (proverb.initStateArr[0] == 1)
                item.value = c
            winTable[proverb.xIdx * ContentColumn + proverb.yIdx] = c

            // Horizontal proverbs run to higher columns; vertical ones run to lower row indexes,
            // which calContentY draws lower on screen, so they read top to bottom. A vertical
            // proverb at (5,3) covers (5,3), (4,3), (3,3) and (2,3).
            if (proverb.orientation == Proverb.Orientation.Hori) {
                for (ri in 1..3) {
                    val tItem = getContentItem(proverb.xIdx, proverb.yIdx + ri)
                    tItem.enable = true
                    val dc:String = proverb.content[ri].toString()
                    if (proverb.initStateArr[ri] == 1)
                        tItem.value = dc
                    winTable[proverb.xIdx * ContentColumn + proverb.yIdx + ri] = dc
                }
            } else {
                for (ri in 1..3) {
                    val tItem = getContentItem(proverb.xIdx - ri, proverb.yIdx)
                    tItem.enable = true
                    val dc:String = proverb.content[ri].toString()
                    if (proverb.initStateArr[ri] == 1)
                        tItem.value = dc
                    winTable[(proverb.xIdx - ri) * ContentColumn + proverb.yIdx] = dc
                }
            }
        }

        // Gathers the correct character of each still-blank cell, one entry per cell, in HashMap
        // iteration order rather than proverb order.
        var i = 0
        val arrTrueValue:ArrayList<String> = ArrayList<String>()
        for(winTableItem in winTable) {
            val key = winTableItem.key
            val value = winTableItem.value
            val tItem = getContentItem(key / ContentColumn, key % ContentColumn)
            if(tItem.value == "") {
                arrTrueValue.add(value)
            }
        }
        // Characters are dealt row-major: index 9 lands at row 1, column 1. More than 24 blanks
        // would reach row 3 and throw IndexOutOfBoundsException.
        arrTrueValue.forEach { s ->
            val tItem = getSelRegionItem(i / SelColumn, i % SelColumn)
            tItem.enable = true
            tItem.value = s
            i++
        }
    }

    /**
     * 初始化当前关卡成语，填充初始值以及设置下一个待填写的ITEM，及注册点击处理事件。
     */
    fun initLevel(jsonArray:JSONArray) {
        // The order matters: items must exist before initItems fills them, values must be set
        // before initItemsUI assigns states, and initCurItem needs the filled grid.
        initContents()
        proverbs = genProverbs(jsonArray)

        initItems(proverbs)
        initItemsUI()
        curItem = initCurItem()

        gameFragment.curItem = curItem

        // Only blank answer cells take clicks, because prefilled ones were given DefaultContentBg
        // and cells outside any proverb stay disabled.
        for(lstItem in lstContent) {
            for(item in lstItem)
                if(item.enable && item.state != ItemState.DefaultContentBg)
                    item.registerClickEvent()
        }

        for(lstSR in lstSelRegion) {
            for(item in lstSR)
                // Only selection slots that received a character respond to clicks.
                if(item.enable && item.value != "")
                    item.registerSelRegionClickEvent()
        }
    }

    /**
     * Prefers the first cell of the first proverb whose first cell is blank, otherwise any blank
     * answer cell; throws when the level has no blank cell at all.
     */
    private fun initCurItem() : Item {
        val item = proverbs.filter { p ->
            p.getItem0(this).value == ""
        }.firstOrNull()
        if(item != null)
            return item.getItem0(this)

        for(trueValue in winTable) {
            val key = trueValue.key
            val tItem = getContentItem(key / ContentColumn, key % ContentColumn)
            if(tItem.value == "") {
                return tItem
            }
        }

        throw RuntimeException("init curItem error!")
    }

    private fun initItemsUI() {
        // Views are matched to items by index, so lstViews must mirror the 9x9 grid, and each
        // frame's first child must be a TextView or the cast throws.
        for ((x, lstUI) in gameFragment.lstViews.withIndex()) {
            for ((y, frame) in lstUI.withIndex()) {
                val tItem = lstContent[x][y]
                tItem.frameLayout = frame
                tItem.textView = frame.getChildAt(0) as TextView
                tItem.textView!!.text = tItem.value

                // Cells outside winTable belong to no proverb and are hidden.
                if (winTable.containsKey(x * ContentColumn + y)) {
                    if (tItem.value != "")
                        tItem.state = ItemState.DefaultContentBg
                    else
                        tItem.state = ItemState.WaitFillBg
                } else {
                    tItem.frameLayout!!.visibility = View.INVISIBLE
                }
            }
        }

        // Each LinearLayout is one selection row; slots left without a character are hidden.
        for((i, lstSelRegionLinearLayout) in gameFragment.lstSelRegionLinearLayout.withIndex()) {
            for(j in 0..lstSelRegionLinearLayout.childCount - 1) {
                val frame = lstSelRegionLinearLayout.getChildAt(j) as FrameLayout
                val tItem = lstSelRegion[i][j]
                tItem.frameLayout = frame
                tItem.textView = frame.getChildAt(0) as TextView
                tItem.textView!!.text = tItem.value
                if(tItem.value != "") {
                    tItem.state = ItemState.DefaultSelRegionBg
                } else {
                    tItem.frameLayout!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun genProverbs(jsonArr: JSONArray): ArrayList<Proverb> {
        val proverbs:ArrayList<Proverb> = arrayListOf()
        val cnt:Int = jsonArr.length()
        for (i:Int in 0..cnt - 1) {
            val jObj:JSONObject = jsonArr.getJSONObject(i)
            // "p" packs the row in the tens digit and the column in the units: 47 gives row 4,
            // column 7, and values under 10 give row 0.
            var pos:Int = jObj.getInt("p")
            var xIdx:Int = 0
            var yIdx:Int = 0
            if (pos < 10) {
                yIdx = pos
            } else {
                yIdx = pos % 10
                xIdx = pos / 10
            }
            // "o" equal to 0 means vertical and any other value horizontal; "w" is the proverb
            // text and "s" its reveal mask.
            val o = if (jObj.getInt("o") == 0) Proverb.Orientation.Vert else Proverb.Orientation.Hori
            val w = jObj.getString("w")
            val numState = jObj.getInt("s")
            val proverb = Proverb(
                yIdx,
                xIdx,
                w,
                o,
                numToStateArr(numState)
            )
            proverbs.add(proverb)
        }
        return proverbs
    }

    private fun numToStateArr(num:Int) : IntArray {
        // Binary is left-padded to four digits with the most significant first: 5 becomes "0101"
        // and [0,1,0,1], so the value 8 controls the first character. Above 15 only the leading
        // four digits are read, so 16 gives [1,0,0,0].
        var names:String = num.toString(2)
        while(names.length < 4)
            names = "0" + names
        return intArrayOf(names[0].toString().toInt(), names[1].toString().toInt(), names[2].toString().toInt(), names[3].toString().toInt())
    }

    /**
     * Blank cells count as wrong; an empty winTable yields true.
     */
    fun checkWin(): Boolean {
        for(item in winTable) {
            val key = item.key
            val value = item.value
            val tItem = getContentItem(key / ContentColumn, key % ContentColumn)
            if(tItem.value != value)
                return false
        }
        return true
    }

    /**
     * Checks only that no answer cell is blank, not that the characters are right.
     */
    fun isFullFill(): Boolean {
        for(item in winTable) {
            val key = item.key
            val tItem = getContentItem(key / ContentColumn, key % ContentColumn)
            if(tItem.value == "")
                return false
        }
        return true
    }

    /**
     * Scans row-major and throws when every selection slot holds a value.
     */
    fun findFirstEmptySelItem() : Item {
        for (lstSR in lstSelRegion) {
            for (item in lstSR) {
                val sval = item.value
                if(sval == "")
                    return item
            }
        }
        throw RuntimeException("findFirstSelItem error!")
    }

    /**
     * Disabled slots are skipped; returns null when no enabled slot matches.
     */
    fun findSelItemByValue(value:String) : Item? {
        for (lstSR in lstSelRegion) {
            for (item in lstSR) {
                val sval = item.value
                if(item.enable && sval == value)
                    return item
            }
        }
        return null
    }

    /**
     * Finds a cell showing value where a different character belongs; throws when no such cell
     * exists.
     */
    fun findErrorItem(value:String) : Item {
        for(item in winTable) {
            val key = item.key
            val tval = item.value
            val tItem:Item = getContentItem(key / ContentColumn, key % ContentColumn)
            if(tItem.value == value && tval != value)
                return tItem
        }
        throw RuntimeException("findErrorItem error!")
    }

    /**
     * Unlike findSelItemByValue, this ignores whether the slot is enabled.
     */
    fun selRegionContainValue(v:String) : Boolean {
        for (lstSR:ArrayList<Item> in lstSelRegion) {
            for (item:Item in lstSR) {
                if (item.value == v) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A cell where two proverbs cross yields both of them.
     */
    fun findRelatedProverbs(item: Item) : List<Proverb> {
        val xIdx = item.xIdx
        val yIdx = item.yIdx
        return proverbs.filter { el -> el.contains(xIdx, yIdx)}
    }

    /**
     * Blank cells are skipped; only a filled but wrong cell is returned, otherwise this throws.
     */
    fun findFirstErrorItem() : Item {
        for(item in winTable) {
            val key = item.key
            val tval = item.value
            val tItem:Item = getContentItem(key / ContentColumn, key % ContentColumn)
            if(tItem.value != "" && tItem.value != tval)
                return tItem
        }
        throw RuntimeException("findFirstErrorItem error!")
    }

    /**
     * Walks proverbs in JSON order and, within one, its four cells in order; a proverb that isFill
     * reports unfinished but that has no blank cell is passed over. Throws when no blank cell is
     * found.
     */
    fun findNextItem() : Item {
        for(proverb in proverbs) {
            if(!proverb.isFill(this)) {
                val item0 = proverb.getItem0(this)
                if(item0.value == "")
                    return item0

                val item1 = proverb.getItem1(this)
                if(item1.value == "")
                    return item1

                val item2 = proverb.getItem2(this)
                if(item2.value == "")
                    return item2

                val item3 = proverb.getItem3(this)
                if(item3.value == "")
                    return item3
            }
        }

        throw RuntimeException("全部都满了....")
    }

    fun calContentX(yIdx:Int) : Float {
        // 50 equals LeftOffset and 110 equals SideW + GapW, so column 2 sits at 50 + 2 * 110 =
        // 270.
        return 50f + yIdx * 110f
    }

    fun calContentY(xIdx:Int) : Float {
        // 990 is nine rows of 110 (SideH + GapH); row 0 maps to 880 and row 8 to 0, so higher row
        // indexes sit higher on screen.
        return 990f - xIdx * 110f  - 110f
    }
}
