// Stand-in for the XXPermissions IPermissionInterceptor: may step in before a request is made.
package com.hjq.permissions;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public interface IPermissionInterceptor {
    /** Receives an ArrayList; by default starts the request straight away. */
    default void requestPermissions(FragmentActivity activity, OnPermissionCallback callback, List<String> permissions) {
        PermissionFragment.beginRequest(activity, new ArrayList<>(permissions), callback);
    }
}
