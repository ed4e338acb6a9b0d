/*
 * Models a four-cell proverb on a Board's grid, anchored at row xIdx and column yIdx: a horizontal
 * one runs right through columns yIdx..yIdx+3, a vertical one runs up through rows xIdx down to
 * xIdx-3. No board state is kept here; every method reads the passed board's lstContent cells, and
 * winTable for correctness, at call time. The methods report emptiness, fill count and
 * correctness, pick cells to fill, and start confirm or error animations on the four cells.
 */
package com.cy.game

class Proverb(
    val xIdx:Int,
    val yIdx:Int,
    val content:String,
    val orientation:Orientation,
    val initStateArr: IntArray
){
    enum class Orientation{Hori, Vert}


    /**
     * x is a row and y a column, so a vertical proverb anchored at (5,2) contains (3,2) but not
     * (6,2), because its cells lie at or above the anchor row.
     */
    fun contains(x:Int, y:Int):Boolean{
        if(orientation == Orientation.Hori){
            if(x != xIdx)return false
            if(y == yIdx ||
               y == yIdx + 1 ||
               y == yIdx + 2 ||
               y == yIdx + 3)return true
        }else{
            if(y != yIdx)return false
            if(x == xIdx ||
               x == xIdx - 1 ||
               x == xIdx - 2 ||
               x == xIdx - 3)return true
        }
        return false
    }

    /**
     * Returns the first empty cell in word order, starting from the anchor, and throws once all
     * four cells hold values.
     */
    fun findFirstEmptyPos(board: Board):Pair<Int, Int>{
        val lstContent = board.lstContent
        if(orientation == Orientation.Hori){    // 0     1      2     3
            for(i in 0..3){                     // [1]   [2]    [3]   [4]   horizon
                if(lstContent[xIdx][yIdx + i].value == ""){
                    return xIdx to yIdx + i
                }
            }
        }else{
            for(i in 0..3){                     // [4]
                if(lstContent[xIdx - i][yIdx].value == ""){// [3]
                    return xIdx - i to yIdx         // [2]
                }                               // [1]
            }
        }

        throw RuntimeException("findFirstEmptyPos  error!")
    }

    // Searches from this proverb's row/column back to index 0 first, then onwards to the end of the board.
    fun findEmptyItem(board: Board):Item{
        val lstContent = board.lstContent
        if(orientation == Orientation.Hori){
            for(rtIdx in xIdx downTo 0){
                val rowArr = lstContent[rtIdx]
                for(colItem in rowArr){
                    if(colItem.enable && colItem.value == "")return colItem
                }
            }
            for(rtIdx in xIdx + 1 .. 8){
                val rowArr = lstContent[rtIdx]
                for(colItem in rowArr){
                    if(colItem.enable && colItem.value == "")return colItem
                }
            }

        }else{
            for(colIdx in yIdx downTo 0){
                // Each column is checked from row 0 downward before moving to the next column.
                for(rowArr in lstContent){
                    if(rowArr[colIdx].enable && rowArr[colIdx].value == "") {
                        return rowArr[colIdx]
                    }
                }
            }
            for(colIdx in yIdx + 1..8){
                for(rowArr in lstContent){
                    if(rowArr[colIdx].enable && rowArr[colIdx].value == "") {
                        return rowArr[colIdx]
                    }
                }
            }
        }
        throw RuntimeException("格子全部都填满了,找不到一个空位置!")
    }

    /**
     * Counts cells holding any value, 0 to 4, whether or not the values are correct; two placed
     * letters give 2.
     */
    fun fillCount(board: Board):Int{
        val lstContent = board.lstContent
        var count = 0

        if(orientation == Orientation.Hori){    // 0     1      2     3
            for(i in 0..3){                     // [1]   [2]    [3]   [4]   horizon
                if(lstContent[xIdx][yIdx + i].value != ""){
                    count++
                }
            }
        }else{
            for(i in 0..3){                     // [4]
                if(lstContent[xIdx - i][yIdx].value != ""){// [3]
                    count++         // [2]
                }                               // [1]
            }
        }

        return count
    }

    fun isFill(board: Board):Boolean{
        val lstContent = board.lstContent

        if(orientation == Orientation.Hori){    // 0     1      2     3
            for(i in 0..3){                     // [1]   [2]    [3]   [4]
                if(lstContent[xIdx][yIdx + i].value == ""){
                    return false
                }
            }
        }else{
            for(i in 0..3){                     // [1]   [2]    [3]   [4]
                if(lstContent[xIdx - i][yIdx].value == ""){
                    return false
                }
            }
        }

        return true
    }

    /**
     * Each cell is compared with the flattened answer table at row * Board.ContentColumn + column,
     * so a horizontal anchor (2,3) checks entries 2*C+3 through 2*C+6.
     */
    fun isRightFill(board: Board):Boolean{
        val winTable = board.winTable
        val lstContent = board.lstContent

        if(orientation == Orientation.Hori){    // 0     1      2     3
            for(i in 0..3){                     // [1]   [2]    [3]   [4]
                if(winTable[xIdx * Board.ContentColumn + yIdx + i] != lstContent[xIdx][yIdx + i].value){
                    return false
                }
            }
        }else{
            for(i in 0..3){                     // [1]   [2]    [3]   [4]
                if(winTable[(xIdx - i) * Board.ContentColumn + yIdx] != lstContent[xIdx - i][yIdx].value){
                    return false
                }
            }
        }

        return true
    }

    /**
     * getItem0..getItem3 return the cells in word order; a vertical proverb needs xIdx of at least
     * 3 and a horizontal one needs yIdx+3 inside the row, otherwise indexing throws.
     */
    fun getItem0(board: Board):Item{
        return board.lstContent[xIdx][yIdx]
    }

    fun getItem1(board: Board):Item{
        val lstContent = board.lstContent
        return if(orientation == Orientation.Hori){
            lstContent[xIdx][yIdx + 1]
        }else{
            lstContent[xIdx - 1][yIdx]
        }
    }

    fun getItem2(board: Board):Item{
        val lstContent = board.lstContent
        return if(orientation == Orientation.Hori){
            lstContent[xIdx][yIdx + 2]
        }else{
            lstContent[xIdx - 2][yIdx]
        }
    }

    fun getItem3(board: Board):Item{
        val lstContent = board.lstContent
        return if(orientation == Orientation.Hori){
            lstContent[xIdx][yIdx + 3]
        }else{
            lstContent[xIdx - 3][yIdx]
        }
    }

    /**
     * Staggers the confirm animation by 0.1 per cell, so dt 0.5 starts the cells at 0.5, 0.6, 0.7
     * and 0.8.
     */
    fun playRightAnim(board: Board, dt:Float){
        getItem0(board).playConfirmAnim(dt)
        getItem1(board).playConfirmAnim(dt + 0.1f)
        getItem2(board).playConfirmAnim(dt + 0.2f)
        getItem3(board).playConfirmAnim(dt + 0.3f)
    }
    /**
     * All four cells start the error animation at once, with no stagger.
     */
    fun playWrongAnim(board: Board){
        getItem0(board).playErrorAnim()
        getItem1(board).playErrorAnim()
        getItem2(board).playErrorAnim()
        getItem3(board).playErrorAnim()
    }

    /**
     * Appends mismatching cells to the caller's list without clearing it or checking for
     * duplicates, so a cell shared by two crossing proverbs can be added twice. The answer index
     * comes from each item's composeIdx instead of being computed from row and column as in
     * isRightFill.
     */
    fun findEmptyOrWrongItem(board: Board, arr:ArrayList<Item>){
        val winTable = board.winTable
        val item0 = getItem0(board)
        val item1 = getItem1(board)
        val item2 = getItem2(board)
        val item3 = getItem3(board)
        if(item0.value != winTable[item0.composeIdx]){
            arr.add(item0)
        }
        if(item1.value != winTable[item1.composeIdx]){
            arr.add(item1)
        }
        if(item2.value != winTable[item2.composeIdx]){
            arr.add(item2)
        }
        if(item3.value != winTable[item3.composeIdx]){
            arr.add(item3)
        }
    }
}
