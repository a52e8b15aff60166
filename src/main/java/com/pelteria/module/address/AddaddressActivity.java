/*
 * Form screen that creates, edits or deletes one delivery address. initParms reads the address and
 * a type string from the launching Intent. doBusiness binds the views, pre-fills them when type is
 * "edit", and wires the buttons. Saving validates the fields, asks for confirmation, then starts a
 * SaveAddressConnection with the activity's handler: edit sends a form body to the update URL, and
 * any other type sends Gson JSON to the add URL. Delete sends a query string to the delete URL,
 * and widgetHandle stops the progress indicator and shows the reply text.
 */
package com.pelteria.module.address;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.address.bean.Address_item;
import com.pelteria.module.address.connection.SaveAddressConnection;
import com.pelteria.util.AssetsUtils;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;
import com.pelteria.util.dialog.AlertDialog;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AddaddressActivity extends BaseActivity {
    private ImageView back; //返回键
    private Button btn; //保存
    private TextView title; //标题
    private EditText shouhuoren; // 收货人
    private EditText dhhm; // 电话号码
    private TextView suozaiquyu; // 所在区域
    private EditText xiangxidizhi; // 详细地址
    private EditText postcode; // 邮政编码
    private ImageView btn_default; // 设置默认
    private Button btn_delete; // 删除

    /**
     * isdefault drives the toggle icon, and defaultStatus is the 0/1 value sent to the server;
     * both are always changed together, in the edit pre-fill and in the toggle listener.
     */
    private boolean isdefault = false;
    private int defaultStatus = 0;

    private Bundle mBundle;
    private StartProgress sp;
    private String type;

    /* 地址数据*/
    private String name;
    private String dianhua;
    private String xxdz;
    /**
     * bh is the id of the address being edited; it is sent as the id in update and delete
     * requests.
     */
    private String bh;
    /**
     * province, city and county start from the Intent and are replaced by the picker's choice; the
     * save requests send these fields, not the text of the area label.
     */
    private String province;
    private String city;
    private String county;
    private String yzbm;
    /**
     * An ismoren of 0 means not default; any other value is treated as default when pre-filling.
     */
    private int ismoren;

    @Override
    public int initLayout() {
        return R.layout.activity_add_address;
    }

    /**
     * Stops the progress indicator started before each request and toasts the reply's "msg"
     * string. Only code 2 also closes the screen; on any other code the user stays on the form and
     * can try again.
     */
    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        mBundle = new Bundle();
        mBundle = msg.getData();
        String info = mBundle.getString("msg");
        if (msg.what == 2) {
            ToastUtils.showShort(cont, info);
            finish();
        } else {
            ToastUtils.showShort(cont, info);
        }
    }

    /**
     * Reads every extra up front; doBusiness depends on type and the address fields already being
     * set here. For a new address these extras are absent, so the strings stay null and ismoren
     * falls back to 0.
     */
    @Override
    public void initParms(Bundle bundle) {
        name = getIntent().getStringExtra("name");
        dianhua = getIntent().getStringExtra("dhhm");
        xxdz = getIntent().getStringExtra("xxdz");
        bh = getIntent().getStringExtra("bh");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        county = getIntent().getStringExtra("county");
        yzbm = getIntent().getStringExtra("yzbm");
        ismoren = getIntent().getIntExtra("ismoren", 0);
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initQtData() {

    }

    /**
     * Binds views, fills the form in edit mode and registers all listeners; nothing is sent until
     * a button is pressed.
     */
    @Override
    public void doBusiness(Context mContext) {
        // The progress indicator is created before any listener can run, since every request path
        // calls startProgress on it.
        sp = new StartProgress(cont);
        btn = (Button) findViewById(R.id.add_save_btn);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        btn_delete = (Button) findViewById(R.id.btn2);
        Ztl.changeZtl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shouhuoren = (EditText) findViewById(R.id.add_shouhuoren_et);
        dhhm = (EditText) findViewById(R.id.add_dhhm_et);
        suozaiquyu = (TextView) findViewById(R.id.add_suozaiquyu_et);
        xiangxidizhi = (EditText) findViewById(R.id.add_xiangxidizhi_et);
        postcode = (EditText) findViewById(R.id.add_postcode_et);
        btn_default = (ImageView) findViewById(R.id.btn_default);

        // 设置值
        if ("edit".equals(type)) {
            title.setText("修改收货地址");
            shouhuoren.setText(name);
            dhhm.setText(dianhua);
            xiangxidizhi.setText(xxdz);
            suozaiquyu.setText(province + city + county);
            postcode.setText(yzbm);
            // Example: ismoren 1 shows the on icon and sets defaultStatus 1 and isdefault true, so
            // saving without touching the toggle keeps the address as default.
            if (ismoren == 0) {
                btn_default.setBackgroundResource(R.drawable.btn_default_off);
                defaultStatus = 0;
                isdefault = false;
            } else {
                btn_default.setBackgroundResource(R.drawable.btn_default_up);
                defaultStatus = 1;
                isdefault = true;
            }
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setText("删除");
        } else {
            title.setText("新建收货地址");
        }

        // Flips the default flag. Starting from isdefault true, the icon turns off, defaultStatus
        // becomes 0, then isdefault becomes false. The icon is chosen before the flag flips, so
        // the branch reads the old state.
        btn_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isdefault) {
                    btn_default.setBackgroundResource(R.drawable.btn_default_off);
                    defaultStatus = 0;
                } else {
                    btn_default.setBackgroundResource(R.drawable.btn_default_up);
                    defaultStatus = 1;
                }
                isdefault = !isdefault;
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes without a confirmation dialog. The request is a query string such as
                // MemberId=<userId>&id=<bh> with no form body, sent in "delete" mode.
                sp.startProgress();
                String urlStr = getString(R.string.deleteaddress);
                String param = "MemberId=" + General.userId + "&id=" + bh;
                SaveAddressConnection conn = new SaveAddressConnection(handler, param, null, TAG, urlStr, "delete");
                conn.start();
            }
        });
        suozaiquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG, "onClick: -----------------------");
                // The region list is read from the city1.json asset and parsed with fastjson on
                // every tap, so a new picker is built each time.
                ArrayList<AddressPicker.Province> data = new ArrayList<>();
                String json = AssetsUtils.readText(AddaddressActivity.this, "city1.json");
                data.addAll(JSON.parseArray(json, AddressPicker.Province.class));
                AddressPicker picker = new AddressPicker(AddaddressActivity.this, data);
                // The picker always opens on this fixed province, city and district, not on the
                // current selection.
                picker.setSelectedItem("山东省", "济南市", "历下区");
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(String _province, String _city, String _county) {
                        // The label shows the three names run together, such as 山东省济南市历下区, while
                        // the separate parts are kept for the request.
                        suozaiquyu.setText(_province + _city + _county);
                        province = _province;
                        city = _city;
                        county = _county;
                    }
                });
                picker.show();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches run the same checks in the same order and stop at the first
                // failure with a toast. Name, phone, area and detailed address must be non-empty,
                // and then the phone must pass ToolUtil.isMobile. The postcode is not checked and
                // may be sent empty.
                if ("edit".equals(type)) {
                    // 判断
                    if (Validate.isNull(shouhuoren.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入您的姓名！");
                    } else if (Validate.isNull(dhhm.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入您的手机号码！");
                    } else if (Validate.isNull(suozaiquyu.getText().toString())) {
                        ToastUtils.showShort(cont, "请选择您的所在的区域！");
                    } else if (Validate.isNull(xiangxidizhi.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入您的详细地址！");
                    } else if (!ToolUtil.isMobile(dhhm.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入正确手机号！");
                    } else {

                        // The request starts only from the dialog's positive button, so validation
                        // alone sends nothing.
                        AlertDialog builder = new AlertDialog(cont).builder();
                        builder.setMsg("确定保存该地址吗？");
                        builder.setTitle("提示");

                        builder.setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sp.startProgress();
                                        String urlStr = getString(R.string.updateaddress);

                                        // Update request: id is bh turned into text, and
                                        // defaultStatus becomes "0" or "1". The query parameter is
                                        // empty because all the data goes in the form body.
                                        FormBody body = new FormBody.Builder()
                                                .add("id", bh + "")
                                                .add("memberId", General.userId)
                                                .add("name", shouhuoren.getText().toString())
                                                .add("phoneNumber", dhhm.getText().toString())
                                                .add("defaultStatus", defaultStatus + "")
                                                .add("postCode", postcode.getText().toString())
                                                .add("detailAddress", xiangxidizhi.getText().toString())
                                                .add("province", province)
                                                .add("city", city)
                                                .add("region", county)
                                                .build();

                                        // type is "edit" on this path, so the connection runs in
                                        // edit mode.
                                        SaveAddressConnection conn = new SaveAddressConnection(handler, "", body, TAG, urlStr, type);

                                        conn.start();
                                    }
                                });
                        // The cancel listener does nothing itself, and no request is started.
                        builder.setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                        builder.show();

                    }
                } else {
                    if (Validate.isNull(shouhuoren.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入您的姓名！");
                    } else if (Validate.isNull(dhhm.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入您的手机号码！");
                    } else if (Validate.isNull(suozaiquyu.getText().toString())) {
                        ToastUtils.showShort(cont, "请选择您的所在的区域！");
                    } else if (Validate.isNull(xiangxidizhi.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入您的详细地址！");
                    } else if (!ToolUtil.isMobile(dhhm.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入正确手机号！");
                    } else {
                        AlertDialog builder = new AlertDialog(cont).builder();
                        builder.setMsg("确定保存该地址吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sp.startProgress();
                                        String urlStr = getString(R.string.addaddress);
                                        // New address: the id is fixed at "0", and the bean is
                                        // serialized with Gson so the JSON string is sent as the
                                        // parameter with no form body.
                                        Address_item _addbean = new Address_item();
                                        _addbean.setId("0");
                                        _addbean.setName(shouhuoren.getText().toString());
                                        _addbean.setDefaultStatus(defaultStatus);
                                        _addbean.setMemberId(General.userId);
                                        _addbean.setPhoneNumber(dhhm.getText().toString());
                                        _addbean.setPostCode(postcode.getText().toString());
                                        _addbean.setDetailAddress(xiangxidizhi.getText().toString());
                                        _addbean.setProvince(province);
                                        _addbean.setCity(city);
                                        _addbean.setRegion(county);
                                        Gson gson = new Gson();
                                        String json = gson.toJson(_addbean);
                                        // type is passed through unchanged, so the connection gets
                                        // whatever non-"edit" value the Intent held, possibly
                                        // null.
                                        SaveAddressConnection conn = new SaveAddressConnection(handler, json, null, TAG, urlStr, type);
                                        conn.start();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                        builder.show();
                    }
                }
            }
        });
    }

    /**
     * Finishes on the back key, but returns false for every key, including back.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
