/*
 * Shows the member's cart as one expandable store group and lets the user tick items, change
 * quantities, delete ticked items or send them to checkout. Network work runs through
 * CartConnection and UpdateGoodsConnection, which report back to three Handlers: carthandler
 * rebuilds groups and childs from the cart list, modifyHandler finishes a delete or a checkout,
 * and numHandler refreshes totals after a quantity change. The adapter calls back through the
 * check, count and group-editor interfaces, and each such change ends in calulate, which
 * recomputes mtotalCount and mtotalPrice from the ticked items. The flag field switches between
 * buy mode and edit mode, and clearAllGroup runs on each switch. Several checks compare
 * actionBarEdit's text with "完成" to learn the current mode.
 */
package com.pelteria.mian.buycar.fragement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pelteria.R;
import com.pelteria.base.LazyFragment;
import com.pelteria.general.General;
import com.pelteria.mian.buycar.adapter.ShopcatAdapter;
import com.pelteria.mian.buycar.bean.Cart_Bean;
import com.pelteria.mian.buycar.bean.Cart_Item;
import com.pelteria.mian.buycar.bean.StoreInfo;
import com.pelteria.mian.buycar.connect.CartConnection;
import com.pelteria.mian.buycar.connect.UpdateGoodsConnection;
import com.pelteria.module.order.PayOrderActivity;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Fragment that ShopcatAdapter talks back to; it owns the groups and childs lists the adapter
 * displays and changes them in place, so each change is followed by adapter.notifyDataSetChanged
 * to reach the list.
 */
public class BuyCarFragement extends LazyFragment implements ShopcatAdapter
        .CheckInterface, ShopcatAdapter.ModifyCountInterface, ShopcatAdapter
        .GroupEditorListener {

    /**
     * Pull-to-refresh container; a pull calls startConn, and carthandler ends the spinner on any
     * reply.
     */
    private TwinklingRefreshLayout mRefresh;

    /**
     * cont and mcontext both hold the hosting activity, set in doBusiness; cont is used for toasts
     * and intents, mcontext for the adapter and the delete dialog.
     */
    private Context cont;

    ExpandableListView listView;
    /**
     * 显示价格
     */
    TextView totalPrice;
    /**
     * 选购
     */
    Button goPay;
    /**
     * 删除选中物品
     */
    TextView delGoods;
    /**
     * 分享产品
     */
    LinearLayout shareInfo;
    /**
     * 购物车
     */
    RelativeLayout llCart;
    /**
     * 编辑
     */
    TextView actionBarEdit;

    /**
     * Badge showing the ticked quantity; it is hidden when nothing is ticked or while editing.
     */
    TextView tv_shop_car_num;
    /**
     * 购物车图片
     */
    ImageView img_gwc;
    /**
     * Empty-cart view, shown when the loaded list or the remaining items count to zero.
     */
    LinearLayout noinfo;

    /**
     * 价格
     */
    private double mtotalPrice = 0.00;
    /**
     * 数量
     */
    private int mtotalCount = 0;
    /**
     * 是否编辑状态
     */
    private boolean flag = false;

    /**
     * 商铺组
     */
    private List<StoreInfo> groups = new ArrayList<>();
    /**
     * 子项
     */
    private Map<String, List<Cart_Item>> childs;

    /**
     * Recreated by initEvents on every cart load, so it is only set after the first carthandler
     * reply.
     */
    private ShopcatAdapter adapter;
    /**
     * Last cart response received by carthandler; its getData list becomes the only child list.
     */
    private Cart_Bean cart_bean;

    private List<Cart_Item> cart_item_list;
    private Bundle bundle;

    private Context mcontext;

    /**
     * Receives the cart list reply; what 2 rebuilds the view, and what 3 first shows the empty
     * view and then falls into the same rebuild.
     */
    private Handler carthandler;

    /**
     * Receives replies for delete and for the checkout status update; msg.obj carries the type tag
     * passed to UpdateGoodsConnection, so one handler serves both.
     */
    private Handler modifyHandler;

    private int index = 1;

    /**
     * Receives quantity-update replies; modifyHandler also sends it what 2 directly after a
     * successful delete to refresh totals.
     */
    private Handler numHandler;

    private Bundle mBundle;

    /**
     * Progress spinner started before each update request and stopped by modifyHandler or
     * numHandler; carthandler does not stop it.
     */
    private StartProgress sp;
    /**
     * Comma-joined ids of ticked items, set in the pay click and read later in modifyHandler for
     * PayOrderActivity, so it must keep its value until that reply arrives.
     */
    private String cartids;

    @Override
    public int initLayout() {
        return R.layout.main_car_fragement;
    }

    /**
     * Binds views and click listeners, builds the three handlers and arms pull-to-refresh; the
     * first cart load comes from onResume, not from here.
     */
    @Override
    public void doBusiness(Context mContext, View view) {
        sp = new StartProgress(mContext);
        cont = getActivity();
        mcontext = getActivity();
        mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        listView = (ExpandableListView) view.findViewById(R.id.listView);
        totalPrice = (TextView) view.findViewById(R.id.total_price);
        goPay = (Button) view.findViewById(R.id.go_pay);
        delGoods = (TextView) view.findViewById(R.id.del_goods);
        shareInfo = (LinearLayout) view.findViewById(R.id.share_info);
        llCart = (RelativeLayout) view.findViewById(R.id.ll_cart);
        actionBarEdit = (TextView) view.findViewById(R.id.actionBar_edit);
        tv_shop_car_num = (TextView) view.findViewById(R.id.tv_shop_car_num);
        img_gwc = (ImageView) view.findViewById(R.id.img_gwc);
        noinfo = (LinearLayout) view.findViewById(R.id.noinfo_ll);

        actionBarEdit.setOnClickListener(listener);
        goPay.setOnClickListener(listener);
        delGoods.setOnClickListener(listener);

        // Handlers built with no Looper argument bind to the creating thread's looper, so replies
        // posted from connection threads run there.
        carthandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mRefresh != null)
                    mRefresh.finishRefreshing();
                bundle = msg.getData();
                switch (msg.what) {
                    case 3:
                        noinfo.setVisibility(View.VISIBLE);
                    case 2:
                        cart_bean = new Cart_Bean();
                        cart_bean = (Cart_Bean) msg.obj;
                        if (groups != null)
                            groups.clear();
                        groups = new ArrayList<>();
                        childs = new HashMap<>();
                        cart_item_list = new ArrayList<>();

                        cart_item_list = cart_bean.getData();
                        // Every item is placed under a single store with id "1", so childs has one
                        // key and each per-group loop in this class runs once.
                        groups.add(new StoreInfo("1", "示例商城"));
                        childs.put("1", cart_item_list);

                        // initEvents must run after groups and childs are filled, because it
                        // builds the adapter from them and expands each group.
                        initEvents();
                        // Visibility follows the item count: for example 0 items hides the list
                        // and shows noinfo, while 3 items does the reverse.
                        if (cart_item_list.size() > 0) {
                            noinfo.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            noinfo.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        modifyHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                sp.stopProgress();
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");
                // what 2 means success; any other value shows the "msg" text from the reply
                // bundle.
                if (msg.what == 2) {
                    String type = (String) msg.obj;
                    // After a delete the screen returns to buy-mode layout: numHandler refreshes
                    // totals, the adapter leaves edit mode and clearAllGroup unticks everything.
                    if ("deletecart".equals(type)) {
                        numHandler.sendEmptyMessage(2);
                        adapter.setFlag(false);
                        goPay.setVisibility(View.VISIBLE);
                        shareInfo.setVisibility(View.GONE);
                        actionBarEdit.setText("编辑");
                        tv_shop_car_num.setVisibility(View.VISIBLE);
                        totalPrice.setVisibility(View.VISIBLE);
                        img_gwc.setVisibility(View.VISIBLE);

                        clearAllGroup();
                    } else if ("addstatus".equals(type)) {
                        // Checkout: cartids was set in the go_pay click before the request, and
                        // PayOrderActivity receives it together with type "buycar".
                        mtotalCount = 0;
                        Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                        intent.putExtra("cartids", cartids);
                        intent.putExtra("type", "buycar");
                        cont.startActivity(intent);
                    }
                } else {
                    ToastUtils.showShort(cont, info);
                }
            }
        };

        numHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                sp.stopProgress();
                mBundle = new Bundle();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");
                // Recomputes the total price over ticked items, e.g. one ticked item at 12.50 × 2
                // gives "¥25.00"; the closing calulate call then recomputes count and price again
                // from the same selections.
                if (msg.what == 2) {
                    mtotalCount = 0;
                    adapter.notifyDataSetChanged();

                    mtotalPrice = 0.00;
                    for (int i = 0; i < groups.size(); i++) {
                        StoreInfo group = groups.get(i);
                        List<Cart_Item> child = childs.get(group.getId());
                        for (int j = 0; j < child.size(); j++) {
                            Cart_Item good = child.get(j);
                            if (good.isChoosed()) {
                                mtotalPrice += (good.getPrice() * good.getQuantity());
                            }
                        }
                    }
                    totalPrice.setText("¥" + String.format("%.2f", mtotalPrice));
                    if (mtotalCount == 0) {
                        tv_shop_car_num.setVisibility(View.GONE);
                        setCartNum();
                    } else {
                        if (actionBarEdit.getText().toString().equals("完成")) {
                            tv_shop_car_num.setVisibility(View.GONE);
                        } else {
                            tv_shop_car_num.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    ToastUtils.showShort(cont, info);
                }
                // calulate runs on both success and failure, so the badge and price follow the
                // local quantities either way.
                calulate();
            }
        };
        refresh();
    }

    /**
     * Requests the cart list for General.userId with a query-style string; the reply lands in
     * carthandler.
     */
    private void startConn() {
        String action = cont.getString(R.string.cartlist);
        String data = "memberId=" + General.userId;
        CartConnection connection = new CartConnection(carthandler, data, TAG, action);
        connection.start();
    }

    /**
     * Sets up pull-to-refresh with load-more off; each pull re-fetches the whole cart.
     */
    private void refresh() {
        final SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        mRefresh.setEnableLoadmore(false);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                startConn();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

            }
        });
    }

    /**
     * Builds a fresh adapter over groups and childs with the current flag, registers this fragment
     * for all three callbacks and expands each group, as the group indicator is hidden.
     */
    private void initEvents() {
        adapter = new ShopcatAdapter(groups, childs, mcontext, flag);
        adapter.setCheckInterface(this);
        adapter.setModifyCountInterface(this);
        adapter.setGroupEditorListener(this);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // The scroll listener only logs positions and changes no state.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int firstVisiablePostion = view.getFirstVisiblePosition();
                View firstView = view.getChildAt(firstVisibleItem);
                Logger.e(TAG, "childCount=" + view.getChildCount());
                int top = -1;
                if (firstView != null)
                    top = firstView.getTop();
                Logger.e(TAG, "firstVisiableItem=" + firstVisibleItem + ",fistVisiablePosition=" + firstVisiablePostion
                        + ",firstView=" + firstView + ",top=" + top);
            }
        });


    }

    /**
     * 设置购物车数量为0时
     */
    private void setCartNum() {
        // Counts remaining items across all groups regardless of ticks; zero resets the price and
        // badge text and shows the empty view, any other count hides it.
        int count = 0;
        if (groups != null) {
            if (groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    StoreInfo group = groups.get(i);
                    List<Cart_Item> Childs = childs.get(group.getId());
                    for (Cart_Item item : Childs) {
                        count++;
                    }
                }
            }
        }
        if (count == 0) {
            totalPrice.setText("¥ 0.00");
            tv_shop_car_num.setText("0");
            noinfo.setVisibility(View.VISIBLE);
        } else {
            noinfo.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the edit toggle, the delete button and the pay button.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionBar_edit:
                    // Flipping flag before setVisiable decides which layout is shown;
                    // setActionBarEditor toggles each group's own editor flag alongside it.
                    flag = !flag;
                    setActionBarEditor();
                    setVisiable();
                    break;
                case R.id.del_goods:
                    // mtotalCount comes from the last calulate, so delete and pay both stop with a
                    // toast when nothing is ticked.
                    if (mtotalCount == 0) {
                        ToastUtils.showShort(cont, "请选择要删除的商品！");
                        return;
                    }
                    // doDelete only runs from the positive button; the negative button just closes
                    // the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
                    dialog.setMessage("确认要删除该商品吗?");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    doDelete();
                                }
                            });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });
                    dialog.show();
                    break;
                case R.id.go_pay:
                    Logger.e(TAG, "onClick: " + mtotalCount);
                    if (mtotalCount == 0) {
                        ToastUtils.showShort(cont, "请选择要支付的商品！");
                        return;
                    }
                    // Collects ids of ticked items in list order; e.g. ticked ids 7 and 9 give
                    // cartids "7,9".
                    List<String> bhList = new ArrayList<>();
                    for (int i = 0; i < groups.size(); i++) {
                        StoreInfo group = groups.get(i);
                        List<Cart_Item> child = childs.get(group.getId());
                        for (int j = 0; j < child.size(); j++) {
                            Cart_Item good = child.get(j);
                            if (good.isChoosed()) {
                                bhList.add(good.getId());
                            }
                        }
                    }
                    cartids = Joiner.on(",").join(bhList);
                    sp.startProgress();
                    // Sends the ticked ids with status 1; modifyHandler opens checkout when the
                    // "addstatus" reply succeeds.
                    String action = getString(R.string.cartStatus);
                    FormBody body = new FormBody.Builder()
                            .add("memberId", General.userId)
                            .add("cartItemId", cartids)
                            .add("status", "1")
                            .build();
                    UpdateGoodsConnection connection = new UpdateGoodsConnection(modifyHandler, body, null, TAG, action, "addstatus");
                    connection.start();

                    break;
            }
        }
    };

    /**
     * Nothing loads here; cart loading is driven by onResume and pull-to-refresh.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 删除操作 1.不要边遍历边删除 2.现将要删除的元素放到一个列表中,待遍历结束后,再removeAll();
     * 3.在哪恢复,需要同步你的UI
     */
    private void doDelete() {
        // Ticked groups and items are collected first and removed after each loop, so indexes stay
        // valid while iterating.
        List<StoreInfo> toBeDeleteGroups = new ArrayList<>();
        // finalcartList is declared outside the group loop, so ids accumulate across groups; with
        // the single store group it holds exactly the ticked items.
        List<String> finalcartList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            if (group.isChoosed()) {
                toBeDeleteGroups.add(group);
            }
            List<Cart_Item> toBeDeleteChilds = new ArrayList<>();
            List<Cart_Item> child = childs.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                if (child.get(j).isChoosed()) {
                    toBeDeleteChilds.add(child.get(j));
                }
            }
            for (int k = 0; k < toBeDeleteChilds.size(); k++) {
                finalcartList.add(toBeDeleteChilds.get(k).getId());
            }
            // The delete request is started before the local lists change, and local removal does
            // not wait for the reply.
            String ids = Joiner.on(",").join(finalcartList);
            sp.startProgress();
            String action = getString(R.string.cartdelete);
            FormBody body = new FormBody.Builder()
                    .add("MemberId", General.userId)
                    .add("ids", ids)
                    .build();
            UpdateGoodsConnection connection = new UpdateGoodsConnection(modifyHandler, body, null, TAG, action, "deletecart");
            connection.start();

            child.removeAll(toBeDeleteChilds);
        }
        groups.removeAll(toBeDeleteGroups);
        // setCartNum shows the empty view if nothing remains, then the adapter redraws the
        // shortened lists.
        setCartNum();
        adapter.notifyDataSetChanged();
    }

    /**
     * Ticks or unticks the group's items; in buy mode only items with publish status 1 change, in
     * edit mode every item does, e.g. a group holding items with status 1 and 0 ticked in buy mode
     * ticks only the first.
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        StoreInfo group = groups.get(groupPosition);
        List<Cart_Item> child = childs.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            if (child.get(i).getPublishStatus() == 1 || flag) {
                child.get(i).setChoosed(isChecked);
            }
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * Unticks every item and group, then recomputes, which zeroes the totals; setCartNum then
     * shows the empty view only if no items remain.
     */
    private void clearAllGroup() {
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            List<Cart_Item> child = childs.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                child.get(j).setChoosed(false);
            }
            group.setChoosed(false);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * The group box follows its items: it is ticked only when every item matches isChecked, e.g.
     * with three items and two ticked, ticking the third ticks the group, and unticking any one
     * unticks it.
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        boolean allChildSameState = true;
        StoreInfo group = groups.get(groupPosition);
        List<Cart_Item> child = childs.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            if (child.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }
        adapter.notifyDataSetChanged();
        calulate();//重新计算

    }

    /**
     * Sends one item's new quantity as a query string; numHandler stops the spinner and recomputes
     * totals.
     */
    private void updateNumConn(Cart_Item good) {
        sp.startProgress();
        String action = getString(R.string.cartupdate);
        String data = "id=" + good.getId() + "&memberId=" + General.userId + "&quantity=" + good.getQuantity();
        UpdateGoodsConnection connection = new UpdateGoodsConnection(numHandler, null, data, TAG, action, "get");
        connection.start();
    }

    /**
     * Raises the quantity locally, sends it and shows it at once without waiting; the badge
     * briefly shows this item's count until numHandler's calulate replaces it with the ticked
     * total.
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView,
                           boolean isChecked) {
        Cart_Item good = (Cart_Item) adapter.getChild(groupPosition, childPosition);
        int count = good.getQuantity();
        count++;
        good.setQuantity(count);
        //先上传到服务器更新数据,然后更新界面
        if (count > 0) {
            updateNumConn(good);
        }

        ((TextView) showCountView).setText(String.valueOf(count));
        tv_shop_car_num.setText("" + count);
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView,
                           boolean isChecked) {
        // Quantity never drops below 1 here: at 1 the call returns unchanged, at 3 it becomes 2
        // and is sent.
        Cart_Item good = (Cart_Item) adapter.getChild(groupPosition, childPosition);
        int count = good.getQuantity();
        if (count <= 1) {
            return;
        }
        count--;
        good.setQuantity(count);
        //先上传到服务器更新数据,然后更新界面
        if (count >= 1) {
            updateNumConn(good);
        } else {
            numHandler.sendEmptyMessage(2);
        }

        ((TextView) showCountView).setText("" + count);
        tv_shop_car_num.setText("" + count);
    }

    /**
     * Removes one item from the local list only, sending no request; an emptied group is removed
     * as well, shifting later group positions.
     */
    @Override
    public void childDelete(int groupPosition, int childPosition) {
        StoreInfo group = groups.get(groupPosition);
        List<Cart_Item> child = childs.get(group.getId());
        child.remove(childPosition);
        if (child.size() == 0) {
            groups.remove(groupPosition);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * Shows the item's current quantity and recomputes totals without sending a request.
     */
    @Override
    public void doUpdate(int groupPosition, int childPosition, View showCountView,
                         boolean isChecked) {
        Cart_Item good = (Cart_Item) adapter.getChild(groupPosition, childPosition);
        int count = good.getQuantity();
        ((TextView) showCountView).setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * Empty body; the per-group editor callback changes no state.
     */
    @Override
    public void groupEditor(int groupPosition) {

    }

    /**
     * 编辑商品
     */
    private void setActionBarEditor() {
        // Flips each group's editor flag, so groups stay in step with the fragment's flag as long
        // as both started equal.
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            if (group.isActionBarEditor()) {
                group.setActionBarEditor(false);
            } else {
                group.setActionBarEditor(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 计算商品
     * 1.先清空全局计数器<br>
     * 2.遍历所有的子元素,只要是被选中状态的,就进行相关的计算操作<br>
     * 3.给textView填充数据
     */
    private void calulate() {
        // Count sums quantities, not distinct items: ticked items 12.50 × 2 and 3.00 × 1 give
        // count 3 and "¥28.00".
        mtotalPrice = 0.00;
        mtotalCount = 0;
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            List<Cart_Item> child = childs.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                Cart_Item good = child.get(j);
                if (good.isChoosed()) {
                    mtotalCount += child.get(j).getQuantity();
                    mtotalPrice += (good.getPrice() * good.getQuantity());
                }
            }
        }
        totalPrice.setText("¥" + String.format("%.2f", mtotalPrice));
        tv_shop_car_num.setText("" + mtotalCount);
        // At zero the badge hides and setCartNum decides on the empty view; otherwise the badge
        // stays hidden in edit mode, detected by the button text "完成".
        if (mtotalCount == 0) {
            tv_shop_car_num.setVisibility(View.GONE);
            setCartNum();
        } else {
            if (actionBarEdit.getText().toString().equals("完成")) {
                tv_shop_car_num.setVisibility(View.GONE);
            } else {
                tv_shop_car_num.setVisibility(View.VISIBLE);
                tv_shop_car_num.setText("" + mtotalCount);
            }
        }
    }

    /**
     * 编辑 后设置显示或隐藏
     */
    private void setVisiable() {
        // Both branches end in clearAllGroup, so ticks made in one mode never carry into the
        // other.
        if (flag) {
            adapter.setFlag(true);
            goPay.setVisibility(View.GONE);
            shareInfo.setVisibility(View.VISIBLE);
            actionBarEdit.setText("完成");
            tv_shop_car_num.setVisibility(View.GONE);
            totalPrice.setVisibility(View.GONE);
            img_gwc.setVisibility(View.GONE);
            clearAllGroup();
        } else {
            adapter.setFlag(false);
            goPay.setVisibility(View.VISIBLE);
            shareInfo.setVisibility(View.GONE);
            actionBarEdit.setText("编辑");
            tv_shop_car_num.setVisibility(View.VISIBLE);
            totalPrice.setVisibility(View.VISIBLE);
            img_gwc.setVisibility(View.VISIBLE);
            clearAllGroup();
        }
    }

    /**
     * Resets totals and re-fetches the cart on each resume; setCartNum here checks the lists
     * already held, before the new reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        totalPrice.setText("¥ 0.00");
        tv_shop_car_num.setText("0");
        mtotalCount = 0;
        startConn();
        setCartNum();
    }
}
