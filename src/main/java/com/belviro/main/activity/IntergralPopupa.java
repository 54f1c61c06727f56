/*
 * Shows a membership reminder whose text depends on AppRightUtil.isVip. One button opens the
 * membership list page and closes the popup; the close button or a touch outside the content only
 * closes it.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicActivity;
import com.belviro.main.config.AppRightUtil;

/**
 * 会员提醒弹窗（主页按会员到期时间打开）。会员显示到期日期并提示续费，非会员提示开通；
 * 按钮打开“我的会员”页面，“知道了”或点空白处关闭。
 */
public class IntergralPopupa extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergral_popup);
        TextView msg = (TextView) findViewById(R.id.intergral_msg);
        Button vip = (Button) findViewById(R.id.intergral_vip);
        if (AppRightUtil.isVip()) {
            // The expiry date is read from the student's rights only in the member branch.
            msg.setText("您的会员将于" + AppRightUtil.getStudentRight().vip_expire_date + "到期，请及时续费");
            vip.setText("立即续费");
        } else {
            msg.setText("开通会员，享受更多服务");
            vip.setText("立即开通");
        }
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntergralPopupa.this, ListSettingVipActivity.class));
                finish();
            }
        });
        findViewById(R.id.intergral_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, such as taps outside the
     * popup's content, and every such touch closes the popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
