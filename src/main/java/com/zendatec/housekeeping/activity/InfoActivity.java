/*
 * Shows the signed-in user's avatar, nickname, gender and birthday from the shared
 * MyApplication.userBean, and lets the user edit each one. Every edit changes that shared bean,
 * turns the whole bean into JSON with Gson and sends it through updateInfo. On a success code,
 * findUserInfo fetches the user again, replaces the shared bean, redraws the rows through initData
 * and posts an "updateinfo" event. A new avatar comes from the photo picker. uploadFile then gets
 * an upload token and key from the server, sends the file with the Qiniu UploadManager built in
 * onCreate, and saves the key as the picture.
 */
package com.zendatec.housekeeping.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.QiniuBean;
import com.zendatec.housekeeping.bean.UserBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.GlideEngine;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.SetValueUtil;
import com.zendatec.housekeeping.util.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity {

    LinearLayout head_lly;
    SimpleDraweeView head_sdw;
    LinearLayout nickname_lly;
    TextView nickname_tv;
    LinearLayout sex_lly;
    TextView sex_tv;
    LinearLayout birthday_lly;
    TextView birthday_tv;

    /**
     * Set by initData to the same object as MyApplication.userBean, and set again after every
     * refetch. uploadFile writes the new picture key into it. It stays null if no user was loaded
     * when the screen opened.
     */
    UserBean userBean = null;

    Uri mburi = null;

    /**
     * Kept as fields so the submit and close listeners can dismiss them. Each time a row is
     * tapped, a new Dialog is built.
     */
    Dialog nicknameDialog;
    Dialog sexDialog;

    /**
     * Uses the android.icu formatter, which needs API level 24 or higher. It turns a birthday into
     * a year-month-day string in the device time zone.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Built at the end of onCreate. It is only used after the photo picker returns, so it exists
     * by the time uploadFile runs.
     */
    private UploadManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initTitleO(true, "个人信息", false, "");
        // initUI has to run first, because both initClick and initData use the views it looks up.
        initUI();
        initClick();
        initData();

        Configuration config = new Configuration.Builder()
                .connectTimeout(10)//链接超时
                .responseTimeout(60)//服务器响应超时
                .build();
        uploadManager = new UploadManager(config, 1);
    }

    private void initUI() {
        head_lly = findViewById(R.id.head_lly);
        head_sdw = findViewById(R.id.head_sdw);
        nickname_lly = findViewById(R.id.nickname_lly);
        nickname_tv = findViewById(R.id.nickname_tv);
        sex_lly = findViewById(R.id.sex_lly);
        sex_tv = findViewById(R.id.sex_tv);
        birthday_lly = findViewById(R.id.birthday_lly);
        birthday_tv = findViewById(R.id.birthday_tv);
    }

    private void initClick() {
        head_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens a picker for one non-GIF photo with request code 101. onActivityResult
                // matches that code and sends the chosen file to uploadFile.
                EasyPhotos.createAlbum(InfoActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.zendatec.unitedword.fileprovider")
                        .setCount(1)
                        .setGif(false)
                        .start(101);
            }
        });

        nickname_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                InfoActivity.this.nicknameDialog();
            }
        });

        sex_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                InfoActivity.this.sexDialog();
            }
        });

        birthday_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no loaded user, this returns before the picker opens, so setBirthday is
                // never called on null.
                if (MyApplication.userBean == null) return;
                Calendar selectedDate = Calendar.getInstance();
                // The birthday is a numeric seconds string, multiplied by 1000 to get the
                // milliseconds Date expects, so "946684800" becomes 946684800000. With no
                // birthday set the picker starts at today.
                if (!TextUtils.isEmpty(MyApplication.userBean.getBirthday())) {
                    selectedDate.setTime(new Date(Long.parseLong(MyApplication.userBean.getBirthday()) * 1000));
                }

                TimePickerView pvTime = new TimePickerBuilder(InfoActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Converts the picked time back to seconds with integer division, dropping
                        // the milliseconds. For example, 946684800123 becomes "946684800".
                        MyApplication.userBean.setBirthday(date.getTime() / 1000 + "");
                        updateInfo(new Gson().toJson(MyApplication.userBean));
                    }
                }).setContentTextSize(18)
                        .setDate(selectedDate).build();
                pvTime.show();

            }
        });

    }

    private void initData() {
        if (MyApplication.userBean != null) {
            userBean = MyApplication.userBean;
            // The avatar URL is the picture base path, then "/", then the stored key. After an
            // upload, the new key from uploadFile is what ends up here.
            head_sdw.setImageURI(MyApplication.picviewpath + "/" + MyApplication.userBean.getPic());
            nickname_tv.setText(SetValueUtil.vl(MyApplication.userBean.getNickName()));
            // Gender codes: 1 shows male, 2 shows female, and 0 or any other value shows the "not
            // set" label.
            if (MyApplication.userBean.getGender() == 0) {
                sex_tv.setText("未设置");
            } else if (MyApplication.userBean.getGender() == 1) {
                sex_tv.setText("男");
            } else if (MyApplication.userBean.getGender() == 2) {
                sex_tv.setText("女");
            } else {
                sex_tv.setText("未设置");
            }
            // An empty birthday shows the "not set" label. Otherwise the seconds string is
            // multiplied by 1000 and formatted with df. For example, "946684800" becomes
            // 2000-01-01 in a UTC+8 zone.
            birthday_tv.setText(TextUtils.isEmpty(MyApplication.userBean.getBirthday()) ? "未设置"
                    : df.format(new Date(Long.parseLong(MyApplication.userBean.getBirthday()) * 1000)));
        }
    }

    /**
     * Builds a full-screen nickname dialog anchored at the bottom and filled with the current
     * nickname. It expects MyApplication.userBean to be non-null, because the bean is read without
     * a check.
     */
    private void nicknameDialog() {
        nicknameDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_nickname, null);
        nicknameDialog.setContentView(view);

        Window window = nicknameDialog.getWindow();
        // Zero decor padding, a transparent background and MATCH_PARENT size together let the
        // dialog layout reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);

        ImageView close_iv = view.findViewById(R.id.close_iv);
        EditText nickname_et = view.findViewById(R.id.nickname_et);
        nickname_et.setText(MyApplication.userBean.getNickName());
        TextView submit_tv = view.findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty. In that case
                // a toast appears and the dialog stays open.
                String nickname = nickname_et.getText().toString().trim();
                if (nickname.isEmpty()) {
                    ToastUtils.showShort(InfoActivity.this, "修改内容不能为空!");
                } else {
                    // The shared bean is changed before the request is sent, because updateInfo
                    // serializes the whole bean, not just this field.
                    MyApplication.userBean.setNickName(nickname);
                    updateInfo(new Gson().toJson(MyApplication.userBean));
                    nicknameDialog.dismiss();
                }
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameDialog.dismiss();
            }
        });


        nicknameDialog.show();
    }

    /**
     * Builds the gender dialog in the same full-screen, bottom-anchored way as the nickname
     * dialog, with a radio button for each gender.
     */
    private void sexDialog() {
        sexDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_sex, null);
        sexDialog.setContentView(view);

        Window window = sexDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);

        ImageView close_iv = view.findViewById(R.id.close_iv);
        //性别单选组
        RadioGroup rg_sex = view.findViewById(R.id.rg_sex);
        RadioButton rd_1 = view.findViewById(R.id.rd_1);
        RadioButton rd_2 = view.findViewById(R.id.rd_2);
        // performClick checks the button through the RadioGroup. Gender 2 preselects the second
        // button. Gender 1 or any other value preselects the first, so submitting for an unset
        // user stores 1.
        if (MyApplication.userBean.getGender() == 1) {
            rd_1.performClick();
        } else if (MyApplication.userBean.getGender() == 2) {
            rd_2.performClick();
        } else {
            rd_1.performClick();
        }
        TextView submit_tv = view.findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // If no button is checked, the gender stays unchanged, but the update is still
                // sent.
                if (rg_sex.getCheckedRadioButtonId() == R.id.rd_1) {
                    MyApplication.userBean.setGender(1);
                } else if (rg_sex.getCheckedRadioButtonId() == R.id.rd_2) {
                    MyApplication.userBean.setGender(2);
                }
                updateInfo(new Gson().toJson(MyApplication.userBean));
                sexDialog.dismiss();
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });

        sexDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 means the picker returned. The first photo's path is uploaded as it is, with no
        // crop step.
        if (requestCode == 101) {
            if (data != null) {
                ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                ALog.e("shuju==" + photos.toString());
                if (photos.size() > 0) {
                    Photo photo = photos.get(0);
                    uploadFile(new File(photo.path));
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            ALog.e("返回数量");
            final Uri resultUri = UCrop.getOutput(data);
            uploadFile(new File(resultUri.getPath()));
        }
    }

    /**
     * Starts a crop of uri with aspect ratio x:y. Free-style cropping lets the user stretch the
     * frame, and the bottom controls are hidden. Output goes to a cache file named after the
     * current milliseconds, such as "1700000000000.jpg". The result comes back to onActivityResult
     * under UCrop.REQUEST_CROP.
     */
    public void startUCrop(Activity activity, Uri uri, float x, float y) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
        UCrop uCrop = UCrop.of(uri, destinationUri);
        UCrop.Options options = new UCrop.Options();//可以在此设置UI，比如颜色、文字之类的
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.colorPrimary));
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);  //让剪切框可以拉伸
        uCrop.withOptions(options);
        uCrop.withAspectRatio(x, y);
        uCrop.start(activity);
        ALog.e("操作阿勒啊    ");
    }


    /**
     * Uploads in two steps. First it asks the server for a token and storage key, using the file
     * name. Then it puts the file under that key. Failures in either step are only logged, so the
     * user sees no message.
     */
    public void uploadFile(File file) {
        MyApplication.apiControl.getToken(file.getName(), new OnResultClick<BaseHttpBean<QiniuBean>>() {
            @Override
            public void success(BaseHttpBean<QiniuBean> qiniuBeanBaseHttpBean) throws Exception {
                if (qiniuBeanBaseHttpBean.getCode() == 0) {
                    QiniuBean bean = qiniuBeanBaseHttpBean.getData();
                    String token = bean.getToken();
                    String key = bean.getKey();
                    bean.getGateway();

                    // The last argument gives no extra upload options. The completion handler runs
                    // once the upload finishes.
                    uploadManager.put(file, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // 上传成功后将key值上传到自己的服务器
                                    Log.e("fanxinfo", "info=" + info.toString());
                                    // Only a successful upload stores the returned key as the
                                    // picture. updateInfo then sends the bean and, on success, the
                                    // avatar is redrawn from the refetched user.
                                    if (info.isOK()) {
                                        Log.e("上传完成", "info=" + info.toString());
                                        userBean.setPic(key);
                                        updateInfo(new Gson().toJson(userBean));
                                    } else {
                                        Log.e("qiniu", "Upload Fail");
                                    }
                                    Log.e("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                }
                            }, null);
                } else {
                    Log.e("fanx", "获取七牛token失败！" + qiniuBeanBaseHttpBean.getMessage());
                }

            }

            @Override
            public void fail(Throwable e) {
                Log.e("fanx", "获取七牛token失败！" + e.getMessage());
            }
        });

    }

    /**
     * Sends the whole user JSON to the server. Code 0 leads to a refetch, while any other code or
     * a transport failure shows a toast with the message.
     */
    private void updateInfo(String json) {
        MyApplication.apiControl.updateInfo(json, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> stringBaseHttpBean) throws Exception {
                if (stringBaseHttpBean.getCode() == 0) {
                    findUserInfo();
                } else {
                    ToastUtils.showShort(InfoActivity.this, stringBaseHttpBean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(InfoActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Replaces the shared user with the server's copy, redraws this screen, and posts "updateinfo"
     * with a 0 payload for other screens that subscribe. A non-zero code leaves the shared bean as
     * it was.
     */
    private void findUserInfo() {
        MyApplication.apiControl.getUserInfo(new OnResultClick<BaseHttpBean<UserBean>>() {
            @Override
            public void success(BaseHttpBean<UserBean> userBeanBaseHttpBean) throws Exception {
                if (userBeanBaseHttpBean.getCode() == 0) {
                    MyApplication.userBean = userBeanBaseHttpBean.getData();
                    InfoActivity.this.initData();
                    EventBus.getDefault().post(new EventBusObejctBean("updateinfo", 0));
                } else {
                    ToastUtils.showShort(InfoActivity.this, userBeanBaseHttpBean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(InfoActivity.this, e.getMessage());
            }
        });
    }


}
