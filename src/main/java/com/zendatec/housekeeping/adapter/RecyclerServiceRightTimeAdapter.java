/*
 * Lists time-of-day strings in item_service_right_time rows for the date set through setDatet.
 * Clicking a row formats that date as yyyy-MM-dd, appends the row's time text, and parses the
 * result as yyyy-MM-dd HH:mm. The millisecond timestamp is then posted on EventBus under
 * "rightsltime". setDatet must be called before any row is clicked, because the click handler
 * reads sdb.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.SelectDateBean;
import com.zendatec.housekeeping.util.ALog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecyclerServiceRightTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    /**
     * Read only inside the click handler, so changing the date with setDatet takes effect on the
     * next tap without rebinding rows.
     */
    private SelectDateBean sdb;

    public RecyclerServiceRightTimeAdapter(List<String> dataList) {
        super(R.layout.item_service_right_time, dataList);
    }

    public void setDatet(SelectDateBean selectDateBean){
        sdb = selectDateBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        context = helper.itemView.getContext();
        if (item != null){
            LinearLayout right_time_lly = helper.getView(R.id.right_time_lly);

            TextView content_tv = helper.getView(R.id.content_tv);

                content_tv.setText(item);

            helper.addOnClickListener(R.id.right_time_lly);
            right_time_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the stored date formats as D and the row text is "09:30", day becomes "D
                    // 09:30". The second pattern parses that in the device's default time zone.
                    // Row strings must therefore be in HH:mm form for parsing to succeed.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String day = formatter.format(sdb.getDate());
                    day = day + " "+item;
                    ALog.e("day===="+day);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    // A parse failure only prints the stack trace, which leaves oldDate as null
                    // when the event is posted.
                    Date oldDate = null;
                    try {
                        oldDate = sdf.parse(day);
                        ALog.e("sssssss===="+oldDate.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    EventBus.getDefault().post(new EventBusObejctBean("rightsltime",oldDate.getTime()));
                }
            });
        }
    }
}
