// Stand-in for com.gun0912.tedpermission.TedPermission (TedPermission 2.x builder API; the
// registry serves only 3.x, whose classes moved to another package). It asks through the
// platform's permission request: permissions already held are granted at once; the rest are
// requested with Fragment.requestPermissions from a small headless fragment added to the calling
// FragmentActivity (no manifest entry needed). On denial the denied message is shown with a
// button to the app's settings, then the listener gets the denied permissions.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    private static final String FRAGMENT_TAG = "ted_permission_request";
    private static final int REQUEST_CODE = 0x7ED;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private CharSequence gotoSettingButtonText = "Settings";
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setGotoSettingButtonText(CharSequence text) {
            this.gotoSettingButtonText = text;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
                return;
            }
            // Without a FragmentActivity the missing permissions are reported as denied and never
            // requested, unlike the library, which asks from any context through its own activity.
            if (!(context instanceof FragmentActivity)) {
                onDenied(missing);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.builder = this;
            fragment.toRequest = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }

        void onResult(String[] asked, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                }
            }
            if (denied.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
            } else {
                onDenied(denied);
            }
        }

        private void onDenied(final List<String> denied) {
            if (deniedMessage == null || deniedMessage.length() == 0) {
                if (listener != null) listener.onPermissionDenied(denied);
                return;
            }
            new AlertDialog.Builder(context)
                    .setMessage(deniedMessage)
                    .setCancelable(false)
                    .setNegativeButton("Close", (dialog, which) -> {
                        if (listener != null) listener.onPermissionDenied(denied);
                    })
                    .setPositiveButton(gotoSettingButtonText, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                        if (listener != null) listener.onPermissionDenied(denied);
                    })
                    .show();
        }
    }

    /** Headless fragment that makes the platform request and hands the answer back. */
    public static class RequestFragment extends Fragment {
        Builder builder;
        String[] toRequest;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                // Recreated by the system without its request: nothing left to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(toRequest, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            if (requestCode != REQUEST_CODE || builder == null) return;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            builder.onResult(permissions.length > 0 ? permissions : toRequest, grantResults);
        }
    }
}
