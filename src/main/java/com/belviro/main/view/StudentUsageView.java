/*
 * Inflates one student row showing a head picture, the name, a usage-state label and an invite
 * button. setData picks the label and the button visibility from the state value. A tap on the
 * button goes to the StudentUsageListener given to setOnShowItemClick, together with the tapped
 * view and the row position from the last Integer passed to setTag.
 */
package com.belviro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.listener.StudentUsageListener;
import com.belviro.main.register.StudentUsageBean;

/**
 * 展示数据的Item
 */
public class StudentUsageView extends FrameLayout {
    private Context mContext;
    ImageView student_item_image;
    TextView student_name;
    TextView student_state;
    Button invite_button;

    /**
     * Row index from the last Integer tag; it stays 0 until one is set.
     */
    private int position;
    private StudentUsageListener mOnShowItemClick;

    public StudentUsageView(Context context) {
        this(context, null);
    }

    public StudentUsageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before init so the ids it looks up exist.
     */
    public StudentUsageView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_usage, this, true);
        init();
    }

    private void init() {
        student_item_image = (ImageView)findViewById(R.id.student_item_image);
        student_name = (TextView)findViewById(R.id.student_name);
        student_state = (TextView)findViewById(R.id.student_state);
        invite_button = (Button)findViewById(R.id.invite_button);
        invite_button.setOnClickListener(mOnClickListener);
    }

    /**
     * Only the invite button is wired here. The tap is dropped while no listener is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.invite_button:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onInviteClik(position, view);
                    }
                    break;

            }
        }
    };

    public void setData(StudentUsageBean data) {
        // The tag is compared right after it is set. A null picture URL leaves the tag null and
        // skips the image load, so only the default head is shown.
        student_item_image.setTag(data.getPicture_url());
        student_item_image.setImageResource(R.drawable.default_head);
        if (student_item_image.getTag() != null && student_item_image.getTag().equals(data.getPicture_url())) {
            GlideUtil.showImage(mContext, data.getPicture_url(), student_item_image);
        }
        student_name.setText(data.getStudent_name());

        // State -1 shows "未使用" with the invite button visible. State 1 shows "已邀请". Every other
        // value, including 0, shows "已使用". Those two cases make the button INVISIBLE, which keeps
        // its space. Each branch resets the background and text, so a row filled again shows the
        // same button look.
        if(data.getState() == -1) {
            student_state.setText("未使用");
            invite_button.setVisibility(VISIBLE);
            invite_button.setBackgroundResource(R.drawable.lanse_yuanjiao);
            invite_button.setText("邀请");
        }else if(data.getState() == 1) {
            student_state.setText("已邀请");
            invite_button.setVisibility(INVISIBLE);
            invite_button.setBackgroundResource(R.drawable.lanse_yuanjiao);
            invite_button.setText("邀请");
        }else{
            student_state.setText("已使用");
            invite_button.setVisibility(INVISIBLE);
            invite_button.setBackgroundResource(R.drawable.lanse_yuanjiao);
            invite_button.setText("邀请");
        }

    }

    /**
     * Integer tags also set position before the tag is stored as usual.
     */
    @Override
    public void setTag(Object tag) {
        if(tag instanceof  Integer){
            this.position=(int)tag;
        }
        super.setTag(tag);
    }

    public void setOnShowItemClick(StudentUsageListener onShowItemClick) {
        this.mOnShowItemClick = onShowItemClick;
    }
}
