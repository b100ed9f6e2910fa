/*
 * Shows the profile screen: the signed-in user's avatar, nickname and masked mobile number, plus
 * entries that open settings, profile info, comments, addresses, feedback and questions screens
 * and one that calls the support number. The header is filled from MyApplication.userBean by
 * initData, which runs when the view is created, when the fragment becomes visible and on an
 * "updateinfo" EventBus event. initUI must bind the views before initClick and initData use them.
 * The fragment registers with EventBus in onViewCreated and unregisters in onDestroy.
 */
package com.zendatec.housekeeping.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.activity.AddressActivity;
import com.zendatec.housekeeping.activity.InfoActivity;
import com.zendatec.housekeeping.activity.MyCommentActivity;
import com.zendatec.housekeeping.activity.QuestionActivity;
import com.zendatec.housekeeping.activity.SettingActivity;
import com.zendatec.housekeeping.activity.YiJianActivity;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.MyUtils;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.SetValueUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends Fragment {

    /**
     * Bound by initUI from fragment_my; they stay null until onViewCreated runs, which is why the
     * visibility hook checks getView before touching them.
     */
    ImageView setting_iv;
    LinearLayout info_lly;
    SimpleDraweeView head_sdw;
    TextView name_tv;
    TextView comment_tv;
    TextView account_tv;
    TextView address_tv;
    TextView yijian_tv;
    TextView kefu_tv;
    TextView wenti_tv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because onViewCreated can run again for the same instance when its view is
        // rebuilt, and EventBus throws on registering an already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initUI(view);
        initClick();
        initData();
    }

    private void initUI(View v) {
        setting_iv = v.findViewById(R.id.setting_iv);
        info_lly = v.findViewById(R.id.info_lly);
        head_sdw = v.findViewById(R.id.head_sdw);
        name_tv = v.findViewById(R.id.name_tv);
        comment_tv = v.findViewById(R.id.comment_tv);
        account_tv = v.findViewById(R.id.account_tv);
        address_tv = v.findViewById(R.id.address_tv);
        yijian_tv = v.findViewById(R.id.yijian_tv);
        kefu_tv = v.findViewById(R.id.kefu_tv);
        wenti_tv = v.findViewById(R.id.wenti_tv);
    }

    private void initClick() {
        // Each entry's handler overrides onNoDoubleClick of NoDoubleClickListener and opens one
        // screen through ActivityStartTool.actionStart with no extras.
        setting_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ActivityStartTool.actionStart(getContext(), SettingActivity.class);
            }
        });
        info_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ActivityStartTool.actionStart(getContext(), InfoActivity.class);
            }
        });
        comment_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ActivityStartTool.actionStart(getContext(), MyCommentActivity.class);
            }
        });
        address_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ActivityStartTool.actionStart(getContext(), AddressActivity.class);
            }
        });
        kefu_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission; without it the tap does nothing. The number comes
                // from MyApplication.codeBean.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + MyApplication.codeBean.getTel()));
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(phoneIntent);
                }
            }
        });
        yijian_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ActivityStartTool.actionStart(getContext(), YiJianActivity.class);
            }
        });
        wenti_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ActivityStartTool.actionStart(getContext(), QuestionActivity.class);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The header is refreshed every time the fragment becomes visible to the user, once its
        // views exist (onViewCreated fills it the first time).
        if (getUserVisibleHint() && getView() != null) {
            initData();
        }
    }

    /**
     * With no logged-in user nothing is set, so the header keeps whatever it showed before.
     */
    private void initData() {
        if (MyApplication.userBean != null) {
            // The avatar URL joins the picture base path and the user's pic with a slash, so a
            // base ending in "/img" and a pic "a.jpg" give ".../img/a.jpg".
            head_sdw.setImageURI(MyApplication.picviewpath + "/" + MyApplication.userBean.getPic());
            // The nickname goes through SetValueUtil.vl before display, and the mobile number
            // through MyUtils.desensitizedPhoneNumber, so the raw number is not shown.
            name_tv.setText(SetValueUtil.vl(MyApplication.userBean.getNickName()));
            account_tv.setText(MyUtils.desensitizedPhoneNumber(MyApplication.userBean.getMobile()));
        }
    }

    @Subscribe
    public void onEvent(EventBusObejctBean bean) {
        // Only the "updateinfo" type refreshes the header; other event types are ignored.
        switch (bean.getType()) {
            case "updateinfo":
                initData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated so the destroyed fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
