/*
 * Holds two static helpers: a check of the current time against a fixed day, and a one-time
 * installer for a home-screen shortcut. The installer stores a flag in the "localSet" preferences,
 * so only the first call sends the install broadcast.
 */
package com.zallalin.xiaolin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallalin.xiaolin.R;
import com.zallalin.xiaolin.activity.StartActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    /**
     * 当前日期晚于2016-03-17时返回true
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isLoadAds() {
        Date now = new Date();
        // The pattern has no time part and no zone, so the string parses to midnight at the start
        // of that day in the device's default time zone, and the check turns true shortly after
        // that midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date buildTime = null;
        try {
            buildTime = format.parse("2016-03-17");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, buildTime stays null and the method returns false.
        if (buildTime != null && now.after(buildTime)) {
            return true;
        }
        return false;

    }

    /**
     * 添加桌面快捷方式
     */
    public static void addShortcut(Context context) {
        SharedPreferences sp = context.getSharedPreferences("localSet",Context.MODE_PRIVATE);
        // The flag is saved before the broadcast, so even if no launcher acts on it the shortcut
        // is never requested again.
        if(!sp.getBoolean("isAddShortcut",false)){
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isAddShortcut", true);
            // commit writes synchronously, so the flag is stored before the method goes on.
            editor.commit();

            Intent shortCut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    context.getString(R.string.app_name));
            shortCut.putExtra("duplicate", false); // 不允许重复添加

            // 设置快捷操作动作
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the shortcut starts the activity from outside any task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.setClass(context, StartActivity.class); // 设置启动那个
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

            //快捷方式图标
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context,
                    R.drawable.logo);
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            // Only launchers that listen for this install action act on the broadcast.
            context.sendBroadcast(shortCut);// 发送广播

        }

    }
}
