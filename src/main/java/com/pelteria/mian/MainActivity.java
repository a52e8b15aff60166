/*
 * Hosts the main screen: three tabs switch between lazily created fragments that are hidden or
 * shown in fragment_container. On start it picks the tab from the "lx" extra, copies the saved
 * user fields from SharedPreferences into General statics and, once per process, checks for an app
 * update on a background thread. A 200 update reply becomes an UpdateInfo, and updatehandler then
 * decides on the main thread whether to show the badge and the update dialog. The dialog starts
 * either a progress-dialog download or a background download. Install permission on newer Android
 * is requested in a loop through the settings screen until granted. Two back presses within two
 * seconds close every activity.
 */
package com.pelteria.mian;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.base.BaseActivityManager;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.LoginActivity;
import com.pelteria.mian.buycar.fragement.BuyCarFragement;
import com.pelteria.mian.home.fragement.HomeFragement;
import com.pelteria.mian.mine.fragement.MineFragement;
import com.pelteria.update.FileProgressDialog;
import com.pelteria.update.UpdateInfo;
import com.pelteria.update.UpdateInfoService;
import com.pelteria.util.BackgroundDownload;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Validate;
import com.pelteria.util.dialog.BaseDialog;
import com.pelteria.util.http.NetUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_menu_home)
    TextView tabMenuHome;
    @BindView(R.id.tab_menu_home_num)
    TextView tabMenuHomeNum;
    @BindView(R.id.ly_tab_menu_home)
    LinearLayout lyTabMenuHome;
    @BindView(R.id.tab_menu_buycar)
    TextView tabMenuBuycar;
    @BindView(R.id.tab_menu_buycar_num)
    TextView tabMenuBuycarNum;
    @BindView(R.id.ly_tab_menu_buycar)
    LinearLayout lyTabMenuBuycar;
    @BindView(R.id.tab_menu_mine)
    TextView tabMenuMine;
    @BindView(R.id.ly_tab_menu_mine)
    LinearLayout lyTabMenuMine;

    /**
     * Each fragment is created on its first selection and kept, so later tab switches only hide
     * and show it.
     */
    private BuyCarFragement buycar;
    private HomeFragement home;
    private MineFragement mine;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Set in doBusiness and used by onClick as the context for the login Intent.
     */
    public static Activity activity;
    /**
     * Time of the last back press; starting at 0 makes the first press always show the toast.
     */
    private long firstTime = 0;
    /**
     * Overwritten in initQtData by the "lx" extra, which is null when the extra is absent;
     * "login".equals(lx) then falls to the home tab.
     */
    private String lx = "main";
    private SharedPreferences sp = null;

    @Override
    public int initLayout() {
        return R.layout.main_activity;
    }

    @Override
    public void initParms(Bundle params) {

    }

    @Override
    public void initQtData() {
        Intent mintent = this.getIntent();
        lx = mintent.getStringExtra("lx");
    }

    /**
     * The tab click must come before the General user fields are loaded; the clicks used here are
     * home and mine, which do not read General.userId.
     */
    @Override
    public void doBusiness(Context mContext) {
        registerEventBus(true);
        activity = this;
        // Runtime permissions exist only from Android 6, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showConfirmAppPermissions(MainActivity.this);
        }
        fm = getSupportFragmentManager();
        // Image used as an update badge; updatehandler toggles its visibility.
        tab_menu_setting_partner = findViewById(R.id.tab_menu_setting_partner);
        sp = cont.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        // performClick routes through onClick, so selection and fragment display follow the same
        // path as a user tap.
        if ("login".equals(lx)) {
            lyTabMenuMine.performClick();
        } else {
            lyTabMenuHome.performClick();
        }
        // Each value is null when the key was never saved; the cart tab treats a missing userId as
        // logged out.
        General.userId = sp.getString(USER_ID, null);
        General.username = sp.getString(USER_NAME, null);
        General.userphone = sp.getString(USER_PHONE, null);
        General.usericon = sp.getString(USER_ICON, null);

        // Ignores the message content and decides only from isNeedUpdate. Any message sent here,
        // including any from downLoadFile, reruns that check.
        updatehandler = new Handler() {
            public void handleMessage(Message msg) {
                if (updateInfoService.isNeedUpdate()) {
                    tab_menu_setting_partner.setVisibility(View.VISIBLE);
                    showUpdateDialog();
                } else {
                    tab_menu_setting_partner.setVisibility(View.INVISIBLE);
                }
            }
        };
        // General.isfirst is static, so the check runs once per process, not on every creation of
        // this activity.
        if (General.isfirst) {
            checkUpdate();
            General.isfirst=false;
        }
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    /**
     * Writes nothing and does not call super, so no fragment state is saved; this matches fragment
     * fields that start null after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @OnClick({R.id.ly_tab_menu_buycar, R.id.ly_tab_menu_home, R.id.ly_tab_menu_mine})
    public void onClick(View view) {
        // Clears all tabs first. If the cart tab is refused for lack of a userId, no tab stays
        // selected while the previous fragment remains visible.
        setSelected();
        switch (view.getId()) {
            case R.id.ly_tab_menu_home:
                tabMenuHome.setSelected(true);
                showFragment(R.id.ly_tab_menu_home);
                break;
            case R.id.ly_tab_menu_buycar:
                if (Validate.noNull(General.userId)) {
                    tabMenuBuycar.setSelected(true);
                    showFragment(R.id.ly_tab_menu_buycar);
                } else {
                    // Without a userId the cart is not shown and the login screen opens instead.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_tab_menu_mine:
                tabMenuMine.setSelected(true);
                showFragment(R.id.ly_tab_menu_mine);
                break;
        }
    }

    /**
     * Commits its own transaction that hides every fragment created so far, leaving the container
     * blank until a show or add follows.
     */
    private void hideFragment() {
        ft = fm.beginTransaction();
        if (home != null) {
            ft.hide(home);
        }
        if (buycar != null) {
            ft.hide(buycar);
        }
        if (mine != null) {
            ft.hide(mine);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Each case hides everything and starts a fresh transaction. It then adds the fragment on
     * first use, which also shows it, or shows the existing one.
     */
    private void showFragment(int id) {
        hideFragment();
        ft = fm.beginTransaction();
        switch (id) {
            case R.id.ly_tab_menu_home:
                tabMenuHome.setSelected(true);
                hideFragment();
                ft = fm.beginTransaction();
                if (home == null) {
                    home = new HomeFragement();
                    ft.add(R.id.fragment_container, home);
                } else {
                    ft.show(home);
                }
                break;
            case R.id.ly_tab_menu_buycar:
                tabMenuBuycar.setSelected(true);
                hideFragment();
                ft = fm.beginTransaction();
                if (buycar == null) {
                    buycar = new BuyCarFragement();
                    ft.add(R.id.fragment_container, buycar);
                } else {
                    ft.show(buycar);
                }
                break;
            case R.id.ly_tab_menu_mine:
                tabMenuMine.setSelected(true);
                hideFragment();
                ft = fm.beginTransaction();
                if (mine == null) {
                    mine = new MineFragement();
                    ft.add(R.id.fragment_container, mine);
                } else {
                    ft.show(mine);
                }
                break;
        }
        // Allows the commit even after state was saved; such a change can be lost if the activity
        // is recreated.
        ft.commitAllowingStateLoss();
    }


    private void setSelected() {
        tabMenuHome.setSelected(false);
        tabMenuBuycar.setSelected(false);
        tabMenuMine.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1000 is checked before requestCode, so any result of 1000, even from the
        // install-settings screen, returns to the home tab.
        if (resultCode == 1000) {
            lyTabMenuHome.performClick();
        } else if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // Coming back from the unknown-sources settings screen checks the install permission
            // again, so the request repeats until it is granted.
            checkIsAndroidO();
        }
    }

    @Override
    public void _onEventMainThread(AppEvent bean) {

    }

    /**
     * Asks only when write access is missing and the system does not flag a rationale. Request
     * code 1 falls to the default case in onRequestPermissionsResult.
     */
    public void showConfirmAppPermissions(Context mContext) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            } else {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};
                ActivityCompat.requestPermissions((Activity) mContext, permissions, 1);
            }
        }
    }

    /**
     * One code serves both the permission request and the settings activity result, which ties the
     * loop between checkIsAndroidO, onRequestPermissionsResult and onActivityResult.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 18;

    /**
     * From Android 8, installing packages needs canRequestPackageInstalls; when it is false the
     * permission is requested, and a denial opens the settings screen. Older versions only log.
     */
    public void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                Log.e("结果", "开始安装");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            Log.e("结果", "版本<26，开始安装");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("结果", "开始安装");
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true for every key, so all keys are consumed here.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Two-second window: a press at 10000 ms with firstTime 0 shows the toast and
                // stores 10000, and a press at 11500 ms (difference 1500) then finishes all
                // activities.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    BaseActivityManager.getAppManager().finishAllActivity();
                }
        }
        return true;
    }

    /**
     * Created in doBusiness; the update check and the forced download both post to it.
     */
    private Handler updatehandler;
    private ImageView tab_menu_setting_partner;

    /**
     * Key names for the SharedPreferences file and the user fields read in doBusiness.
     */
    private static final String SETTING_INFO = "SETTING_INFO";
    private static final String USER_ID = "USER_ID";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_PHONE = "USER_PHONE";
    private static final String USER_ICON = "USER_ICON";
    private FileProgressDialog updateprogressDialog;
    /**
     * Created by checkUpdate or, if still null, by isUpdatedownFile.
     */
    private UpdateInfoService updateInfoService;

    /**
     * The URL adds the getUpdate resource and type=android to General.path_home. The dialog is
     * shown through updatehandler so that UI work happens on the thread that created it, not in
     * the callback.
     */
    private void checkUpdate() {
        new Thread() {
            public void run() {
                String url = General.path_home + getString(R.string.getUpdate) + "?type=" + "android";
                NetUtils netUtils = NetUtils.getInstance();
                netUtils.getDataAsynFromNet(url, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        Type listType = new TypeToken<Bean>() {
                        }.getType();
                        Gson gson = new Gson();
                        Bean updatebean = gson.fromJson(responseData, listType);
                        // Any code other than 200 does nothing: there is no badge change and no
                        // dialog.
                        if (updatebean.getCode() == 200) {
                            String updateinfo = updatebean.getData();
                            try {
                                updateInfoService = new UpdateInfoService(cont);
                                info = updateInfoService.getUpDateInfo(updateinfo);
                                // info is assigned before the message is sent, so showUpdateDialog
                                // reads the new UpdateInfo.
                                updatehandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * Null until an update check succeeds; showUpdateDialog and its button read it.
     */
    private UpdateInfo info;

    /**
     * Both branches make the dialog non-cancelable and ignore outside taps. A forced update
     * (isUpdate true) also hides the cancel text, leaving the update button as the only way out.
     */
    public void showUpdateDialog() {
        final BaseDialog baseDialog = new BaseDialog(cont, R.style.BaseDialog, R.layout.update_items);
        TextView textView = baseDialog.findViewById(R.id.tv_msg);
        TextView tv_title = baseDialog.findViewById(R.id.tv_title);
        TextView size = baseDialog.findViewById(R.id.size);
        TextView cancle = baseDialog.findViewById(R.id.cancle);
        Button sj = baseDialog.findViewById(R.id.sj);
        if (info.isUpdate()) {
            cancle.setVisibility(View.INVISIBLE);
            baseDialog.setCanceledOnTouchOutside(false);
            baseDialog.setCancelable(false);
        } else {
            cancle.setVisibility(View.VISIBLE);
            baseDialog.setCanceledOnTouchOutside(false);
            baseDialog.setCancelable(false);
        }
        // Size is shown with an "M" suffix, e.g. a size of 12 appears as 12M.
        size.setText("更新大小：" + info.getSize() + "M");
        tv_title.setText(info.getVersion() + "版本更新");
        textView.setText(info.getDescription());
        sj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                // A forced update downloads with a visible progress dialog; an optional one
                // downloads in the background.
                if (info.isUpdate()) {
                    isUpdatedownFile(info.getUrl());
                } else {
                    downFile(info.getUrl());
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        baseDialog.show();

    }

    void downFile(final String url) {
        // Saves to the external storage root, which relies on the write permission requested at
        // startup.
        String dirName = Environment.getExternalStorageDirectory().getAbsolutePath();
        BackgroundDownload.Filedownload(cont, url, dirName, "zdjpapp.apk");
    }

    /**
     * Progress starts at 0. Messages from downLoadFile go to updatehandler, where they rerun the
     * isNeedUpdate check.
     */
    void isUpdatedownFile(final String url) {
        updateprogressDialog = new FileProgressDialog(this);
        updateprogressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updateprogressDialog.setTitle("正在下载");
        updateprogressDialog.setMessage("请稍候...");
        updateprogressDialog.setProgress(0);
        updateprogressDialog.show();
        if (updateInfoService == null) {
            updateInfoService = new UpdateInfoService(this);
        }
        updateInfoService.downLoadFile(url, updateprogressDialog, updatehandler);
    }
}
