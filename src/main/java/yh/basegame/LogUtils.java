/*
 * Logging helper whose method accepts messages and discards them.
 */
package yh.basegame;

public class LogUtils {
    public static void log(String ...str)
    {
    }

}
