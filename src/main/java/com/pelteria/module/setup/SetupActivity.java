/*
 * Settings screen that shows the size of the app's file cache and leads to profile editing, phone
 * change, cache clearing, update checks and logout. An update check runs when the screen opens and
 * again on each tap of the update row. Its network reply fills info and updateInfoService in a
 * callback, then posts to updatehandler. The isgx flag marks a check the user asked for, so only
 * such a check shows the update dialog or the "latest version" toast, while every check refreshes
 * the new-version marker. Clearing the cache goes through a confirmation dialog that reaches
 * mhandler, which wipes stored data and redraws the cache size.
 */
package com.pelteria.module.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.LoginActivity;
import com.pelteria.mian.Bean;
import com.pelteria.module.userinfo.UserInfoActivity;
import com.pelteria.update.UpdateInfo;
import com.pelteria.update.UpdateInfoService;
import com.pelteria.util.BackgroundDownload;
import com.pelteria.util.DataCleanManager;
import com.pelteria.util.Logger;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.dialog.AlertDialog;
import com.pelteria.util.dialog.BaseDialog;
import com.pelteria.util.dialog.DialogTools;
import com.pelteria.util.http.NetUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class SetupActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ll_grxx)
    RelativeLayout ll_grxx;
    @BindView(R.id.ll_phone)
    RelativeLayout ll_phone;
    @BindView(R.id.iv_update_now)
    ImageView iv_update_now;
    @BindView(R.id.ll_update)
    RelativeLayout ll_update;
    @BindView(R.id.ll_cache)
    RelativeLayout ll_cache;
    @BindView(R.id.tv_cache)
    TextView tv_cache;
    @BindView(R.id.btn_out)
    LinearLayout btn_out;

    /**
     * Both are created in doBusiness; mhandler runs clear() for any message it receives.
     */
    private Handler mhandler, updatehandler;
    private UpdateInfoService updateInfoService;
    /**
     * Set by the update callback before updatehandler is woken; showUpdateDialog reads it.
     */
    private UpdateInfo info;
    /**
     * Last measured cache size; if a measurement throws, the previous value stays and is formatted
     * again.
     */
    private Long size;
    private String size_size;
    /**
     * Set by a tap on the update row and cleared once updatehandler has shown a dialog or toast,
     * so the check started from doBusiness alone shows neither.
     */
    private boolean isgx = false;
    private String sizeString;
    /**
     * The same preference file name that ModifyPhoneActivity writes to; logout empties it
     * entirely.
     */
    private static final String SETTING_INFO = "SETTING_INFO";

    @Override
    public int initLayout() {
        return R.layout.activity_setup;
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // The result is false for every key, Back included.
        return false;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void doBusiness(Context mContext) {
        title.setText("设置");

        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                clear();
            }
        };
        updatehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Logger.e(TAG, "============handleMessage: 如果有更新就提示=========");
                // isNeedUpdate is read from the service object that the callback just built from
                // the server data.
                if (updateInfoService.isNeedUpdate()) {
                    iv_update_now.setVisibility(View.VISIBLE);
                    // Example: a tap with an update pending shows the marker, opens the dialog and
                    // resets the flag; the startup check with no update pending hides the marker
                    // and shows no toast.
                    if (isgx) {
                        showUpdateDialog();
                        isgx = false;
                    }
                } else {
                    iv_update_now.setVisibility(View.INVISIBLE);
                    if (isgx) {
                        ToastUtils.showShort(cont, "您的App当前已为最新版本!");
                        isgx = false;
                    }
                }
            }
        };

        // Shows the current size at once; clear() measures and redraws it again after wiping.
        sizeString = sizeString();
        tv_cache.setText(sizeString);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 跳转页面-跳转到个人信息
        ll_grxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cont, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        // 跳转页面-跳转到更换手机号
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cont, ModifyPhoneActivity.class);
                startActivity(intent);
            }
        });

        // 清空缓存确认框
        ll_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given mhandler and code 801; mhandler ignores the code and calls
                // clear() for any message that arrives.
                DialogTools.dialog_dismiss(cont, "清空缓存", "清空缓存后，保存的帐号和密码全部清空", mhandler, 801);
            }
        });

        // 更新检查
        ll_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before checkUpdate so that the result handler reports back to the user.
                isgx = true;
                ToastUtils.showShort(cont, "正在检测新版本..");
                checkUpdate();
            }
        });

        // 退出登录
        btn_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog builder = new AlertDialog(cont).builder();
                builder.setMsg("确定退出吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every key in SETTING_INFO with a blocking commit before the
                        // login screen opens, and drops the in-memory user id.
                        SharedPreferences sp = cont.getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                        General.userId = null;

                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                        cont.finish();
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

        // Automatic check on open: isgx is still false, so the result only updates iv_update_now.
        checkUpdate();
    }


    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // getDataAsynFromNet is asynchronous, so run returns before the reply arrives; all work on
        // the result happens in the callbacks.
        new Thread() {
            @Override
            public void run() {
                // The URL is General.path_home, then the getUpdate string resource, then a fixed
                // type=android query.
                String url = General.path_home + getString(R.string.getUpdate) + "?type=android";
                NetUtils netUtils = NetUtils.getInstance();// 获取异步请求单例对象
                netUtils.getDataAsynFromNet(url, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        // The response JSON is parsed into a Bean, and its data string is the
                        // update payload handed to UpdateInfoService.
                        String responseData = response.body().string();
                        Type listType = new TypeToken<Bean>() {
                        }.getType();
                        Gson gson = new Gson();
                        final Bean updatebean = gson.fromJson(responseData, listType);
                        String updateinfo = updatebean.getData();

                        try {
                            // Both fields are assigned before sendEmptyMessage because
                            // updatehandler and showUpdateDialog read them; if parsing throws, the
                            // error is printed, no message is sent and the screen does not change
                            // for that check.
                            updateInfoService = new UpdateInfoService(cont);
                            info = updateInfoService.getUpDateInfo(updateinfo);
                            updatehandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        ToastUtils.showShort(cont, "网络请求失败，请检查网络！");
                    }
                });
            }
        }.start();
    }

    /**
     * 更新提示框的显示
     */
    @SuppressLint("ResourceType")
    public void showUpdateDialog() {
        final BaseDialog baseDialog = new BaseDialog(cont, R.style.BaseDialog, R.layout.update_items);
        TextView textView = baseDialog.findViewById(R.id.tv_msg);
        TextView tv_title = baseDialog.findViewById(R.id.tv_title);
        TextView size = baseDialog.findViewById(R.id.size);
        TextView cancle = baseDialog.findViewById(R.id.cancle);
        Button sj = baseDialog.findViewById(R.id.sj);

        // Example: a getSize() of 12.5 shows "更新大小：12.5M", and the title is the version followed
        // by 版本更新.
        size.setText("更新大小：" + info.getSize() + "M");
        tv_title.setText(info.getVersion() + "版本更新");
        textView.setText(info.getDescription());

        sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                // The dialog closes first, then the download of info.getUrl() starts.
                downFile(info.getUrl());
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });

        // Only the two buttons close the dialog; a touch outside it is ignored.
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.show();
    }

    /**
     * 下载apk
     *
     * @param url 安装包地址
     */
    void downFile(String url) {
        String dirName = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The package is saved as zdjpapp.apk in the external storage root, and BackgroundDownload
        // carries out the transfer.
        BackgroundDownload.Filedownload(cont, url, dirName, "zdjpapp.apk");
    }


    /**
     * 清空应用缓存
     */
    private void clear() {
        // 清除cache目录下的文件
        DataCleanManager.cleanInternalCache(this);
        System.out.println("清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)");
        // SharedPreferences are wiped too, which is why the confirmation text warns that saved
        // account data is cleared.
        DataCleanManager.cleanSharedPreference(this);
        // 清除/data/data/com.xxx.xxx/files这个目录下的内容
        DataCleanManager.cleanFiles(this);
        String sdpath =  DataCleanManager.getFilePath(this);
        // The getFilePath folder is deleted recursively and then created again, so it exists for
        // the next size measurement.
        DataCleanManager.RecursionDeleteFile(new File(sdpath));
        DataCleanManager.CreateFile(sdpath);

        // The label is redrawn from a fresh measurement of that folder.
        sizeString = sizeString();
        tv_cache.setText(sizeString);
    }

    /**
     * 计算缓存
     */
    private String sizeString() {
        try {
            String sdpath =  DataCleanManager.getFilePath(this);
            // Only the getFilePath folder is measured, not the internal cache or files directories
            // that clear() also wipes.
            size = DataCleanManager.getFolderSize(new File(sdpath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getFormatSize turns the raw size into the text shown in tv_cache.
        size_size = DataCleanManager.getFormatSize(size);
        return size_size;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }
}
