/*
 * Displays the safety-centre screen and handles its five taps. Each of four entries starts
 * WebActivity with a page path appended to ApiService.URI, passed under the "webUrl" extra, and
 * the back view acts like the system back key.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.support.BaseActivity;

public class SafeCenterActivity extends BaseActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_safe_center);

  }

  /**
   * Only the ids listed in the annotation reach this method, and the switch picks the action by
   * the clicked view's id.
   */
  @OnClick({R.id.tv_back,R.id.tv_safe_1,R.id.tv_safe_2,R.id.tv_safe_3,R.id.tv_safe_4})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_safe_1:
        // The cases differ only in the path appended to ApiService.URI.
        Intent safe1=new Intent(SafeCenterActivity.this,WebActivity.class);
        safe1.putExtra("webUrl",ApiService.URI + "/htm/safecenter/safetyclass.htm\n");
        startActivity(safe1);
        break;
      case R.id.tv_safe_2:
        Intent safe2=new Intent(SafeCenterActivity.this,WebActivity.class);
        safe2.putExtra("webUrl",ApiService.URI + "/htm/safecenter/cyclingspecification.htm");
        startActivity(safe2);
        break;
      case R.id.tv_safe_3:
        Intent safe3=new Intent(SafeCenterActivity.this,WebActivity.class);
        safe3.putExtra("webUrl",ApiService.URI + "/htm/safecenter/userguide.htm");
        startActivity(safe3);
        break;
      case R.id.tv_safe_4:
        Intent safe4=new Intent(SafeCenterActivity.this,WebActivity.class);
        safe4.putExtra("webUrl",ApiService.URI + "/htm/safecenter/insurance.htm");
        startActivity(safe4);
        break;
      case R.id.tv_back:
        // Uses the normal back handling, so the screen closes just as it would on the system back
        // key.
        onBackPressed();
        break;
    }
  }
}
