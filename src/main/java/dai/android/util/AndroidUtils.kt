/*
 * Helpers that query Android system services, package info, display metrics and views, mostly
 * taking a Context and returning a value or writing to the log. The object holds no fields, so no
 * call depends on an earlier one. The two process-name helpers both use Application.getProcessName
 * on SDK 28 and above, then fall back to different lookups.
 */
package dai.android.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Debug
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.garterex.tools.MyLog

object AndroidUtils {
    fun isNotificationEnabled(ctx: Context):Boolean {
        return  NotificationManagerCompat.from(ctx).areNotificationsEnabled()
    }
    /**
     * Reads versionName from this package's PackageInfo with no flags, logs it and returns it. Any
     * exception from getPackageInfo is not caught here and reaches the caller.
     */
    fun getAppVersionName(context: Context): String {
        val pm = context.packageManager
        val packageInfo = pm.getPackageInfo(context.packageName, 0)
        MyLog.info("getAppVersionName:" + packageInfo.versionName)
        return packageInfo.versionName
    }
    /**
     * True only if some running process has the app's package name as its process name and is at
     * foreground importance. Processes with other names never count, even if they belong to the
     * app.
     */
    fun isAppInFg(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == context.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Below SDK 28 this calls the static currentProcessName method of ActivityThread by
     * reflection. It returns null if that throws any Throwable or gives a non-String result.
     */
    fun getCurrentProcessNameByAT(): String? {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()

        try {
            // Reflective fallback for releases without Application.getProcessName()
            val activityThreadClass =
                Class.forName("android.app.ActivityThread", false, Application::class.java.getClassLoader())
            val declaredMethod = activityThreadClass.getDeclaredMethod("currentProcessName")
            declaredMethod.isAccessible = true
            // The receiver is null because the method is static.
            val invoke = declaredMethod.invoke(null)
            if (invoke is String) {
                return invoke
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }
    /**
     * Finds the name by matching this process's pid in the running-process list. It returns null
     * when the list is null or empty, or when no entry has that pid.
     */
    fun getCurrentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()

        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcessInfoList = manager.getRunningAppProcesses()

        if (runningAppProcessInfoList == null || runningAppProcessInfoList.isEmpty()) return null

        for (appProcess in runningAppProcessInfoList) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }
    /**
     * Each byte count is divided twice by 1024 with integer division, so 3221225472 bytes logs as
     * 3072 M and any fraction of a megabyte is dropped.
     */
    fun showMem(activity: Activity) {
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        MyLog.info("===================================================")
        MyLog.info("可用内存:" + memoryInfo.availMem / 1024 / 1024 + " M")
        MyLog.info("is low memory: " + memoryInfo.lowMemory)
        MyLog.info(
            "getNativeHeapAllocatedSize mem:" + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " M"
        )
        MyLog.info("getNativeHeapFreeSize mem:" + Debug.getNativeHeapFreeSize() / 1024 / 1024 + " M")
        MyLog.info("getNativeHeapSize mem:" + Debug.getNativeHeapSize() / 1024 / 1024 + " M")
        MyLog.info("===================================================")
    }
    /**
     * Measures with UNSPECIFIED in both directions, so the view reports its wanted size with no
     * parent limit. The result is (measuredWidth, measuredHeight), and the view's own measured
     * size changes as a side effect.
     */
    @JvmStatic
    fun  measureViewSize(view:View):Pair<Int,Int> {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        return (view.measuredWidth to view.measuredHeight)
    }
    /**
     * Builds a newline-separated report of screen pixels, density, dp size and scaledDensity, then
     * app version and device build fields.
     */
    fun getPhoneInfo(context:Context):String {
        val displayMetrics = context.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        val density = displayMetrics.density
        val sb = StringBuilder()
        sb.append("屏幕像素:" + widthPixels + "x" + heightPixels + "\n")
        sb.append("屏幕密度:" + density + "\n")
        // The dp size is pixels divided by density, truncated by toInt. For example, 1080x2340 at
        // density 2.75 gives 392dpX850dp.
        sb.append("屏幕dp:" + (widthPixels / density).toInt() + "dpX" + (heightPixels / density).toInt() + "dp\n")
        sb.append("scaledDensity:" + displayMetrics.scaledDensity + "\n")
        try {
            val pm = context.packageManager
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            sb.append("应用版本名:" + info.versionName + "\n")
            sb.append("Android:" + Build.VERSION.RELEASE + ", Build_Sdk:" + Build.VERSION.SDK_INT + "\n")
            sb.append(Build.MODEL + ",品牌:" + Build.BRAND+"\n")
        } catch (e: PackageManager.NameNotFoundException) {
            sb.append("pm.getPackageInfo() error!\n")
        }
        return sb.toString()
    }


    /**
     * True only when an active network exists and its capabilities report cellular or Wi-Fi
     * transport. Any other transport, a null network or null capabilities gives false.
     */
    fun networkConnected(appContext:Context): Boolean {
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.getActiveNetwork()
        if(network != null) {
            val actNetInfo = connectivityManager.getNetworkCapabilities(network)
            return  (actNetInfo != null
                    && (actNetInfo.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                    )
            || (actNetInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))))
        } else {
            return  false
        }
    }
    fun getStatusBarHeight(ctx:Context):Int {
        return try {
            // If the name is not found, the id is 0, so getDimensionPixelSize throws and the catch
            // logs and returns 0.
            var resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
            ctx.resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            MyLog.info("获取状态栏高度失败!")
            0
        }
    }
}
