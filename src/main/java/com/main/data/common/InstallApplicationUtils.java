package com.main.data.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class InstallApplicationUtils {

    public static boolean isInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // A missing package makes this throw NameNotFoundException, so reaching the next line
            // means the package is installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void navigateToArcherApps(Context context, String publisher_account_id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                String.format("market://search?q=pub:%s", publisher_account_id)));
        context.startActivity(intent);
    }

    public static void navigateToPackage(Context context, String package_id, int cpid) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                String.format("market://details?id=%s&referrer=cpid=%s", package_id, cpid)));
        context.startActivity(intent);
    }

}
