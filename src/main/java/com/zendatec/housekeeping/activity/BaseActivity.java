/*
 * Base screen that each activity here extends. On create it records its own class name in TAG,
 * registers itself with BaseAppManager (undone in onDestroy) and styles the status bar through
 * ImmersionBar according to the isImmersionBar hook. The initTitle helpers look up fixed title-bar
 * ids in the content view, set visibility and text, and make the back icon finish the screen.
 * Every touch first passes through a check that hides the soft keyboard when a press lands outside
 * the focused EditText. startActivityForResult is gated by a flag that locks after one launch and
 * reopens in onResume.
 */
package com.zendatec.housekeeping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.util.BaseAppManager;

import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Static, so one value is shared by every instance of every subclass: it holds the simple name
     * of whichever activity last ran onCreate.
     */
    public static String TAG;

    public TextView tvTitleLeft;
    public TextView tvTitleText;
    public TextView tvTitleRight;
    public ImageView mIvBack;
    public ImageView mIvRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        TAG = getClass().getSimpleName();
        BaseAppManager.getInstance().addActivity(this);

        // This runs inside super.onCreate, so a subclass's isImmersionBar override is read before
        // the subclass's own onCreate body runs and must not depend on state set there.
        initImmersionBar();

    }

    /**
     * With the default false the content fits the system windows under a white bar with dark text;
     * with true the content draws under a transparent bar with light text. keyboardEnable(true) is
     * set in both cases.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(BaseActivity.this)
                .fitsSystemWindows(!isImmersionBar())
                .statusBarDarkFont(!isImmersionBar())
                .statusBarColor(!isImmersionBar()?R.color.white:R.color.transparent)
                .keyboardEnable(true).init();
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Subclasses return true to get the transparent, edge-to-edge status bar described in
     * initImmersionBar.
     */
    public boolean isImmersionBar() {
        return false;
    }

    /**
     * A view of the wrong type fails with ClassCastException where the result is assigned, and a
     * missing id yields null.
     */
    public  <T extends View> T fd(int resId) {
        return findViewById(resId);
    }

    /**
     * Every initTitle variant expects the content view to be set already and to contain the ids it
     * looks up. Otherwise the first call on a missing view throws.
     */
    public void initTitleO(boolean isShowLeftIcon, String title, boolean isShowRightIcon,String righttext){
        mIvBack = this.fd(R.id.iv_back);
        tvTitleText = this.fd(R.id.tv_title);
        tvTitleRight = this.fd(R.id.tv_right);

        mIvBack.setVisibility(isShowLeftIcon? View.VISIBLE: View.GONE);
        tvTitleRight.setVisibility(isShowRightIcon? View.VISIBLE: View.GONE);

        tvTitleText.setText(title);
        // The right text is set even when the view is hidden, so showing it later needs no second
        // call.
        tvTitleRight.setText(righttext);

        // Gone views receive no clicks, so when isShowLeftIcon is false this listener is attached
        // but cannot fire.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initTitleT(boolean isShowLeftIcon, String title, boolean isShowRightIcon,int imgresid){
        mIvBack = this.fd(R.id.iv_back);
        tvTitleText = this.fd(R.id.tv_title);
        tvTitleRight = this.fd(R.id.tv_right);
        mIvRight = this.fd(R.id.iv_right);

        mIvBack.setVisibility(isShowLeftIcon? View.VISIBLE: View.GONE);
        // In this variant the right slot is always the image, so the right text is forced gone.
        tvTitleRight.setVisibility(View.GONE);
        mIvRight.setVisibility(isShowRightIcon? View.VISIBLE: View.GONE);
        mIvRight.setImageResource(imgresid);

        tvTitleText.setText(title);


        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only the left text and the right image are touched: the right image finishes the screen, and
     * iv_back keeps whatever visibility and listener the layout gives it.
     */
    public void initTitle2(String title){
        tvTitleLeft=fd(R.id.tv_left);
        tvTitleLeft.setText(title);
        mIvRight=fd(R.id.iv_right);
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });

    }

    public void initTitleR(boolean isShowLeftIcon, String title, String righttitle){
        mIvBack = this.fd(R.id.iv_back);
        tvTitleLeft=fd(R.id.tv_left);
        tvTitleText = this.fd(R.id.tv_title);
        tvTitleRight = this.fd(R.id.tv_right);
        mIvRight = this.fd(R.id.iv_right);

        mIvBack.setVisibility(isShowLeftIcon? View.VISIBLE: View.GONE);
        // The left text is always hidden here, while tv_right and iv_right keep their layout
        // visibility.
        tvTitleLeft.setVisibility(View.GONE);


        tvTitleText.setText(title);

        tvTitleRight.setText(righttitle);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    public void initTitleL(boolean isShowLeftIcon, String title){
        mIvBack = this.fd(R.id.iv_back);
        tvTitleLeft=fd(R.id.tv_left);
        tvTitleText = this.fd(R.id.tv_title);
        tvTitleRight = this.fd(R.id.tv_right);
        mIvRight = this.fd(R.id.iv_right);

        mIvBack.setVisibility(isShowLeftIcon? View.VISIBLE: View.GONE);

        // The back icon and the left text are mutually exclusive: for example, isShowLeftIcon
        // false hides iv_back and shows tv_left.
        tvTitleLeft.setVisibility(isShowLeftIcon? View.GONE:View.VISIBLE);

        tvTitleText.setText(title);

        tvTitleRight.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initTitleC(boolean isShowLeftIcon, String title, boolean isShowRightIcon,int imgresid){
        mIvBack = this.fd(R.id.iv_back);
        tvTitleLeft=fd(R.id.tv_left);
        tvTitleText = this.fd(R.id.tv_title);
        tvTitleRight = this.fd(R.id.tv_right);
        mIvRight = this.fd(R.id.iv_right);

        mIvBack.setVisibility(isShowLeftIcon? View.VISIBLE: View.GONE);

        tvTitleLeft.setVisibility(isShowLeftIcon? View.GONE:View.VISIBLE);

        tvTitleText.setText(title);

        tvTitleRight.setVisibility(View.GONE);
        // Unlike initTitleT, the right image is always shown here and isShowRightIcon is not read.
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(imgresid);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAppManager.getInstance().removeActivity(this);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch for every touch and returns super's result, so hiding the
        // keyboard never consumes the event.
        hideInputWhenTouchOtherView(this, ev, null);
        return super.dispatchTouchEvent(ev);
    }

    /**
     *  点击edittext外时隐藏键盘
     * @param filterViewList 过滤的view
     */
    public static final void hideInputWhenTouchOtherView(Activity activity, MotionEvent ev, List<View> filterViewList) {
        // Only the initial press counts, so moves and releases never hide the keyboard.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // A press inside any listed view keeps the keyboard open; dispatchTouchEvent passes null,
        // so it applies no filter.
        if (filterViewList != null && !filterViewList.isEmpty()) {
            for (int i = 0; i < filterViewList.size(); i++) {
                if (isTouchView(filterViewList.get(i), ev)) {
                    return;
                }
            }
        }
        View currentFocus = activity.getCurrentFocus();
        // isShouldHideInput is false for a null focus, so currentFocus is non-null on the hide
        // call below.
        if (isShouldHideInput(currentFocus, ev)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * 判断当前View是否touch事件
     */
    public static final boolean isTouchView(View view, MotionEvent ev) {
        if(view == null || ev == null ) {
            return false;
        }
        int[] location = { 0, 0 };
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        // Bounds are strict: for a view at left 100 and width 50, only x values strictly between
        // 100 and 150 count, so a press exactly on the edge is outside.
        if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom) {
            return true;
        }
        return false;
    }

    /**
     *  判断当前view是否可以隐藏
     */
    public static final boolean isShouldHideInput(View view, MotionEvent ev) {
        // Only a focused EditText triggers hiding, and a press inside that same field keeps the
        // keyboard up.
        if (view != null && view instanceof EditText) {
            return !isTouchView(view, ev);
        }
        return false;

    }

    /**
     * Starts true; lockClick clears it and onResume sets it again.
     */
    boolean clickable=true;
    protected Boolean isClickable(){
        return clickable;
    };
    protected void lockClick(){
        clickable=false;

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // While locked, the call is dropped silently: no launch, no exception, and no result will
        // arrive for that requestCode.
        if (isClickable()){
            lockClick();
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens launching on every resume. If a launch never takes the user away from this
        // screen, the flag stays locked until the next resume.
        clickable=true;
    }
}
