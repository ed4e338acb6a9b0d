package com.evberio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.garterex.MyApplication;
import com.garterex.R;
import com.garterex.WelcomeActivity;
import com.garterex.dialogs.YinSiDialog;

/**
 * Asks for the agreement to the privacy policy and terms (YinSiDialog), then for the run-time
 * permissions, and goes on with the start at WelcomeActivity.
 */
public class ProtocolActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        // a recreated activity gets the dialog back from its FragmentManager
        if (savedInstanceState == null) {
            new YinSiDialog().show(getSupportFragmentManager());
        }
    }

    /**
     * Called by YinSiDialog on "agree": keeps the agreement (starting the ad and analytics SDKs
     * the first time), then asks for PermissionUtil.PERMISSIONS.
     */
    public void handleRuntimePermission() {
        SharedInfoService info = SharedInfoService.getInstance(this);
        if (!info.getIsAgreeProtocol()) {
            info.setIsAgreeProtocol(true);
            ((MyApplication) getApplication()).initTopOnAndAd();
        }
        if (PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
            goOn();
        } else {
            ActivityCompat.requestPermissions(this, PermissionUtil.PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Goes on whatever the answer: without the permission the step count only stays at zero.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            goOn();
        }
    }

    private void goOn() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
