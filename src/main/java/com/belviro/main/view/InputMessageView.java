/*
 * A horizontal input bar whose send button hands the typed text, plus the stored feed and parent
 * ids, to one OnSendListener and then clears the box. setIds switches the target; both ids start
 * at -1, and a null feed id is stored as -1. The draft is wiped only when the target changes, so
 * returning to the same target keeps what was typed.
 */
package com.belviro.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belviro.main.R;

/**
 * 评论输入栏：一个输入框和"发送"按钮。
 * setIds 记下要评论的动态id和被回复的id（-1表示直接评论动态），并把提示文字放进输入框；
 * 点"发送"把输入的文字和这两个id交给 OnSendListener，然后清空输入框。
 */
public class InputMessageView extends LinearLayout {
    private EditText mEditText;
    private Button mSendButton;
    private long mFeedId = -1;
    private long mParentId = -1;
    private OnSendListener mOnSendListener;

    public InputMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xfff2f2f2);
        // Converts 8 dp to pixels, rounded; density 3.0 gives 24.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5F);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.view_input_message, this, true);
        mEditText = (EditText) findViewById(R.id.input_message_edit);
        mSendButton = (Button) findViewById(R.id.input_message_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, neither trimmed nor checked, so an empty message
                // still reaches the listener.
                String msg = mEditText.getText().toString();
                if (mOnSendListener != null) {
                    mOnSendListener.onSend(msg, mFeedId, mParentId);
                }
                // The box is cleared even when no listener is set, which drops the text.
                mEditText.setText("");
            }
        });
    }

    public EditText getEditTextView() {
        return mEditText;
    }

    /**
     * @param feedId   评论的动态id
     * @param parentId 被回复的id，-1表示直接评论动态
     * @param hint     输入框提示，如"回复 张三:"
     */
    public void setIds(Long feedId, long parentId, String hint) {
        // Unboxes only when non-null, so a null id becomes -1 instead of throwing.
        long newFeedId = feedId == null ? -1 : feedId;
        // A different target starts with an empty box.
        if (newFeedId != mFeedId || parentId != mParentId) {
            mEditText.setText("");
        }
        mFeedId = newFeedId;
        mParentId = parentId;
        // A null or empty hint clears any previous hint.
        mEditText.setHint(TextUtils.isEmpty(hint) ? "" : hint);
        mEditText.requestFocus();
    }

    public void setOnSendListener(OnSendListener listener) {
        mOnSendListener = listener;
    }

    public interface OnSendListener {
        void onSend(String msg, long feedId, long parent_id);
    }
}
