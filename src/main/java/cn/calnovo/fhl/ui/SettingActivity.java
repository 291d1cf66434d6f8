/*
 * Shows a back button and a logout button.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.UserUtil;

/**
 * 设置:退出登录
 */

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Logging out clears the stored user and returns to the home screen.
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtil.logout();
                // MainActivity is started before finish, so the app still has a screen once this
                // one closes.
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                // Closing this screen means back from MainActivity does not return to settings.
                finish();
            }
        });
    }
}
