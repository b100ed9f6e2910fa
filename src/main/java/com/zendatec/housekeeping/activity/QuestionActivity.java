/*
 * Shows a fixed list of ten frequently asked questions with their answers. initUI creates the
 * RecyclerQuestionAdapter around the qbs list, and initData then fills that same list in place and
 * notifies the adapter. initUI must therefore run first, or the adapter would still be null when
 * initData uses it.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerQuestionAdapter;
import com.zendatec.housekeeping.bean.QuestionBean;
import com.zendatec.housekeeping.util.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {
    RecyclerView qus_rv;
    /**
     * Shared with the adapter by reference; it is filled in place rather than replaced, so the
     * adapter sees the new entries.
     */
    List<QuestionBean> qbs = new ArrayList<>();
    RecyclerQuestionAdapter recyclerQuestionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initTitleO(true,"常见问题",false,"");
        initUI();
        initClick();
        initData();
    }

    private void initUI() {
        qus_rv = findViewById(R.id.qus_rv);
        // Vertical scrolling is turned off on the list's own layout manager.
        qus_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        qus_rv.addItemDecoration(new SpacesItemDecoration(20));
        recyclerQuestionAdapter = new RecyclerQuestionAdapter(qbs);
        qus_rv.setAdapter(recyclerQuestionAdapter);
    }

    private void initClick() {

    }

    private void initData() {

        // Clearing first keeps a repeated call from duplicating the ten entries.
        qbs.clear();
        qbs.add(new QuestionBean("1.收费标准如何查看？", "不同的服务项目收费有所不同，建议在橙家APP里面进行查看。如果预约的是直约服务，我们是统一价目表，不在价目表的服务，以双方协商为准。您可以在下单前/下单后与客服进行服务价格确认，客服会根据实际问题为您报价。"));
        qbs.add(new QuestionBean("2.如何下单？", "您可以在橙家APP首页左上角定位到您的服务地址后搜索对应的服务项目，之后按照系统提示点击【预约】下单。具体操作步骤:点开所需服务一【预约】一输入服务地址一选择服务时间一填写服务数量规格一提交预约一等待客服确认订单"));
        qbs.add(new QuestionBean("3.如何查看订单状态？", "您可以在橙家APP-订单内查看订单列表进行查询，订单状态会实时更新在订单详情中。"));
        qbs.add(new QuestionBean("4.如何取消订单？", "下单成功后是如果客服未确认的情况下可自行在订单详情页内取消订单。如果客服确认服务后需主动联系客服进行协商取消。"));
        qbs.add(new QuestionBean("5.客服未及时联系我该怎么办？", "您可以在橙家APP-订单-订单详情页-点击联系客服，主动与客服联系确认服务订单信息"));
        qbs.add(new QuestionBean("6.如何修改服务时间？", "下单成功后是不支持自行修改服务时间的。如果您需要修改时间，建议您取消订单重新预约或者主动联系客服进行协商。"));
        qbs.add(new QuestionBean("7.如何修改订单信息？", "目前不同类别的订单，可修改内容以及修改规则会有不同。建议您取消订单重新预约或者主动联系客服进行协商。"));
        qbs.add(new QuestionBean("8.如何开发票？", "发票是由商家提供并且需要提前沟通，您可以在预约服务前与客服确认是否可以开具发票，确认无误后再进行服务。"));
        qbs.add(new QuestionBean("9.对商家的服务不满意如何投诉？", "您可以在橙家APP-我的-意见反馈进行订单投诉，处理专员会在1-3个工作日内联系您处理。"));
        qbs.add(new QuestionBean("10.未从平台下单产生的售后问题如何处理？", "您好，脱离平台交易，无法为您提供售后服务。如果您有保留商家联系方式，建议您自行联系商家沟通处理。"));
        // Needed because the items were added after the adapter was attached; without it the list
        // could stay empty on screen.
        recyclerQuestionAdapter.notifyDataSetChanged();
    }
}
