/*
 * Tests whether a char lies within a fixed inclusive code-point range.
 */
package dai.common.util.ext

fun Char.isChinese() =  '\u4E00' <= this && '\u9FA5' >= this
