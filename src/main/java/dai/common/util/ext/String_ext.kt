/*
 * True if any char passes isChinese, so an empty string gives false.
 */
package dai.common.util.ext

fun String.containChinese()  = this.toCharArray().any { it.isChinese() }
