/*
 * Shows one message handed over in the starting intent and reports it as read. onCreate binds the
 * two text views, then initData reads the "messagebean" extra, fills the views and calls readMsg
 * with the message's notice id. A response code of 0 posts a "msgrefresh" EventBus event; any
 * other code, or a failed call, shows its message in a toast.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.MessageBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends BaseActivity{

    TextView title_tv,content_tv;

    /**
     * Set only in initData; it stays null when the extra is absent, and then nothing is displayed
     * and no read request is sent.
     */
    MessageBean messageBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initTitleO(true,"详情", false,"");
        initUI();
        initClick();
        initData();
    }

    private void initUI(){
        title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
    }

    private void initClick(){

    }

    private void initData(){
        messageBean = (MessageBean) getIntent().getSerializableExtra("messagebean");
        if(messageBean!=null)
        {
            title_tv.setText(messageBean.getTitle());
            content_tv.setText(messageBean.getContent());
            // readMessage dereferences messageBean, which this branch guarantees is non-null.
            readMessage();
        }
    }

    private  void readMessage(){
        MyApplication.apiControl.readMsg(messageBean.getNoticeId(), new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> response) throws Exception {
                if(response.getCode()==0)
                {
                    // Posted only when the server answers with code 0; on any other code no event
                    // is sent.
                    EventBus.getDefault().post(new EventBusObejctBean("msgrefresh", 0));
                }else{
                    ToastUtils.showShort(MessageDetailActivity.this,response.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(MessageDetailActivity.this,throwable.getMessage());
            }
        });
    }
}
