/*
 * Forwarding screen with no UI: one onCreate pass requests the shortcut, opens the joke list and
 * closes itself.
 */
package com.zallalin.xiaolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallalin.xiaolin.utils.Utils;

/**
 * 启动页：添加桌面快捷方式后打开笑话列表
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.addShortcut(this);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing drops this screen from the back stack, so Back from the joke list does not
        // return here.
        finish();
    }
}
