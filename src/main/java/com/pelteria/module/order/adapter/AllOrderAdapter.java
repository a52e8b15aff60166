/*
 * Shows a list of orders, one row each, with order number, total, a status label, action buttons
 * that depend on the status, and a nested list of the order's goods drawn by GoodsAdapter.
 * Confirming receipt or deleting an order first asks in a dialog, then starts the shared progress
 * indicator and runs an UpdateOrderConnection. The reply comes back through mHandler, which stops
 * the progress and shows a toast; when what is 2, it also makes the fragment chosen by qf reload
 * through its static startConn. Tapping a goods row opens the order detail screen. Tapping the row
 * itself goes to MyItemClickListener with the position kept in the view tag, so a listener must be
 * set before any row is tapped.
 */
package com.pelteria.module.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.aftersale.AfterSaleActivity;
import com.pelteria.module.order.LogisticsActivity;
import com.pelteria.module.order.OrderDetailActivity;
import com.pelteria.module.order.bean.order.GoodsList;
import com.pelteria.module.order.bean.order.OrderList;
import com.pelteria.module.order.connect.UpdateOrderConnection;
import com.pelteria.module.order.fragment.AllOrderFragment;
import com.pelteria.module.order.fragment.CompleteFragment;
import com.pelteria.module.order.fragment.TransportFragment;
import com.pelteria.module.order.fragment.WaitDeliverFragment;
import com.pelteria.module.order.fragment.WaitPayFragment;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.dialog.AlertDialog;

import java.util.List;

/**
 * The adapter is also the click listener for every row root view, and onClick turns a tap into a
 * position through the row's tag.
 */
public class AllOrderAdapter extends RecyclerView.Adapter<AllOrderAdapter.ViewHolder> implements View.OnClickListener {
    private List<OrderList> orderlist;
    private Activity context;
    private LayoutInflater inflater;
    private View itemView;
    /**
     * Picks the fragment to reload after a reply with what == 2: 0 all orders, 1 awaiting payment,
     * 2 awaiting shipment, 3 in transport, 4 complete. Any other value shows the toast and reloads
     * nothing.
     */
    private int qf;
    private MyItemClickListener mOnItemClickListener = null;
    /**
     * Passed unchanged to every UpdateOrderConnection this adapter starts.
     */
    private String TAG;
    private Handler mHandler, payHandler;
    private String orderSn;
    /**
     * One progress indicator for the whole adapter. A dialog confirmation starts it, and
     * handleMessage stops it on every reply, whatever its what value.
     */
    private StartProgress sp;
    /**
     * Holds the data Bundle of the most recent reply. It is overwritten on each message.
     */
    private Bundle mBundle;
    private String payType = "1";
    private static final int SDK_PAY_FLAG = 1;

    public AllOrderAdapter(List<OrderList> orderlist, Activity context, int qf, String TAG) {
        this.orderlist = orderlist;
        this.context = context;
        this.qf = qf;
        this.TAG = TAG;
        this.inflater = LayoutInflater.from(context);
        this.sp = new StartProgress(context);
    }

    public AllOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate with attachToRoot false, because RecyclerView attaches the row itself. Each new
        // row view gets this adapter as its click listener, so taps reach onClick below.
        itemView = inflater.from(context).inflate(R.layout.order_list_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // mHandler is a field rebuilt on every bind. The click handlers below read it at click
        // time, so a request uses the instance from the latest bind, not from this row's bind. sp
        // is made once, so a reply stops the progress that its tap started.
        // Created on the main thread during binding, so the Handler uses the main looper and the
        // connection's reply is handled on the UI thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                mBundle = new Bundle();
                mBundle = msg.getData();
                // Both branches toast this text, so a reply without a "msg" entry still reaches
                // the toast call.
                String info = mBundle.getString("msg");
                // Only what == 2 reloads a list. Any other value just shows the message and leaves
                // the list as it is.
                if (msg.what == 2) {
                    ToastUtils.showShort(context, info);
                    switch (qf) {
                        case 0:
                            AllOrderFragment.startConn();
                            break;
                        case 1:
                            WaitPayFragment.startConn();
                            break;
                        case 2:
                            WaitDeliverFragment.startConn();
                            break;
                        case 3:
                            TransportFragment.startConn();
                            break;
                        case 4:
                            CompleteFragment.startConn();
                            break;
                    }
                } else {
                    ToastUtils.showShort(context, info);
                }
            }
        };

        // Status is a string code from "0" to "5". A code outside that range matches no branch, so
        // the recycled holder keeps the label and button visibility from its previous order.
        final OrderList orderM = orderlist.get(position);
        holder.dingdanhao.setText(orderM.getOrderSn());
        holder.totalPrice.setText("¥"+orderM.getPayAmount());
        // "0" awaiting payment: the button bar is hidden.
        if ("0".equals(orderM.getStatus())) {
            holder.dingdanzhuangtai.setText("待付款");
            holder.mBtn.setVisibility(View.GONE);
        } else if ("1".equals(orderM.getStatus())) {
            holder.dingdanzhuangtai.setText("待发货");
            holder.mBtn.setVisibility(View.GONE);
        } else if ("2".equals(orderM.getStatus())) {
            holder.dingdanzhuangtai.setText("配送中");
            holder.mBtn.setVisibility(View.VISIBLE);
            holder.tv_btn1.setVisibility(View.VISIBLE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn1.setText("查看物流");
            holder.tv_btn2.setText("确认收货");
            holder.tv_btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The Unix create time is formatted by ToolUtil with the given pattern before
                    // LogisticsActivity is opened.
                    String orderTime = ToolUtil.getUnixTransferTime(orderM.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                    Intent intent = new Intent(context, LogisticsActivity.class);
                    // Extras carry the delivery company, delivery number, order number and
                    // formatted order time.
                    intent.putExtra("com", orderM.getDeliveryCompany());
                    intent.putExtra("no", orderM.getDeliverySn());
                    intent.putExtra("orderSn", orderM.getOrderSn());
                    intent.putExtra("orderTime", orderTime);
                    context.startActivity(intent);
                }
            });
            holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog builder = new AlertDialog(context).builder();
                    builder.setMsg("确定收货吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Progress is started before the request thread, and mHandler stops it
                            // when the reply arrives.
                            sp.startProgress();
                            String action = context.getString(R.string.orderconfirm);
                            // Confirm receipt sends the form body "OrderId=<id>" to the action in
                            // R.string.orderconfirm; an order id 17 gives "OrderId=17".
                            String data = "OrderId=" + orderM.getId();
                            UpdateOrderConnection connection = new UpdateOrderConnection(mHandler, data, TAG, action);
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
        } else if ("3".equals(orderM.getStatus())) {
            holder.dingdanzhuangtai.setText("订单完成");
            holder.mBtn.setVisibility(View.VISIBLE);
            holder.tv_btn1.setVisibility(View.VISIBLE);
            holder.tv_btn1.setText("申请售后");
            holder.tv_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read when tapped from the order captured at bind time, not from
                    // the holder's current position.
                    String orderId = orderM.getId();
                    Intent intent = new Intent(context, AfterSaleActivity.class);
                    intent.putExtra("orderId", orderId);
                    context.startActivity(intent);
                }
            });

            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn2.setText("删除订单");
            holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog builder = new AlertDialog(context).builder();
                    builder.setMsg("确定删除该订单吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sp.startProgress();
                            String action = context.getString(R.string.deleteorder);
                            // Delete uses the key "ids" instead of "OrderId", so order 17 sends
                            // "ids=17" to the action in R.string.deleteorder.
                            String data = "ids=" + orderM.getId();
                            UpdateOrderConnection connection = new UpdateOrderConnection(mHandler, data, TAG, action);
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
        } else if ("4".equals(orderM.getStatus())) {
            holder.dingdanzhuangtai.setText("已关闭");
            holder.mBtn.setVisibility(View.VISIBLE);
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn2.setText("删除订单");
            holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog builder = new AlertDialog(context).builder();
                    builder.setMsg("确定删除该订单吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sp.startProgress();
                            String action = context.getString(R.string.deleteorder);
                            String data = "ids=" + orderM.getId();
                            UpdateOrderConnection connection = new UpdateOrderConnection(mHandler, data, TAG, action);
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
        } else if ("5".equals(orderM.getStatus())) {
            holder.dingdanzhuangtai.setText("无效订单");
            holder.mBtn.setVisibility(View.GONE);
        }
        // Each bind builds a fresh GoodsAdapter for this order's items, so the nested list always
        // shows the bound order even on a recycled holder.
        List<GoodsList> list = orderM.getOrderItem().getOrderItems();
        GoodsAdapter adapter = new GoodsAdapter(list, context);
        holder.recycler_shsq.setLayoutManager(new LinearLayoutManager(context));
        // Turning off nested scrolling leaves vertical scrolling to the outer order list rather
        // than the inner goods list.
        holder.recycler_shsq.setNestedScrollingEnabled(false);
        holder.recycler_shsq.setAdapter(adapter);
        // Any goods row opens the detail of the whole order. The inner position is ignored.
        adapter.setOnItemClickListener(new GoodsAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", orderM.getId());
                context.startActivity(intent);
            }
        });
        // Stores the bind position, which onClick unboxes when the row root is tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return orderlist.size();
    }

    /**
     * Caches the row's views. mBtn is the bar holding both buttons, so hiding it hides tv_btn1 and
     * tv_btn2 together.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dingdanhao,  totalPrice, dingdanzhuangtai, tv_btn1, tv_btn2;
        RecyclerView recycler_shsq;
        LinearLayout mBtn;
        View ShouhouView;

        public ViewHolder(View view) {
            super(view);
            ShouhouView = view;
            dingdanhao = (TextView) view.findViewById(R.id.dingdanhao);
            dingdanzhuangtai = (TextView) view.findViewById(R.id.dingdanzhuangtai);
            totalPrice = (TextView) view.findViewById(R.id.total_money);
            recycler_shsq = (RecyclerView) view.findViewById(R.id.recycler_shsq);
            mBtn = (LinearLayout) view.findViewById(R.id.ll1);
            tv_btn1 = (TextView) view.findViewById(R.id.tv_btn1);
            tv_btn2 = (TextView) view.findViewById(R.id.tv_btn2);
        }
    }

    @Override
    public void onClick(View view) {
        // The position is whatever was last stored by onBindViewHolder for this view. A null
        // listener here throws on tap.
        mOnItemClickListener.onItemClick(view, (int) view.getTag());
    }

    /**
     * Replaces any earlier listener. There is one listener for the whole adapter.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

}
