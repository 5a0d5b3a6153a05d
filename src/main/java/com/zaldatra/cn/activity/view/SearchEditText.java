/*
 * EditText for search boxes: it is set up as a single line with a search action, and it calls
 * OnSearchClickListener when the keyboard's search key or a hardware Enter key-down arrives.
 */
package com.zaldatra.cn.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索框：键盘上的搜索/回车键回调 OnSearchClickListener
 */
public class SearchEditText extends EditText implements TextView.OnEditorActionListener {
    private OnSearchClickListener mListener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single line is needed for the keyboard to show an action key instead of inserting a
        // newline.
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(this);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down of Enter counts, so one press of a hardware Enter key fires once, not
        // twice.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || enter) && mListener != null) {
            mListener.onSearchClick(this);
            // Returning true consumes the action, so the keyboard performs no default step; with
            // no listener set, false lets the system handle it.
            return true;
        }
        return false;
    }

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }
}
