/*
 * Inflates one join-application row showing who applied, when, and either the confirm and refuse
 * buttons or a result label chosen by the application state. Taps on the two buttons go to the
 * StudentApplyListener given to setOnShowItemClick, together with the tapped view and the row
 * position taken from the last Integer passed to setTag.
 */
package com.belviro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.listener.StudentApplyListener;
import com.belviro.main.register.RegisterItem;

/**
 * 展示数据的Item
 */
public class StudentApplyView extends FrameLayout {
    TextView apply_content;
    TextView apply_time;
    TextView apply_state;
    Button confirm_button;
    Button refuse_button;

    private Context mContext;

    /**
     * Row index from the last Integer tag, or 0 before any such tag.
     */
    private int position;

    private StudentApplyListener mOnShowItemClick;

    public StudentApplyView(Context context) {
        this(context, null);
    }

    public StudentApplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The item layout must be inflated into this frame before init, which looks its children up by
     * id.
     */
    public StudentApplyView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_apply, this, true);
        init();
    }

    private void init() {
        apply_content = (TextView)findViewById(R.id.apply_content);
        apply_time = (TextView)findViewById(R.id.apply_time);
        apply_state = (TextView)findViewById(R.id.apply_state);
        confirm_button = (Button)findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(mOnClickListener);
        refuse_button = (Button)findViewById(R.id.refuse_button);
        refuse_button.setOnClickListener(mOnClickListener);
    }

    /**
     * Each button reports the row position and the tapped view. Nothing is sent while no listener
     * is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm_button:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onConfirmClik(position, view);
                    }
                    break;

                case R.id.refuse_button:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onRefuseClik(position, view);
                    }
                    break;
            }
        }
    };

    public void setData(RegisterItem data) {
        // A student name "A" and relation "B" produce the text "A的B申请加入".
        apply_content.setText(data.studentName + "的" + data.relation + "申请加入");
        apply_time.setText("申请时间：" + data.createDate);

        // State 0 shows both buttons and hides the state label. States 1 and 2 show the label and
        // hide both buttons, each with its own label colour. Any other state leaves the
        // visibilities as they were.
        if(data.state == 0) {
            apply_state.setVisibility(View.GONE);
            confirm_button.setVisibility(View.VISIBLE);
            refuse_button.setVisibility(View.VISIBLE);
        }else if (data.state == 1) {
            apply_state.setVisibility(View.VISIBLE);
            apply_state.setText("已通过");
            apply_state.setTextColor(mContext.getResources().getColor(R.color.green_blue));
            confirm_button.setVisibility(View.GONE);
            refuse_button.setVisibility(View.GONE);
        }else if(data.state == 2) {
            apply_state.setVisibility(View.VISIBLE);
            apply_state.setText("已拒绝");
            apply_state.setTextColor(mContext.getResources().getColor(R.color.name_color));
            confirm_button.setVisibility(View.GONE);
            refuse_button.setVisibility(View.GONE);
        }
    }

    /**
     * Integer tags also set position. The tag is stored either way, so getTag keeps working.
     */
    @Override
    public void setTag(Object tag) {
        if(tag instanceof  Integer){
            this.position=(int)tag;
        }
        super.setTag(tag);
    }

    public void setOnShowItemClick(StudentApplyListener onShowItemClick) {
        this.mOnShowItemClick = onShowItemClick;
    }
}
