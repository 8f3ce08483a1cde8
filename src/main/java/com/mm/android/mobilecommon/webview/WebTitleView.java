/*
 * Builds a title bar from an inflated layout, with a progress bar, a center title, right-side text
 * and four clickable areas. The constructors all lead to initView, so the child views exist once
 * construction ends, and the setters only change text or visibility on them. setTitleListener
 * sends a click on any area, or on the center title, to one TitleClickListener as an index from 0
 * to 4.
 */
package com.mm.android.mobilecommon.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resource.WebViewIds;
import app.resource.WebLayoutIds;

public class WebTitleView extends FrameLayout {
    private ProgressBar progressBar;
    private TextView titleCenterTv;
    private LinearLayout leftLl;
    private LinearLayout right1Ll;
    private LinearLayout right2Ll;
    private LinearLayout left2Ll;
    private TextView titleRightTv;

    public WebTitleView(Context context) {
        this(context, null);
    }

    public WebTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(WebLayoutIds.web_title_view, this);
        progressBar = findViewById(WebViewIds.web_title_progress);

        leftLl = findViewById(WebViewIds.web_title_left);
        right1Ll = findViewById(WebViewIds.web_title_right1);
        right2Ll = findViewById(WebViewIds.web_title_right2);

        titleCenterTv = findViewById(WebViewIds.web_title_center);
        titleRightTv = findViewById(WebViewIds.web_title_right_text);
        left2Ll = findViewById(WebViewIds.web_title_left2);

    }



    public ProgressBar getProgressBar() {

        return progressBar;
    }

    public TextView getTitleRightTv() {

        return titleRightTv;
    }

    public void setTitleCenter(String title){

        titleCenterTv.setText(title);
    }

    /**
     * Hidden areas use GONE, so the rest of the bar takes up their space.
     */
    public void setTitleLeft2Visiable(boolean isVisiable){

        left2Ll.setVisibility(isVisiable?View.VISIBLE:View.GONE);
    }

    public void setTitleLeftVisiable(boolean isVisiable){

        leftLl.setVisibility(isVisiable?View.VISIBLE:View.GONE);
    }

    /**
     * Each call replaces the earlier click listeners; the indices are left 0, right1 1, right2 2,
     * left2 3 and center title 4.
     */
    public void setTitleListener(final TitleClickListener titleClickListener) {
        leftLl.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                titleClickListener.onTitleClick(0);
            }
        });

        right1Ll.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                titleClickListener.onTitleClick(1);
            }
        });

        right2Ll.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                titleClickListener.onTitleClick(2);
            }
        });

        left2Ll.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                titleClickListener.onTitleClick(3);
            }
        });

        titleCenterTv.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                titleClickListener.onTitleClick(4);
            }
        });
    }

    public void setTitleRight1LlVisiable(boolean isVisiable){

        right1Ll.setVisibility(isVisiable?View.VISIBLE:View.GONE);
    }

    public void setTitleRight2LlVisiable(boolean isVisiable){

        right2Ll.setVisibility(isVisiable?View.VISIBLE:View.GONE);
    }

    /**
     * Receives the index of the title area that was tapped, as set up in setTitleListener.
     */
    public interface TitleClickListener{

        void onTitleClick(int index);
    }
}
