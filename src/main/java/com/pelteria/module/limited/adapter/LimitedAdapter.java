/*
 * Binds flash-sale product entries to RecyclerView cards, one card per list element. Each card
 * shows the picture, name, discount price, struck-through original price and remaining count. A
 * countdown view and a button reflect whether the session is running (type "1") or not yet
 * started. onBindViewHolder derives a target time in epoch milliseconds from the session's
 * HH:mm:ss string. Both the card and its button start GoodsNewDetailActivity with that target time
 * and the product data. The image width passed in at construction fixes each card's picture height
 * when its holder is created.
 */
package com.pelteria.module.limited.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.module.limited.bean.LimitedBean;
import com.pelteria.module.product.GoodsNewDetailActivity;
import com.pelteria.util.countdown.CustomDigitalClock;
import com.pelteria.util.countdown.SnapUpCountDownTimerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LimitedAdapter extends RecyclerView.Adapter<LimitedAdapter.MasonryView> {

    //图片宽度
    private int width;

    private Context context;
    private List<LimitedBean.Limited_M> splist;
    /**
     * "1" selects the running-session layout with a live countdown to the end time; any other
     * value, including null, selects the upcoming-session layout keyed on the start time.
     */
    private String type;

    public LimitedAdapter(List<LimitedBean.Limited_M> list, Context context, int windowsWith, String type) {
        splist = list;
        width = windowsWith;
        this.context = context;
        this.type = type;
    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * 创建视图并传入布局参数
         */
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_discount, parent, false);
        return new MasonryView(view);
    }

    @Override
    public void onBindViewHolder(MasonryView holder, int position) {

        final LimitedBean.Limited_M limited_m;
        limited_m = splist.get(position);
        // The same drawable serves as placeholder while loading and as fallback on error, so a
        // card never shows an empty image slot.
        Glide.with(context).load(splist.get(position).getProductPic()).placeholder(R.drawable.kc_h).error(R.drawable.kc_h).into(holder.imageView);
        holder.title.setText(limited_m.getProductName());
        holder.jiage.setText(limited_m.getDiscountPrice());
        // Negative or zero stock counts both display as 0.
        int limitednum = 0;
        if (limited_m.getFlashPromotionCount() > 0) {
            limitednum = limited_m.getFlashPromotionCount();
        }
        holder.limited_num.setText("剩余" + limitednum + "件");
        holder.yuanjia.setText(limited_m.getProductPrice());
        holder.yuanjia.setVisibility(View.VISIBLE);
        /**
         * 实现TextView中间画线
         */
        holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Stays 0 when the date string below cannot be parsed, and that 0 is what the detail
        // screen receives as "endTime".
        long endDay = 0;
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if ("1".equals(type)) {
            DateFormat df = new SimpleDateFormat("HH:mm:ss");
            try {
                // Both times are parsed as time-of-day only, so they share the same base date and
                // their difference is the time left today; e.g. end "18:00:00" at 15:30:20 gives
                // diff 8,980,000 ms, which splits into 0 days, 2 hours, 29 minutes, 40 seconds.
                Date d1 = df.parse(limited_m.getPromotionSessionEndTime());
                Date d2 = df.parse(df.format(new Date()));
                long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
                long days = diff / (1000 * 60 * 60 * 24);
                int hours = (int) ((diff - (1000 * 60 * 60 * 24) * days) / (1000 * 60 * 60));
                int minutes = (int) ((diff - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours) / (1000 * 60));
                int second = (int) ((diff - (1000 * 60) * minutes - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours) / (1000));
                // The countdown view receives the split hours, minutes and seconds and is started
                // immediately, so it ticks from the moment the card is bound.
                holder.endtime.setTime(hours, minutes, second, "assemble");
                holder.endtime.start();

            } catch (Exception e) {
                // A malformed session time aborts binding instead of showing a wrong countdown.
                throw new RuntimeException("时间格式错误,请检查你的代码");
            }
            holder.time_status.setText("结束");
            // Only an exact count of 0 marks the item sold out; any other count keeps the active
            // button.
            if (limited_m.getFlashPromotionCount() == 0) {
                holder.tv_btn.setText("已抢完");
                holder.tv_btn.setBackgroundResource(R.drawable.shape_corner_no);
            } else {
                holder.tv_btn.setText("马上抢");
                holder.tv_btn.setBackgroundResource(R.drawable.shape_corner);
            }
            // Today's date joined with the session end time, e.g. "2024-05-01" + " " + "18:00:00",
            // parsed as a full timestamp.
            String endDate = df2.format(new Date()) + " " + limited_m.getPromotionSessionEndTime();
            try {
                // Dividing by 1000 and multiplying back drops the millisecond part, leaving a
                // whole-second epoch value in milliseconds.
                endDay = (int) (format.parse(endDate).getTime() / 1000);
                endDay = endDay * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DateFormat df = new SimpleDateFormat("HH:mm:ss");
            try {
                // Here the clock is set to the start time-of-day itself, not to the time remaining
                // until it.
                Date date = df.parse(limited_m.getPromotionSessionStartTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int dhour = calendar.get(Calendar.HOUR_OF_DAY);
                int dmin = calendar.get(Calendar.MINUTE);
                int sec = calendar.get(Calendar.SECOND);
                holder.endtime.setTime(dhour, dmin, sec, "assemble");
            } catch (Exception e) {
                throw new RuntimeException("时间格式错误,请检查你的代码");
            }
            holder.time_status.setText("开始");
            holder.tv_btn.setText("未开始");
            holder.tv_btn.setBackgroundResource(R.drawable.shape_corner_no);
            Date currdate = new Date(); //获取当前日期对象
            Calendar ca = Calendar.getInstance(); //得到日历
            ca.setTime(currdate);//把当前时间赋给日历
            // An upcoming session is taken to start tomorrow, so the target timestamp is
            // tomorrow's date plus the start time.
            ca.add(Calendar.DAY_OF_MONTH, 1);
            currdate = ca.getTime();
            String enddate = df2.format(currdate) + " " + limited_m.getPromotionSessionStartTime();
            try {
                endDay = (int) (format.parse(enddate).getTime() / 1000);
                endDay = endDay * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local so the anonymous listeners can capture it.
        final long finalEndDay = endDay;
        // The card and the button send identical extras, so tapping either opens the same detail
        // view.
        holder.items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GoodsNewDetailActivity.class);
                intent.putExtra("spbh", limited_m.getProductId());
                intent.putExtra("type", "limited");
                intent.putExtra("productstatus", type);
                intent.putExtra("flashPromotionCount", limited_m.getFlashPromotionCount());
                intent.putExtra("endTime", finalEndDay);
                context.startActivity(intent);
            }
        });
        holder.tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GoodsNewDetailActivity.class);
                intent.putExtra("spbh", limited_m.getProductId());
                intent.putExtra("type", "limited");
                intent.putExtra("productstatus", type);
                intent.putExtra("flashPromotionCount", limited_m.getFlashPromotionCount());
                intent.putExtra("endTime", finalEndDay);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return splist.size();
    }


    /**
     * MasonryView
     * 找到布局中的控件
     * 并设置高
     */
    public class MasonryView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView jiage;
        TextView tv_btn;
        TextView limited_num;
        TextView yuanjia;
        TextView time_status;
        CustomDigitalClock tv_endtime;
        SnapUpCountDownTimerView endtime;
        RelativeLayout items;

        public MasonryView(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.title);
            jiage = (TextView) itemView.findViewById(R.id.jiage);
            tv_btn = (TextView) itemView.findViewById(R.id.tv_btn);
            limited_num = (TextView) itemView.findViewById(R.id.limited_num);
            yuanjia = (TextView) itemView.findViewById(R.id.yuanjia);
            time_status = (TextView) itemView.findViewById(R.id.time_status);
            tv_endtime = (CustomDigitalClock) itemView.findViewById(R.id.tv_endtime);
            endtime = (SnapUpCountDownTimerView) itemView.findViewById(R.id.endtime);
            items = (RelativeLayout) itemView.findViewById(R.id.items);

            RelativeLayout.LayoutParams para;
            // The cast relies on the image's parent being a RelativeLayout in the item layout;
            // height is half the width passed to the adapter.
            para = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            //此处根据列数进行调整
            para.height = width / 2;
            imageView.setLayoutParams(para);
        }
    }
}
