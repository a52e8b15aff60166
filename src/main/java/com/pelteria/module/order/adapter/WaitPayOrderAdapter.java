/*
 * Lists orders awaiting payment in a RecyclerView and drives payment for each one. Binding a row
 * fills in the order number, a 20-minute countdown, the prices and a nested goods list, and wires
 * the pay button to a dialog that picks the payment method. The chosen method starts an AliPay or
 * WxPay call, and its result comes back on payHandler. A successful result goes through
 * sendPayState, which posts to the server and reports back on rHandler. orderSn and payType are
 * adapter fields shared by all rows: they are written when a payment is confirmed and read when
 * its result arrives.
 */
package com.pelteria.module.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.R;
import com.pelteria.general.General;
import com.pelteria.module.order.OrderDetailActivity;
import com.pelteria.module.order.bean.order.GoodsList;
import com.pelteria.module.order.bean.order.OrderList;
import com.pelteria.module.order.connect.PayConnection;
import com.pelteria.module.order.fragment.WaitPayFragment;
import com.pelteria.module.pay.alipay.AliPay;
import com.pelteria.module.pay.alipay.AliPayResult;
import com.pelteria.module.pay.alipay.PayResult;
import com.pelteria.module.pay.wxpay.WxPay;
import com.pelteria.util.ButtonUtils;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.countdown.CustomDigitalClock;
import com.pelteria.util.dialog.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class WaitPayOrderAdapter extends RecyclerView.Adapter<WaitPayOrderAdapter.ViewHolder> implements View.OnClickListener{

    private LayoutInflater inflater;
    private List<OrderList> orderlist;
    private Activity context;
    private int qf;
    /**
     * Log tag, also passed on to PayConnection with each server report.
     */
    private String TAG;
    private View itemView;
    /**
     * Receives the server reply to sendPayState. It is replaced on every bind.
     */
    private Handler rHandler;
    private MyItemClickListener mOnItemClickListener = null;
    /**
     * Receives Alipay and WeChat SDK results. It is replaced on every bind, and the instance
     * current at tap time is the one handed to the SDK.
     */
    private Handler payHandler;

    /**
     * Payment method code taken from the dialog. "1" is Alipay and "2" is WeChat; any other value
     * skips the SDK and reports the payment straight to the server. It starts as "1".
     */
    private String payType = "1";

    /**
     * Order number of the most recently confirmed payment. sendPayState sends it as OrderSn, so it
     * must be set before a payment result arrives.
     */
    private String orderSn;
    private Bundle mBundle;

    private StartProgress sp;

    /**
     * Must be called before the first row tap, because onClick invokes the listener without a null
     * check.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface MyItemClickListener {
        /**
         * 接口中的点击每一项的实现方法
         *
         * @param view 点击的item的视图
         * @param position 点击的item的位置
         */
        public void onItemClick(View view,int position);
    }

    public WaitPayOrderAdapter(List<OrderList> orderlist, Activity context,int qf,String TAG) {
        this.orderlist = orderlist;
        this.context = context;
        this.qf=qf;
        this.TAG=TAG;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public WaitPayOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.from(context).inflate(R.layout.order_list_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);

        // Every row view uses this adapter as its click listener, so one listener serves all rows
        // and tells them apart by the view tag.
        itemView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(WaitPayOrderAdapter.ViewHolder holder, int position) {

        sp = new StartProgress(context);
        // Rebuilt on every bind. It only reads adapter fields, so any instance handles results the
        // same way.
        payHandler = new Handler(){
            public void handleMessage(android.os.Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case SDK_PAY_FLAG:{
                        // msg.obj is expected to be the Alipay result map; any other object type
                        // fails this cast.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                        String resultInfo = payResult.getResult();

                        String resultStatus = payResult.getResultStatus();
                        String resultMemo = payResult.getMemo();
                        // 判断resultStatus 为9000则代表支付成功

                        if (TextUtils.equals(resultStatus, "9000")) {
                            Logger.e(TAG,"支付成功："+payResult);

                            // The result string is parsed as JSON into AliPayResult only to pull
                            // out the trade number, which is then sent as tradeNo.
                            Type listType = new TypeToken<AliPayResult>() {
                            }.getType();

                            Gson gson=new Gson();
                            AliPayResult aliPayResult=gson.fromJson(resultInfo,listType);
                            String tradeNo=aliPayResult.getAlipay_trade_app_pay_response().getTrade_no();
                            sendPayState(tradeNo);

                        } else {
                            Logger.e(TAG,"支付失败："+payResult);
                            ToastUtils.showShort(context,resultMemo);

                        }
                        break;
                    }
                    case WxPay.WechatPayMessageFlag:{

                        // WeChat results carry an error-code string. ERR_OK reports the payment
                        // with the order number as tradeNo, ERR_USER_CANCEL only shows a cancel
                        // toast, and any other code is shown to the user.
                        String errorCode = msg.obj.toString();
                        if(errorCode.equals("ERR_OK")){
                            sendPayState(orderSn);
                        }else if(errorCode.equals("ERR_USER_CANCEL")){
                            ToastUtils.showShort(context,"微信支付取消");

                        }else {
                            ToastUtils.showShort(context,"微信支付错误码：" + errorCode);

                        }


                        break;
                    }
                }
            }
        };

        // Handles the server reply from sendPayState. A what value of 2 counts as success and
        // calls WaitPayFragment.startConn(); any other value shows the bundle's "msg" text.
        rHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle=msg.getData();
                String info=bundle.getString("msg");
                if(msg.what==2){
                    ToastUtils.showShort(context,"支付成功");
                    WaitPayFragment.startConn();
                }else{
                    ToastUtils.showShort(context,info);
                }



            }
        };
        final OrderList orderM = orderlist.get(position);
        List<String> idlist=new ArrayList<String>();
        for(int j=0;j<orderM.getOmsOrderItems().size();j++){
            idlist.add(orderM.getOmsOrderItems().get(j).getOrderId());
        }
        Joiner joiner=Joiner.on(",");
        String result=joiner.join(idlist);
        holder.dingdanhao.setText(orderM.getOrderSn());
        holder.dingdanzhuangtai.setText("待付款");

        holder.ll_waitpay.setVisibility(View.VISIBLE);
        // The payment deadline is the creation time plus 20 minutes in milliseconds: a createTime
        // of "1000" gives 1000 + 1,200,000 = 1,201,000. createTime must be a numeric string, or
        // parseLong throws.
        long paytime = Long.parseLong(orderM.getCreateTime())+20*60*1000;
        holder.tv_time.setEndTime(paytime, "hour");
        // The original total is shown struck through only when it differs from the amount to pay.
        // For example, a total of 100 with a payment of 80 shows both prices, while equal amounts
        // hide the original.
        if(orderM.getPayAmount()!=orderM.getTotalAmount()){
            holder.yuanjia.setVisibility(View.VISIBLE);
            holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中间横线
            holder.yuanjia.setText("¥"+orderM.getTotalAmount());
        }else {
            holder.yuanjia.setVisibility(View.GONE);
        }
        holder.totalPrice.setText("¥"+orderM.getPayAmount());
        // Only the second button is used, and it serves as the pay button.
        holder.tv_btn1.setVisibility(View.GONE);
        holder.tv_btn2.setVisibility(View.VISIBLE);
        holder.tv_btn2.setText("立即付款");
        holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog collects the chosen payment method into builder.payType, which is
                // read when confirm is tapped.
                final  AlertDialog  builder = new AlertDialog(context).builder();

                builder.setPay();
                builder.setMsg("请选择支付方式");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps that ButtonUtils reports as fast repeats for the tv_btn2 id are
                        // ignored. That id is the same for every row, so all rows share the check.
                        if (!ButtonUtils.isFastDoubleClick(R.id.tv_btn2)) {
                            // Set before the SDK call so that sendPayState later sends this
                            // order's number and payment method.
                            orderSn=orderM.getOrderSn();
                            payType=builder.payType;


                            if("1".equals(payType)){

                                AliPay alipay=new AliPay(payHandler,context);
                                String url=context.getString(R.string.getSign);
                                // Alipay takes the amount as a two-decimal string, so 12.5 becomes
                                // "12.50".
                                alipay.payV2(url, orderSn,String.format("%.2f",orderM.getPayAmount()));

                            }else if("2".equals(payType)){

                                WxPay wxPay=new WxPay(payHandler,context);
                                // WeChat takes the amount in cents as a whole number: 12.5 * 100 =
                                // 1250.0, which is sent as "1250". Math.round also absorbs
                                // floating error, so a product of 1998.9999999 becomes 1999.
                                double wxamount = orderM.getPayAmount()*100;
                                String url=context.getString(R.string.getvxPay);

                                wxPay.vxPay(url, orderSn,Math.round(wxamount)+"");


                            }else {
                                // Any other method skips the SDK and reports the order at once,
                                // with the order number used as tradeNo.
                                sendPayState(orderSn);

                            }


                        }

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
        // Each order gets its own goods adapter. Nested scrolling is turned off so the inner list
        // scrolls with the outer one.
        List<GoodsList> list = orderM.getOmsOrderItems();
        GoodsAdapter adapter = new GoodsAdapter(list, context);
        holder.recycler_shsq.setLayoutManager(new LinearLayoutManager(context));
        holder.recycler_shsq.setNestedScrollingEnabled(false);
        holder.recycler_shsq.setAdapter(adapter);
        // Tapping any goods item opens the detail screen for the whole order, passing its number
        // and status.
        adapter.setOnItemClickListener(new GoodsAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String orderSn = orderM.getOrderSn();
                String orderStatus = orderM.getStatus();
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderSn", orderSn);
                intent.putExtra("orderStatus", orderStatus);
                context.startActivity(intent);
            }
        });
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);


    }

    @Override
    public int getItemCount() {
        return orderlist.size();
    }

    @Override
    public void onClick(View v) {

        // The position comes from the tag set in onBindViewHolder; it is stored boxed as an
        // Integer and unboxed here.
        mOnItemClickListener.onItemClick(v, (int)v.getTag());

    }

    /**
     * Caches the views of one order row, so the view lookups run once per created row view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View ShouhouView;
        TextView dingdanhao;
        TextView dingdanzhuangtai;
        TextView totalPrice;


        TextView tv_btn1;
        TextView tv_btn2;
        LinearLayout ll_waitpay;
        /**
         * Countdown display, given the payment deadline on each bind.
         */
        CustomDigitalClock tv_time;
        TextView yuanjia;

        RecyclerView recycler_shsq;
        LinearLayout mBtn;

        public ViewHolder(View view) {
            super(view);
            ShouhouView=view;
            dingdanhao = (TextView) view.findViewById(R.id.dingdanhao);
            dingdanzhuangtai = (TextView) view.findViewById(R.id.dingdanzhuangtai);
            totalPrice = (TextView) view.findViewById(R.id.total_money);
            yuanjia = (TextView) view.findViewById(R.id.yuanjia);
            recycler_shsq = (RecyclerView) view.findViewById(R.id.recycler_shsq);
            mBtn = (LinearLayout) view.findViewById(R.id.ll1);
            ll_waitpay = (LinearLayout) view.findViewById(R.id.ll_waitpay);

            tv_time = (CustomDigitalClock) view.findViewById(R.id.tv_time);
            tv_btn1 = (TextView) view.findViewById(R.id.tv_btn1);
            tv_btn2 = (TextView) view.findViewById(R.id.tv_btn2);

        }

    }

    /**
     * The msg.what value that payHandler treats as an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Reports a finished payment to the server as a form: memberId from General.userId, the given
     * tradeNo, and the shared orderSn and payType fields. The connection is started at once, and
     * its outcome arrives as a message on rHandler.
     */
    private void sendPayState(String tradeNo){

        String purl = context.getString(R.string.paysuccess);
        FormBody  paysuccessBody=new FormBody.Builder()
                .add("memberId",General.userId)
                .add("tradeNo", tradeNo)
                .add("OrderSn", orderSn)
                .add("payType", payType)
                .build();
        PayConnection conn = new PayConnection(rHandler, null, paysuccessBody, TAG, purl,"bean");
        conn.start();


    }
}
