/*
 * A bottom-anchored dialog lets the user pick one value per product spec row, a count, and then
 * add the item to the cart, update a cart line or place an order. The constructor stores the spec
 * rows and the purchasable combinations. onCreate builds the views, preselects the first
 * combination and inflates one selectable row per spec key. Each click updates a per-row state
 * list, and getSetting then recomputes for every row which values still lead to an existing
 * combination. The confirm button serialises a GoodsAdd with Gson and sends it through
 * AddCartConnection, whose reply arrives on addcarHandler.
 */
package com.pelteria.view.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelteria.R;
import com.pelteria.general.General;
import com.pelteria.mian.buycar.connect.AddCartConnection;
import com.pelteria.module.order.PayOrderActivity;
import com.pelteria.module.order.bean.pay.PayOrder_Bean;
import com.pelteria.module.product.adapter.SpecsGroupAdapter;
import com.pelteria.module.product.bean.goods.GoodsAdd;
import com.pelteria.module.product.bean.goods.GoodsItem;
import com.pelteria.module.product.bean.spec.Data;
import com.pelteria.module.product.widgets.CustomListView;
import com.pelteria.module.product.widgets.OnItemClickListener;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectMoreDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private LinearLayout ln_add_view;
    private ImageView iv_dismiss_dialog;
    private ImageView iv_goods_pic;
    private TextView tv_goods_price;
    private TextView tv_goods_count;
    private TextView tv_sure;

    private ImageView iv_minus_counts;
    private ImageView iv_plus_counts;
    private TextView tv_counts;

    /**
     * Quantity chosen by the user; kept between 1 and repertory_counts by PlusCounts and
     * MinusCounts, and reset to 1 whenever a full combination is matched.
     */
    private int counts = 1;

    //选择规格
    private String type;
    /**
     * Cart line id, sent only when type is "buycar" so the server updates that line instead of
     * adding a new one.
     */
    private String cartid;
    /**
     * groupId and groupPurchase are appended to the order URL only for the "addassemble" type.
     */
    private String groupId;
    private String groupPurchase;
    private String pic_url;
    private String cartids;
    /**
     * Dialog size in pixels, worked out in the constructor and applied in onCreate.
     */
    private int w, h;
    private Data data;
    //商品详情
    private GoodsItem mGoods_Item;
    /**
     * One entry per spec row; each holds a row name and its selectable values.
     */
    private List<Data.SpecKeyBean> specKeyList = new ArrayList<>();
    /**
     * Every purchasable combination, each with its own value list, SKU id and code, price and
     * stock string.
     */
    private List<Data.SpecsGroupBean> specsGroupList = new ArrayList<>();
    private List<String> selectSpecsGroupList;//默认某组合
    /**
     * One chosen value per spec row, in row order, with "未选" marking a row that has nothing
     * chosen; submission is blocked while any "未选" remains.
     */
    private List<String> changeSpecsGroupList;

    /**
     * One adapter per spec row, in the same order as specKeyList, so the refresh loop can notify
     * each row by index.
     */
    private ArrayList<SpecsGroupAdapter> adapterList;

    //0 unSelect ,  1 select  , 2 unable to select
    private List<List<String>> allSpecsGroupList;
    /**
     * selectList.get(row).get(value) holds the state of that value button, using the 0/1/2 codes
     * described above.
     */
    private ArrayList<List<Integer>> selectList;
    /**
     * Stock of the currently matched combination; it is the upper limit for counts.
     */
    private int repertory_counts;
    private String skuid, skucode;
    /**
     * Unit price of the matched combination, sent as a string in the request body.
     */
    private double oneprice;
    //下单返回的订单
    private PayOrder_Bean mOrderBean;
    private StartProgress sp;

    /**
     * Only stores state and sizes the window here; no view lookups happen until onCreate runs,
     * because the content view is set there.
     */
    public SelectMoreDialog(Context context, Data data, GoodsItem mGoods_Item, String type, String cartid, String groupId, String groupPurchase) {
        super(context, R.style.SizeDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.data = data;
        this.mGoods_Item = mGoods_Item;
        this.type = type;
        this.cartid = cartid;
        this.groupId = groupId;
        this.groupPurchase = groupPurchase;
        this.specKeyList = data.getSpecKey();
        this.specsGroupList = data.getSpecsGroup();
        getWindow().setGravity(Gravity.BOTTOM);
        w = context.getResources().getDisplayMetrics().widthPixels;
        // Scales the dialog height to 900/1280 of the screen, so a 1920-pixel-high screen gives
        // 1920 * 900 / 1280 = 1350 pixels; the integer multiply runs before the divide.
        h = context.getResources().getDisplayMetrics().heightPixels * 900 / 1280;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_more);
        initView();
        initEvent();

        // Applied after setContentView, so the content already exists when the window is resized
        // to the full width and the scaled height.
        getWindow().setLayout(w, h);
    }

    private void initView() {
        ln_add_view = (LinearLayout) findViewById(R.id.ln_add_view);
        iv_dismiss_dialog = (ImageView) findViewById(R.id.iv_dismiss_dialog);
        iv_goods_pic = (ImageView) findViewById(R.id.iv_goods_pic);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        iv_minus_counts = (ImageView) findViewById(R.id.iv_minus_counts);
        tv_counts = (TextView) findViewById(R.id.tv_counts);
        iv_plus_counts = (ImageView) findViewById(R.id.iv_plus_counts);
        // Starts the count from the layout's initial text, so that text must parse as an integer
        // or parseInt throws.
        counts = Integer.parseInt(tv_counts.getText().toString());
        //图片
        pic_url = data.getImg();
        Glide.with(context).load(pic_url).into(iv_goods_pic);
        //库存 默认第一
        if (specsGroupList != null && specsGroupList.size() > 0) {
            //默认第一个
            skucode = specsGroupList.get(0).getSkuCode();
            skuid = specsGroupList.get(0).getId();
            selectSpecsGroupList = specsGroupList.get(0).getGoods_spec();
            // The price and stock strings must be numeric; Double.valueOf and Integer.parseInt
            // throw on any other text.
            oneprice = Double.valueOf(specsGroupList.get(0).getPrice());
            tv_goods_price.setText(specsGroupList.get(0).getPrice());
            tv_goods_count.setText("库存 " + specsGroupList.get(0).getRepertory());
            repertory_counts = Integer.parseInt(specsGroupList.get(0).getRepertory());
        }
        //动态添加
        addView();
        sp = new StartProgress(context);
        // Created here, on the thread that runs onCreate, so the network thread's replies are
        // handled on that thread's looper, where views and toasts may be touched.
        addcarHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Stops the progress indicator that buySubmit started, for success and for failure
                // alike.
                sp.stopProgress();
                Bundle bundle = msg.getData();
                String info = bundle.getString("msg");
                // what == 2 is treated as success; any other code shows the "msg" string from the
                // message bundle.
                if (msg.what == 2) {
                    // Both "buycar" and "addcar" contain "car", so both cart types only toast;
                    // every other type expects a PayOrder_Bean in msg.obj and opens the payment
                    // screen with it.
                    if (type.contains("car")) {
                        //弹窗提示：添加成功
                        ToastUtils.showShort(context, "添加成功");
                    } else {
                        mOrderBean = (PayOrder_Bean) msg.obj;
                        Intent buy_it = new Intent(context, PayOrderActivity.class);
                        buy_it.putExtra("type", type);
                        Bundle buy_b = new Bundle();
                        buy_b.putSerializable("mOrderBean", mOrderBean);
                        buy_it.putExtras(buy_b);
                        context.startActivity(buy_it);
                    }
                    // Closes the dialog only after a success, so after a failure the user can
                    // change the choice and try again.
                    dismiss();
                } else {
                    ToastUtils.showShort(context, info);
                }
            }
        };
    }

    //动态添加
    private void addView() {
        // Builds the state tables first and then one inflated row per spec key; getSetting is run
        // for each row before its adapter is created.
        adapterList = new ArrayList<>();
        //默认第一个
        if (specsGroupList != null && specsGroupList.size() > 0) {
            selectSpecsGroupList = specsGroupList.get(0).getGoods_spec();
            changeSpecsGroupList = new ArrayList<>();
            // Copied rather than aliased, so the click handler can change the working choice
            // without altering the bean's own value list.
            changeSpecsGroupList.addAll(selectSpecsGroupList);
        } else {
            // No combination: every row starts unchosen, so the buttons ask for a spec.
            selectSpecsGroupList = new ArrayList<>();
            changeSpecsGroupList = new ArrayList<>(Collections.nCopies(specKeyList.size(), "未选"));
        }
        //遍历List<List<String>>
        allSpecsGroupList = new ArrayList<>();
        for (Data.SpecsGroupBean specsGroupBean : specsGroupList) {
            List<String> list = specsGroupBean.getGoods_spec();
            // The value lists of all combinations, which getSetting filters against the current
            // choice.
            allSpecsGroupList.add(list);
        }
        //item状态：0，未选；1，已选；2，不可选；
        selectList = new ArrayList<>();
        for (int i = 0; i < specKeyList.size(); i++) {
            List<Integer> list = new ArrayList<>();
            List<String> specKeyString = specKeyList.get(i).getSpec_key();
            for (int j = 0; j < specKeyString.size(); j++) {
                // A value starts as selected (1) if the default combination contains it, and
                // otherwise as unselected (0); the values are appended in order, since j always
                // equals the list size.
                if (selectSpecsGroupList.contains(specKeyString.get(j))) {
                    list.add(j, 1);
                } else {
                    list.add(j, 0);
                }
            }
            selectList.add(i, list);
        }

        for (int i = 0; i < specKeyList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_specs_key, null);
            TextView tvSpecKey = view.findViewById(R.id.tv_spec_key);
            CustomListView customListView = view.findViewById(R.id.custom_list_view);
            //获取
            Data.SpecKeyBean specKeyBean = specKeyList.get(i);
            //状态获取，排序，set
            getSetting(i, specKeyBean);
            tvSpecKey.setText(specKeyBean.getSpec_name());
            // The adapter receives this row's state list, and later state changes are made in
            // place on that list before notifyDataSetChanged is called.
            SpecsGroupAdapter specGroupAdapter = new SpecsGroupAdapter(context, specKeyBean.getSpec_key(), selectList.get(i));
            adapterList.add(specGroupAdapter);
            customListView.setAdapter(specGroupAdapter);
            // Copied into a final local so the anonymous listener can tell which row was clicked.
            final int finalI = i;
            specGroupAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    int clickFormat = finalI;
                    Data.SpecKeyBean clickSpecKeyBean = specKeyList.get(clickFormat);
                    //可点击的只能是 0(重新选中) 1（更改选中）
                    if (selectList.get(clickFormat).get(position) != 2) {
                        //重新排序
                        for (int j = 0; j < selectList.get(clickFormat).size(); j++) {
                            switch (selectList.get(clickFormat).get(j)) {
                                case 0:
                                    if (j == position) {
                                        selectList.get(clickFormat).set(j, 1);
                                    }
                                    break;
                                case 1:
                                    selectList.get(clickFormat).set(j, 0);
                                    break;
                            }
                        }
                    }
                    //重新更改需求组合
                    List<String> stringsList = new ArrayList<>();
                    stringsList = clickSpecKeyBean.getSpec_key();
                    // After the toggle a row has at most one 1, so the loop writes that value into
                    // the choice, and a row with no 1 is marked "未选".
                    if (selectList.get(clickFormat).contains(1)) {
                        for (int g = 0; g < selectList.get(clickFormat).size(); g++) {
                            if (selectList.get(clickFormat).get(g) == 1) {
                                changeSpecsGroupList.set(clickFormat, stringsList.get(g));
                            }
                        }
                    } else {
                        changeSpecsGroupList.set(clickFormat, "未选");
                    }
                    //判断是否包含“未选”
                    if (!changeSpecsGroupList.contains("未选")) {
                        // Both sides are joined with a trailing comma, e.g. "Red,L,", and only the
                        // combination with the same joined text is applied.
                        StringBuilder specsGroup = new StringBuilder();
                        for (String string_key : changeSpecsGroupList) {
                            specsGroup = specsGroup.append(string_key).append(",");
                        }
                        String newString = specsGroup.toString();
                        for (Data.SpecsGroupBean specBean : specsGroupList) {
                            StringBuilder keyGroup = new StringBuilder();
                            for (String key : specBean.getGoods_spec()) {
                                keyGroup = keyGroup.append(key).append(",");
                            }
                            String specString = keyGroup.toString();
                            // Every value must match in the same order, so a choice matches a
                            // combination only when its row order equals the combination's value
                            // order.
                            if (newString.equals(specString)) {
                                skucode = specBean.getSkuCode();
                                skuid = specBean.getId();
                                oneprice = Double.valueOf(specBean.getPrice());
                                tv_goods_price.setText(specBean.getPrice());
                                tv_goods_count.setText("库存 " + specBean.getRepertory());
                                repertory_counts = Integer.parseInt(specBean.getRepertory());
                                //重置数量及+-样式
                                counts = 1;
                                tv_counts.setText("" + counts);
                                iv_minus_counts.setImageResource(R.mipmap.icon_minus_light);
                                if (repertory_counts == 1) {
                                    iv_plus_counts.setImageResource(R.mipmap.icon_plus_light);
                                } else {
                                    iv_plus_counts.setImageResource(R.mipmap.icon_plus_deep);
                                }
                            }
                        }
                    }
                    //根据选择，刷新其它列表排布
                    for (int j = 0; j < specKeyList.size(); j++) {
                        Data.SpecKeyBean specKeyBean = specKeyList.get(j);
                        getSetting(j, specKeyBean);
                        adapterList.get(j).notifyDataSetChanged();
                    }
                }
            });
            ln_add_view.addView(view);
        }
    }

    /**
     * Works out the states for one row. It keeps only combinations that contain every value chosen
     * in the other rows (rows marked "未选" are ignored) and pools their values. It then disables
     * (2) any value of this row that is not in the pool and turns a disabled value that is back in
     * the pool into 0. For example, with combinations [Red,L] and [Blue,M] and Red chosen in row
     * 0, row 1 keeps only [Red,L], so M becomes 2 and L keeps its state.
     */
    private void getSetting(int position, Data.SpecKeyBean specKeyBean) {
        //1.遍历规格集合，获取合理的规格集合（筛选），必然包括已选的，被删除时“未选”
        ArrayList<List<String>> list = new ArrayList<>();
        // Works on a copy so that removing non-matching combinations leaves allSpecsGroupList
        // intact for the next row.
        list.addAll(allSpecsGroupList);
        //之前逻辑执行后 已选的必定存在于集合之中
        ArrayList<List<String>> remove_list = new ArrayList<>();
        for (int goods_i = 0; goods_i < list.size(); goods_i++) {
            List<String> goodsList = list.get(goods_i);
            for (int select_i = 0; select_i < changeSpecsGroupList.size(); select_i++) {
                // The row's own choice is skipped, so its other values stay selectable as
                // alternatives instead of being disabled by the current pick.
                if (select_i != position) {
                    //当前组合集合不包含
                    if (!goodsList.contains(changeSpecsGroupList.get(select_i)) && !changeSpecsGroupList.get(select_i).equals("未选")) {
                        // A combination that misses several chosen values is added more than once;
                        // removeAll still removes it, since it removes every equal element.
                        remove_list.add(list.get(goods_i));
                    }
                }
            }
        }
        Logger.e("young", "remove_list===" + remove_list.toString());
        // removeAll compares the lists by content, so any combination equal to a listed one is
        // removed.
        list.removeAll(remove_list);
        Logger.e("young", "list===" + list.toString());
        //2.将集合转化为一维字符串集合
        ArrayList<String> aloneString = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            List<String> specialList = list.get(j);
            for (int k = 0; k < specialList.size(); k++) {
                aloneString.add(specialList.get(k));
            }
        }
        Logger.e("young", "aloneString===" + aloneString.toString());
        //3.根据这个字符串集合判断当前状态 （0.未选  1.已选  2.不可选）存入状态数组
        for (int m = 0; m < specKeyBean.getSpec_key().size(); m++) {
            if (!aloneString.contains(specKeyBean.getSpec_key().get(m))) {
                //不可选
                selectList.get(position).set(m, 2);
            } else {
                switch (selectList.get(position).get(m)) {
                    case 0:
                        //未选
                        selectList.get(position).set(m, 0);
                        break;
                    case 1:
                        //已选，保持不变
                        selectList.get(position).set(m, 1);
                        break;
                    case 2:
                        //重新激活
                        selectList.get(position).set(m, 0);
                        break;
                }
            }
        }
    }

    /**
     * Registers this dialog as the click listener for the close, minus, plus and confirm views;
     * onClick routes the clicks by view id.
     */
    private void initEvent() {
        iv_dismiss_dialog.setOnClickListener(this);
        iv_minus_counts.setOnClickListener(this);
        iv_plus_counts.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dismiss_dialog:
                dismiss();
                break;
            case R.id.iv_minus_counts:
                //判断是否包含“未选”，弹窗提示：请选择规格！
                if (changeSpecsGroupList.contains("未选")) {
                    ToastUtils.showShort(context, "请选择规格！");
                } else {
                    MinusCounts();
                }
                break;
            case R.id.iv_plus_counts:
                //判断是否包含“未选”，弹窗提示：请选择规格！
                if (changeSpecsGroupList.contains("未选")) {
                    ToastUtils.showShort(context, "请选择规格！");
                } else {
                    PlusCounts();
                }
                break;
            case R.id.tv_buy_now:
                dismiss();
                break;
            case R.id.tv_sure:
                //判断是否包含“未选”，弹窗提示：请选择规格！
                if (changeSpecsGroupList.contains("未选")) {
                    ToastUtils.showShort(context, "请选择规格！");
                } else {
                    Logger.e("点击确定", "选择组合===" + changeSpecsGroupList.toString());
                    buySubmit();
                }
                break;
        }
    }

    /**
     * Picks the endpoint by type. "buycar" updates an existing cart line by cartid, and "addcar"
     * adds to the cart. "addassemble" places a group order with the group parameters, "limited"
     * places an order with type=1, and every other type places a plain order. All of them carry
     * the member id.
     */
    private void buySubmit() {
        String url;
        GoodsAdd addbean = new GoodsAdd();
        if ("buycar".equals(type)) {
            url = context.getString(R.string.attrupdate) + "?memberId=" + General.userId;
            addbean.setId(cartid);
        } else if ("addcar".equals(type)) {
            //添加进购物车
            url = context.getString(R.string.cartadd) + "?memberId=" + General.userId;
            addbean.setId("");
        } else {
            if ("addassemble".equals(type)) {
                //拼团
                url = context.getString(R.string.buynow) + "?memberId=" + General.userId + "&groupId=" + groupId + "&groupPurchase=" + groupPurchase;
            } else {
                if ("limited".equals(type)) {
                    //限时抢购
                    url = context.getString(R.string.buynow) + "?memberId=" + General.userId + "&type=1";
                } else {
                    url = context.getString(R.string.buynow) + "?memberId=" + General.userId;
                }
            }
            addbean.setId("");
        }
        addbean.setDeleteStatus(0);
        addbean.setProductId(data.getId());
        addbean.setProductSkuId(skuid);
        addbean.setProductSkuCode(skucode);
        addbean.setMemberId(General.userId);
        addbean.setMemberNickname(General.username);
        // The price is the unit price of the matched combination, not multiplied by the quantity.
        addbean.setPrice(oneprice + "");
        //组装规格
        String specsAttr = "";
        List<GoodsAdd.Attr_M> attrlist = new ArrayList<>();
        for (int i = 0; i < changeSpecsGroupList.size(); i++) {
            // Builds a space-joined label with a trailing space, for example "Red L ".
            specsAttr = specsAttr + changeSpecsGroupList.get(i) + " ";

            //拆分
            GoodsAdd.Attr_M attr = new GoodsAdd.Attr_M();
            String key = "";
            String value = changeSpecsGroupList.get(i);
            // The attribute name is taken from the product attribute whose input list contains
            // this value; when several match, the last one wins, and when none match the key stays
            // empty.
            for (int j = 0; j < mGoods_Item.getProductAttribute().size(); j++) {
                if (mGoods_Item.getProductAttribute().get(j).getInputList().contains(value)) {
                    key = mGoods_Item.getProductAttribute().get(j).getName();
                }
            }
            attr.setKey(key);
            attr.setValue(value);
            attrlist.add(attr);
        }
        addbean.setProductAttr(specsAttr);
        addbean.setProductAttrList(attrlist);
        addbean.setProductBrand(mGoods_Item.getBrandId());
        addbean.setProductCategoryId(mGoods_Item.getProductCategoryId());
        addbean.setProductName(mGoods_Item.getName());
        addbean.setProductPic(mGoods_Item.getPic());
        addbean.setProductSn(mGoods_Item.getProductSn());
        addbean.setProductSubTitle(mGoods_Item.getSubTitle());
        // The quantity is read from the displayed text, which PlusCounts, MinusCounts and the
        // combination match keep equal to counts.
        addbean.setQuantity(tv_counts.getText().toString());
        int spnum = changeSpecsGroupList.size();
        // Up to three chosen values fill sp1 to sp3 in row order, with unused slots blank; with
        // zero rows or more than three rows, all three are left blank.
        switch (spnum) {
            case 1:
                addbean.setSp1(changeSpecsGroupList.get(0));
                addbean.setSp2("");
                addbean.setSp3("");
                break;
            case 2:
                addbean.setSp1(changeSpecsGroupList.get(0));
                addbean.setSp2(changeSpecsGroupList.get(1));
                addbean.setSp3("");
                break;
            case 3:
                addbean.setSp1(changeSpecsGroupList.get(0));
                addbean.setSp2(changeSpecsGroupList.get(1));
                addbean.setSp3(changeSpecsGroupList.get(2));
                break;
            default:
                addbean.setSp1("");
                addbean.setSp2("");
                addbean.setSp3("");
                break;
        }
        Gson buyGson = new Gson();
        String buy = buyGson.toJson(addbean);
        //通用
        sp.startProgress();
        // The request runs on its own thread; its reply comes back through addcarHandler, which
        // stops the progress indicator started just above.
        AddCartConnection connection = new AddCartConnection(addcarHandler, buy, null, url, type);
        connection.start();
    }

    /**
     * Assigned in initView, so buySubmit must not run before onCreate has built the views.
     */
    private Handler addcarHandler;

    //加
    private void PlusCounts() {
        // At the stock limit the count is not raised; the plus button is only shown as dimmed.
        if (counts == repertory_counts) {
            //已达库存上限
            iv_plus_counts.setImageResource(R.mipmap.icon_plus_light);
        } else {
            // Leaving 1 re-enables the look of the minus button; reaching the stock dims plus. For
            // example, with stock 3, counts goes 1 to 2 to 3, and plus is dimmed on the second
            // press.
            if (counts == 1) {
                iv_minus_counts.setImageResource(R.mipmap.icon_minus_deep);
            }
            counts++;
            tv_counts.setText(counts + "");
            if (counts == repertory_counts) {
                iv_plus_counts.setImageResource(R.mipmap.icon_plus_light);
            }
        }
    }

    //减
    private void MinusCounts() {
        // The count never drops below 1; leaving the stock limit restores the plus button, and
        // reaching 1 dims minus.
        if (counts != 1) {
            if (counts == repertory_counts) {
                iv_plus_counts.setImageResource(R.mipmap.icon_plus_deep);
            }
            counts--;
            tv_counts.setText(counts + "");
            if (counts == 1) {
                iv_minus_counts.setImageResource(R.mipmap.icon_minus_light);
            }
        }
    }
    
}
