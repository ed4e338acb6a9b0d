/*
 * Shows an explanation dialog before a runtime permission request and only starts the request
 * through PermissionFragment after the user agrees. A list containing the notification-service
 * permission string gets PermissionNotifyDialog, and every other list gets a generic grant/cancel
 * alert.
 */
package com.garterex

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.garterex.dialogs.PermissionNotifyDialog
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment

class PermissionInterceptor : IPermissionInterceptor{
    override fun requestPermissions(activity: FragmentActivity, callback: OnPermissionCallback, permissions: List<String>) {
        if(permissions.indexOf("android.permission.NOTIFICATION_SERVICE")>=0){
            PermissionNotifyDialog(activity){
                PermissionFragment.beginRequest(activity, permissions as ArrayList<String>, callback)
            }.show()
        }else {
            AlertDialog.Builder(activity).setTitle("授权提示").setMessage("使用此功能需要先授予权限")
                .setPositiveButton("授予") { di, _ ->
                    di.dismiss()
                    PermissionFragment.beginRequest(activity, permissions as ArrayList<String>, callback)
                }
                .setNegativeButton("取消") { di, _ ->
                    di.dismiss()
                }
                .show()
        }
    }
}
