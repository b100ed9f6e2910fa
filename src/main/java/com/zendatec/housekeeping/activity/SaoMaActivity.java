/*
 * Opens a QR code scanning screen by placing a lib_zxing CaptureFragment, with the custom
 * my_camera layout, into the QR_Code_Container view. A successful decode shows the decoded text in
 * a long toast and closes the activity. A failed decode shows a short toast and leaves the
 * scanning screen open.
 */
package com.zendatec.housekeeping.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.util.ToastUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class SaoMaActivity extends BaseActivity {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sao_ma);
        initUI();
        initClick();
        initData();
    }

    private void initData() {
        /**
         * 声明回调方法
         */
        analyzeCallback = new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                ToastUtils.showLong(SaoMaActivity.this, result);
                // Closing after the first successful decode means only one code is read per visit.
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
                ToastUtils.showShort(SaoMaActivity.this, "扫描失败！");
            }
        };
        // The layout arguments and the callback are both set on the fragment before the
        // transaction adds it.
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        captureFragment.setAnalyzeCallback(analyzeCallback);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.QR_Code_Container, captureFragment).commit();
    }

    private void initClick() {

    }

    private void initUI() {

    }

    //沉浸式状态栏
    @Override
    public boolean isImmersionBar() {
        return true;
    }

}
