/*
 * Confirmation screen for deleting one business record. It reads the record's id and type from the
 * launching intent, and the apply button sends them as query parameters through
 * MyAsyncHttpClient.get to the deleteBusiness address. On success it shows a toast, returns
 * RESULT_OK with the same business_id so the caller can drop that record, and closes. On failure
 * it shows an error toast and closes without setting a result. Cancel, or any touch that no child
 * view consumes, closes the screen without sending a request.
 */
package com.belviro.main.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicActivity;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;

import org.json.JSONObject;

public class ActivityDeleteConfirmActivity extends BasicActivity {

    private Button btn_apply;
    private Button btn_cancle;

    private long business_id;
    private int business_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_confirm);
        ButterKnife.bind(this);
        // Missing extras default to 0, and that 0 is sent to the server unchanged.
        business_id = getIntent().getLongExtra("business_id", 0);
        business_type = getIntent().getIntExtra("business_type", 0);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(mOnClickListener);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(mOnClickListener);
    }

    /**
     * Activity.onTouchEvent only receives touches that no view handled, so tapping outside the
     * buttons dismisses the dialog; returning true consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    finish();
                    break;
                case R.id.btn_apply:
                    deleteBusiness();
                    break;
            }

        }
    };

    private void deleteBusiness() {
        String[] key = {"business_id", "business_type"};
        Object[] value = {business_id, business_type};
        // The count 2 matches the length of both arrays, which must stay paired by index.
        String params = Util.buildGetParams(2, key, value);
        MyAsyncHttpClient.get(getApplicationContext(), Macro.deleteBusiness + params, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("business_id", business_id);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getApplicationContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                // There is no setResult call on this path, so the caller sees the activity's
                // default result rather than RESULT_OK.
                finish();
            }
        });
    }

}
