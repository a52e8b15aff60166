/*
 * Lists after-sale requests as RecyclerView rows and drives the actions each row offers.
 * onBindViewHolder fills a row from one AfterSaleUp and picks its status label and buttons from
 * the status string. "查看进度" opens SaleSpeedActivity with the item under the key "saleM". "取消申请"
 * asks for confirmation, then posts "id=<id>" to the cancelApply URL through
 * UpdateOrderConnection, and the reply comes back on mHandler. Whole-row clicks pass through this
 * adapter's onClick to the MyItemClickListener set by the host, using the position stored in the
 * row's tag.
 */
package com.pelteria.module.aftersale.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.aftersale.SaleSpeedActivity;
import com.pelteria.module.aftersale.bean.AfterSaleUp;
import com.pelteria.module.aftersale.fragment.WaitHandleFragment;
import com.pelteria.module.order.connect.UpdateOrderConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.dialog.AlertDialog;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.List;

public class AfterSaleAdapter extends RecyclerView.Adapter<AfterSaleAdapter.ViewHolder> implements
        View.OnClickListener {

    /**
     * Shown while a cancel request runs and stopped when mHandler receives the reply.
     */
    private StartProgress sp;
    private Bundle mBundle;

    private List<AfterSaleUp> salelist;
    private Activity context;
    private LayoutInflater inflater;


    /**
     * Holds only the most recently inflated row view; each row's own view is reached through its
     * holder.
     */
    private View itemView;
    private String TAG;

    private Handler mHandler;

    /**
     * Stays null until setOnItemClickListener is called. onClick calls it directly, so the host
     * must set it before any row is tapped.
     */
    private MyItemClickListener mOnItemClickListener = null;

    /**
     * The tag is kept as TAG and only ever passed on to the cancel request.
     */
    public AfterSaleAdapter(List<AfterSaleUp> salelist, Activity context, String tag) {
        this.salelist = salelist;
        this.context = context;
        this.TAG = tag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflater.from is the static LayoutInflater.from, so this call builds an inflater from
        // context. Passing attachToRoot as false lets RecyclerView add the row itself.
        itemView = inflater.from(context).inflate(R.layout.aftersale_list_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        //将创建的View注册点击事件
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // sp and mHandler are rebuilt on every bind, so a cancel started from any row stops and
        // reports through the pair made by the latest bind.
        sp = new StartProgress(context);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                mBundle = new Bundle();
                // The reply Bundle replaces the empty one just made, and its "msg" string is
                // toasted whatever the result.
                mBundle = msg.getData();
                String info = mBundle.getString("msg");

                // A what of 2 also calls WaitHandleFragment.startConn after the toast; any other
                // value only shows the message.
                if (msg.what == 2) {
                    ToastUtils.showShort(context, info);
                    WaitHandleFragment.startConn();

                } else {
                    ToastUtils.showShort(context, info);

                }
            }
        };
        // Declared final so the click listeners below capture this position's item rather than
        // whatever the holder shows later.
        final AfterSaleUp saleM = salelist.get(position);
        holder.dingdanhao.setText(saleM.getOrderSn());

        // Views are recycled, so the button row is shown again and branches "0" to "3" set the
        // visibility of both buttons on each bind; branch "4" hides the row. An unknown status
        // sets no label and no buttons.
        holder.mBtn.setVisibility(View.VISIBLE);
        // Status "0" is the only case with two buttons, progress on the first and cancel on the
        // second.
        if ("0".equals(saleM.getStatus())) {
            holder.dingdanzhuangtai.setText("待处理");
            holder.tv_btn1.setVisibility(View.VISIBLE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn1.setText("查看进度");
            holder.tv_btn2.setText("取消申请");
            holder.tv_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SaleSpeedActivity.class);

                    Bundle data = new Bundle();
                    data.putSerializable("saleM", saleM);
                    intent.putExtras(data);
                    context.startActivity(intent);

                }
            });
            // The cancel request is sent only from the dialog's positive button; the negative
            // button just closes the dialog.
            holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog builder = new AlertDialog(context).builder();
                    builder.setMsg("确定取消吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress indicator starts before the request thread and stays
                            // visible until mHandler stops it.
                            sp.startProgress();
                            String url = context.getString(R.string.cancelApply);
                            // The request body carries only the item id, so an id of 15 gives
                            // "id=15".
                            String params = "id=" + saleM.getId();
                            // The TAG from the constructor goes with the request, and the reply is
                            // delivered to mHandler as read above.
                            UpdateOrderConnection connection = new UpdateOrderConnection(mHandler, params, TAG, url);
                            connection.start();
                        }
                    });
                    builder.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    builder.show();

                }
            });

        } else if ("1".equals(saleM.getStatus())) {
            holder.dingdanzhuangtai.setText("处理中");
            holder.tv_btn1.setVisibility(View.GONE);
            // For statuses "1" to "3" the first button is hidden and the second becomes the
            // progress button. Setting a new listener on it replaces any cancel listener left from
            // a recycled "0" row.
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn2.setText("查看进度");
            holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SaleSpeedActivity.class);

                    Bundle data = new Bundle();
                    data.putSerializable("saleM", saleM);
                    intent.putExtras(data);
                    context.startActivity(intent);
                }
            });
        } else if ("2".equals(saleM.getStatus())) {
            holder.dingdanzhuangtai.setText("已完成");
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn2.setText("查看进度");
            holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SaleSpeedActivity.class);

                    Bundle data = new Bundle();
                    data.putSerializable("saleM", saleM);
                    intent.putExtras(data);
                    context.startActivity(intent);
                }
            });
        } else if ("3".equals(saleM.getStatus())) {
            holder.dingdanzhuangtai.setText("已拒绝");
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn2.setText("查看进度");
            holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, SaleSpeedActivity.class);

                    Bundle data = new Bundle();
                    data.putSerializable("saleM", saleM);
                    intent.putExtras(data);
                    context.startActivity(intent);

                }
            });
        } else if ("4".equals(saleM.getStatus())) {
            holder.dingdanzhuangtai.setText("已取消");
            // Hiding the whole button row covers both buttons, so no listener set on them earlier
            // can be reached.
            holder.mBtn.setVisibility(View.GONE);
        }
        //显示图片
        new ImageViewLoadAndSetSizeAndCircle().setImage(holder.imageView, saleM.getProductPic(), 300, 300, 150);
        holder.title.setText(saleM.getProductName());
        // Prefixing "" turns the price into text, and the count below gets an "X " prefix.
        holder.jiage.setText("" + saleM.getProductPrice());
        holder.goods_size.setText(saleM.getProductAttr());
        holder.productQuantity.setText("X " + saleM.getProductCount());

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so changes to that list are counted here once
        // the adapter is notified.
        return salelist.size();
    }

    //define interface 定义点击接口
    public static interface MyItemClickListener {
        /**
         * Receives the tapped row view and the adapter position saved in its tag.
         */
        void onItemClick(View view, int postion);

    }

    /**
     * Casts the tag set in onBindViewHolder back to int, so it reports the position from the row's
     * last bind.
     */
    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Caches a row's views once at creation so each bind only sets content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlContent;
        TextView dingdanhao;
        TextView dingdanzhuangtai;
        TextView jiage;
        ImageView imageView;
        TextView title;
        TextView productQuantity;
        TextView goods_size;
        TextView tv_btn1;
        TextView tv_btn2;
        LinearLayout mBtn;
        View ShouhouView;

        public ViewHolder(View view) {
            super(view);
            ShouhouView = view;
            dingdanhao = (TextView) view.findViewById(R.id.dingdanhao);
            dingdanzhuangtai = (TextView) view.findViewById(R.id.dingdanzhuangtai);
            mBtn = (LinearLayout) view.findViewById(R.id.ll1);
            tv_btn1 = (TextView) view.findViewById(R.id.tv_btn1);
            tv_btn2 = (TextView) view.findViewById(R.id.tv_btn2);
            imageView = (ImageView) view.findViewById(R.id.iv_goods_pic);
            title = (TextView) view.findViewById(R.id.tv_goods_des);
            productQuantity = (TextView) view.findViewById(R.id.tv_goods_num);
            jiage = (TextView) view.findViewById(R.id.tv_price);
            // goods_size is found through itemView, which super(view) has already set to the same
            // row view.
            goods_size = (TextView) itemView.findViewById(R.id.goods_size);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_goods);

        }
    }

}
