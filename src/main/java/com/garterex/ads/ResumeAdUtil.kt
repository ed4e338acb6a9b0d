/*
 * Watches activity lifecycle events to detect the app returning to the same screen, as the point
 * at which a splash-ad activity may be launched. It records the class names of the last paused and
 * last resumed activity. A resume matching the last pause means no other activity came in between.
 * registerResumeAd must be given the Application before any tracking happens.
 */
package com.garterex.ads

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.garterex.tools.AppConfig
import com.garterex.tools.MyLog

object ResumeAdUtil {

    val bShowAd = false

    /**
     * Empty until the first pause, so the first resume after launch never matches.
     */
    var pausedActivityName = ""
    var resumedActivityName = ""

    fun registerResumeAd(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                MyLog.info("onActivityCreated action:" + activity.javaClass.name)
            }

            override fun onActivityResumed(activity: Activity) {
                MyLog.info("onActivityResumed action:" + activity.javaClass.name)
                resumedActivityName = activity.javaClass.name

                // For example, if activity A goes to the background and returns, paused and
                // resumed are both A and this matches. Going from A to B gives paused A and
                // resumed B, which does not match. The check is skipped while a video ad plays.
                if (!VideoAdUtil.playing && resumedActivityName.equals(pausedActivityName)) {
                    // Keeps the ad off the splash-ad screen itself and off the welcome screen.
                    if (!pausedActivityName.equals("com.garterex.ads.StartAdActivity") && !pausedActivityName.equals("com.garterex.WelcomeActivity")) {
                        // 展示开屏广告
                        if (AppConfig.isFake()){
                            return
                        }
                        if (bShowAd){
                            val intent = Intent(activity, StartAdActivity::class.java)
                            // NEW_TASK is required because the start goes through the Application
                            // context rather than an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            app.startActivity(intent)
                        }
                    }
                }

            }

            override fun onActivityPaused(activity: Activity) {
                MyLog.info("onActivityPaused action:" + activity.javaClass.name)
                pausedActivityName = activity.javaClass.name
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                MyLog.info("onActivityDestroyed action:" + activity.javaClass.name)
            }

            override fun onActivityStarted(activity: Activity) {
            }
        })

    }
}
