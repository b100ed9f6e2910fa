/*
 * Collects a phone number for password recovery and places a slide-to-verify dialog in front of
 * the next step. A TextWatcher on the number field enables login_tv and hides the zhegai_view
 * cover only while MyUtils.isValidPhoneNumber accepts the text, and it shows clear_phone whenever
 * there is any text. Tapping login_tv builds a full-screen dialog whose SeekBar resizes two
 * weighted views. Reaching 100 starts SmsActivity with type "1" and the trimmed number, then
 * finishes this screen. Releasing the slider early snaps it back.
 */
package com.zendatec.housekeeping.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.MyUtils;
import com.zendatec.housekeeping.util.NoDoubleClickListener;

public class FegetPwdActivity extends BaseActivity {

    ImageView back_iv,clear_phone;
    EditText phonenumber_et;
    TextView login_tv;
    Dialog dialog;
    View zhegai_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feget_pwd);
        // initUI must run before initClick, because the listeners are attached to the views it
        // looks up; reversing the order would call methods on null fields.
        initUI();
        initClick();
        initData();
    }

    private void initUI(){
        back_iv=findViewById(R.id.back_iv);
        phonenumber_et=findViewById(R.id.phonenumber_et);
        clear_phone=findViewById(R.id.clear_phone);
        login_tv=findViewById(R.id.login_tv);
        zhegai_view=findViewById(R.id.zhegai_view);
    }

    private void initClick(){
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phonenumber_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including the setText from clear_phone, so the
                // button state and the cover always follow the current text and not only typed
                // input.
                if (MyUtils.isValidPhoneNumber(s.toString())){
                    //隐藏遮盖视图
                    zhegai_view.setVisibility(View.GONE);
                    login_tv.setEnabled(true);
                } else {
                    //显示遮盖视图
                    zhegai_view.setVisibility(View.VISIBLE);
                    login_tv.setEnabled(false);
                }
                // The clear button shows for any non-empty text, such as a single typed digit,
                // whether or not the number is valid.
                if (s.toString().length()>0){
                    clear_phone.setVisibility(View.VISIBLE);
                }else {
                    clear_phone.setVisibility(View.GONE);
                }
            }
        });
        login_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showDialg();
            }
        });
        clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button again and
                // re-runs the phone check.
                phonenumber_et.setText("");
            }
        });
    }

    //验证拖动的弹框
    private void showDialg(){

        // Each tap builds a new Dialog and stores it in the dialog field, which the slider and
        // close listeners read when they dismiss it.
        dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_findpwd_check, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Zero decor padding, a transparent background and MATCH_PARENT in both directions make
        // the inflated layout cover the whole window instead of the theme's framed box; gravity is
        // set to bottom.
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        //关闭
        ImageView close_iv=view.findViewById(R.id.close_iv);
        //显示通过验证的view
        View one_view=view.findViewById(R.id.one_view);
        View two_view=view.findViewById(R.id.two_view);
        SeekBar slider = (SeekBar) view.findViewById(R.id.nur_reader_controller_seek_bar);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both views have width 0, so their weights split the parent's width by progress:
                // at 40, one_view gets 40 parts and two_view gets 60.
                LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, progress);
                one_view.setLayoutParams(params);
                LinearLayout.LayoutParams params1 =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100-progress);
                two_view.setLayoutParams(params1);
                // 100 is taken as the end of the slide; only then is the number read and passed on
                // as the "phonenumber" extra, alongside type "1".
                if (progress == 100) {
                    String phone=phonenumber_et.getText().toString().trim();
                    ActivityStartTool.actionStartString(FegetPwdActivity.this, SmsActivity.class,"type","1","phonenumber",phone);
                    FegetPwdActivity.this.finish();
                    dialog.dismiss();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int pro = seekBar.getProgress();
                // Releasing before 100 resets the slide. setProgress(2) calls onProgressChanged,
                // which sets the weights to 2 and 98; the next lines then set one_view back to 0,
                // leaving two_view at 98.
                if (pro < 100) {

                    seekBar.setProgress(2);
                    LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    one_view.setLayoutParams(params);
                }
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void initData(){

    }

}
