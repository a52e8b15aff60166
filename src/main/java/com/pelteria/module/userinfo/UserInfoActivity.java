/*
 * Lets the user view and edit their nickname, gender, birthday and avatar, then save them.
 * doBusiness binds the views, builds two handlers and starts UserInfoConnection with the inherited
 * handler; widgetHandle fills the fields from the User_M in a code-2 message. Edits stay local:
 * the name and gender dialogs and the date picker only change the TextViews and sex_value. An
 * avatar chosen through TakePhoto passes through onActivityResult (optionally crop, then filter)
 * to TxImageUpload, whose imghandler stores the uploaded address in nameicon. submitData posts
 * every field through SaveUserConnection to tjhandler, which on success copies the name and icon
 * into General and preferences and closes the screen.
 */
package com.pelteria.module.userinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.datechoose.DatePicker.DatePickerUtil;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.userinfo.bean.UserBean;
import com.pelteria.module.userinfo.connection.SaveUserConnection;
import com.pelteria.module.userinfo.connection.TxImageUpload;
import com.pelteria.module.userinfo.connection.UserInfoConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Validate;
import com.pelteria.util.takePhoto.ChoosePhotoTools.ImageCaptureManager;
import com.pelteria.util.takePhoto.TakePhoto;
import com.pelteria.util.takePhoto.activity.CutImageActivity;
import com.pelteria.util.takePhoto.activity.ImgFliterActivity;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;

public class UserInfoActivity extends BaseActivity {

    /**
     * Private preferences file written after a successful save; of these keys, only USER_NAME and
     * USER_ICON are written in this class.
     */
    private static final String SETTING_INFO = "SETTING_INFO";
    private static final String USER_PHONE = "USER_PHONE";
    private static final String USER_ID = "USER_ID";
    private static final String USER_ICON = "USER_ICON";
    private static final String USER_NAME = "USER_NAME";

    private ImageView back;
    private ImageView mIvHead;
    private TextView title, tvSex, tvBirthday;
    private TextView tvName, tvAge;
    private Button btnSave;
    private ImageView imBirthday;
    private ImageCaptureManager captureManager;
    private Bundle bundle;
    private StartProgress startProgress;

    /**
     * Request codes matched in onActivityResult. 33 and 44 are started here for crop and filter,
     * and code 1 there is the system camera result.
     */
    private static final int REQUEST_CAMERA_CODE = 11;
    private static final int REQUEST_PREVIEW_CODE = 22;
    private static final int REQUEST_IMAGE_CUT = 33;
    private static final int REQUEST_IMAGE_Filiter = 44;
    /**
     * Reused by loadAdpater, which clears and refills it on each selection.
     */
    private ArrayList<String> imagePaths = null;

    /**
     * tjhandler receives the save result and imghandler the avatar upload result; both are built
     * in doBusiness before any request that uses them.
     */
    private Handler tjhandler;
    private Handler imghandler;
    // "0" (unknown) until the fetch or the gender dialog sets it, so a save always has a gender.
    private String sex_value = "0";
    private UserBean.User_M userM;

    /**
     * newusername and birthday are captured at submit time. nameicon holds the fetched icon until
     * an upload replaces it, and it is the value both the save and the General update use.
     */
    private String newusername, birthday, nameicon;

    private TxImageUpload upload;
    /**
     * Named sp here but a SharedPreferences, opened in doBusiness.
     */
    private SharedPreferences sp = null;

    @Override
    public int initLayout() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void widgetHandle(Message msg) {
        bundle = new Bundle();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // Stopped for every code, ending the spinner started before the fetch.
        startProgress.stopProgress();
        switch (msg.what) {
            // Codes 1 and 3 are errors: the text is logged and toasted, and the fields stay as
            // they were.
            case 1:
                Logger.e(TAG, info);
                ToastUtils.showShort(cont, info);
                break;
            case 2:
                // Fills the editable fields from the fetched user; this is what a save sends if
                // the user changes nothing.
                userM = (UserBean.User_M) msg.obj;
                tvName.setText(userM.getNickname());
                tvBirthday.setText(userM.getBirthday());
                // Gender codes: "1" shows 男 (male), "2" shows 女 (female), and anything else shows
                // 未知 (unknown) while still being kept in sex_value as received.
                if ("1".equals(userM.getGender())) {
                    tvSex.setText("男");
                } else if ("2".equals(userM.getGender())) {
                    tvSex.setText("女");
                } else {
                    tvSex.setText("未知");
                }
                sex_value = "" + userM.getGender();

                // Keeps the fetched icon address so a save without a new upload sends it back
                // unchanged.
                nameicon = userM.getIcon();
                Glide.with(cont).load(nameicon)
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .into(mIvHead);
                break;
            case 3:
                Logger.e(TAG, info);
                ToastUtils.showShort(cont, info);
                break;
        }
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        startProgress = new StartProgress(this);
        // Opened before tjhandler can write to it.
        sp = cont.getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
        title = (TextView) findViewById(R.id.title);
        title.setText("修改个人信息");

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        btnSave = (Button) findViewById(R.id.btn_save);
        mIvHead = (ImageView) findViewById(R.id.img_head);
        imBirthday = (ImageView) findViewById(R.id.im_birthday);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        // Tapping the name or gender opens the edit dialogs set up below.
        upDataName(tvName);
        upDataSex(tvSex);

        // Upload result: code 0 means success, with the new image address in obj. It only updates
        // nameicon and the preview; the address reaches the profile through a later submitData.
        imghandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                startProgress.stopProgress();
                if (msg.what == 0) {
                    nameicon = msg.obj.toString();
                    Glide.with(cont).load(nameicon)
                            .placeholder(R.mipmap.default_head)
                            .error(R.mipmap.default_head)
                            .into(mIvHead);
                    Toast.makeText(cont, "头像上传成功！", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(cont, "头像上传失败！", Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Save result: code 2 is success. The name and icon just sent become the global values,
        // are written to preferences with apply (an asynchronous write), and the screen closes.
        // Any other code toasts the text and leaves the screen open for another try.
        tjhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                startProgress.stopProgress();
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");
                switch (msg.what) {
                    case 2:
                        ToastUtils.showShort(cont, info);
                        General.usericon = nameicon;
                        General.username = newusername;
                        sp.edit()
                                .putString(USER_NAME, General.username)
                                .putString(USER_ICON, General.usericon)
                                .apply();
                        finish();
                        break;
                    default:
                        ToastUtils.showShort(cont, info);
                        break;
                }
            }
        };

        // Runs after both handlers exist; the reply goes to the inherited handler, not to
        // tjhandler or imghandler.
        startProgress.startProgress();
        String url = getString(R.string.getuser);
        // The parameter name here is UserId, unlike memberId in MemberCenterActivity.
        String parms = "UserId=" + General.userId;
        UserInfoConnection userInfoConnection = new UserInfoConnection(handler, parms, TAG, url);
        userInfoConnection.start();

        // The text and the calendar icon open the same date picker, which writes into tvBirthday;
        // submitData reads the date back from there.
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerUtil.chooseDate(cont, tvBirthday, "date");
            }
        });

        imBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerUtil.chooseDate(cont, tvBirthday, "date");
            }
        });


        // One ImageCaptureManager is shared by TakePhoto and onActivityResult, which reads its
        // current photo path after a camera shot.
        captureManager = new ImageCaptureManager(cont);
        mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the photo choice with the shared capture manager; the chosen image
                // returns through onActivityResult.
                new TakePhoto(cont, 4, captureManager);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Opens a text dialog pre-filled with the current name, with the cursor at its end. 确定 (OK)
     * copies the text into the view and 取消 (Cancel) leaves it. An empty name is accepted here and
     * rejected only by submitData.
     */
    private void upDataName(final TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText text = new EditText(cont);
                text.setText(view.getText().toString());
                text.setSelection(view.getText().toString().length());
                new AlertDialog.Builder(cont).setTitle("请输入内容")
                        .setView(text)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                view.setText(text.getText().toString());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Single-choice dialog that always opens with 男 checked, whatever the current value. A tap
     * sets the label and sex_value to which+1 and closes the dialog, so 男 gives "1" and 女 gives
     * "2", matching the codes read in widgetHandle. Cancel keeps the previous sex_value.
     */
    private void upDataSex(final TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(cont).setTitle("请选择性别")
                        .setSingleChoiceItems(new String[]{"男", "女"}, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Logger.e(TAG, "onClick: " + which);
                                        if (which == 0) {
                                            view.setText("男");
                                        } else {
                                            view.setText("女");
                                        }
                                        sex_value = ""+(which+1);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Values are read from the views at this point, so every dialog and date picker edit
        // counts.
        newusername = tvName.getText().toString();
        birthday = tvBirthday.getText().toString();
        // A missing icon is sent as an empty string instead of null.
        if (Validate.isNull(nameicon)) {
            nameicon = "";
        }
        // An empty name stops the save before the spinner starts.
        if (Validate.isNull(newusername)) {
            Toast.makeText(cont, "请填写用户名！", Toast.LENGTH_SHORT).show();
            return;
        }
        startProgress.startProgress();
        String url = getString(R.string.updateuser);
        // Keys are the server's form field names; gender is sent from sex_value as the fetch or
        // the dialog last left it.
        FormBody body = new FormBody.Builder()
                .add("id", General.userId)
                .add("nickname", newusername)
                .add("birthday", birthday)
                .add("icon", nameicon)
                .add("gender", sex_value)
                .build();

        // Goes to tjhandler rather than the inherited handler, so the save reply is handled apart
        // from the fetch reply.
        SaveUserConnection saveUserConnection = new SaveUserConnection(tjhandler, body, TAG, url);
        saveUserConnection.start();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; every branch below except code 1 reads extras from data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //  使用系统照相机拍照后的照片存储
                case 1:
                    // Code 1 is a photo taken with the system camera and stored at the capture
                    // manager's path; it is added to the gallery and uploaded.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        loadAdpater(paths);
                    }
                    break;
                case REQUEST_CAMERA_CODE:
                    // Picker result, where two flags decide the chain. Example: cut true and
                    // lvjing true go CutImageActivity (33), then ImgFliterActivity (44), then
                    // upload; cut false uploads the selection directly.
                    boolean isNeedCut = data.getBooleanExtra("result_img_cut", false);
                    boolean isNeedCutLvJing = data.getBooleanExtra("result_img_cut_lvjing", false);
                    if (isNeedCut) {
                        // Only the first selected image is cropped; an empty selection does
                        // nothing.
                        if (data.getStringArrayListExtra("select_result") != null && data.getStringArrayListExtra("select_result").size() > 0) {
                            Intent intent = new Intent(cont, CutImageActivity.class);
                            intent.putExtra("old_image_path", data.getStringArrayListExtra("select_result").get(0));
                            intent.putExtra("result_img_cut_lvjing", isNeedCutLvJing);
                            startActivityForResult(intent, REQUEST_IMAGE_CUT);
                        }
                    } else {
                        loadAdpater(data.getStringArrayListExtra("select_result"));
                    }
                    break;
                case REQUEST_PREVIEW_CODE:
                    loadAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
                case REQUEST_IMAGE_CUT:
                    ArrayList<String> cut_pathList = new ArrayList<>();
                    // Only the first cropped path is used from here on.
                    cut_pathList.addAll(data.getStringArrayListExtra("cut_result_image_path"));
                    boolean isNeedLvJing = data.getBooleanExtra("result_img_cut_lvjing", false);
                    if (isNeedLvJing) {
                        Intent intent_filiter = new Intent(cont, ImgFliterActivity.class);
                        intent_filiter.putExtra("imgPath", cut_pathList.get(0));
                        startActivityForResult(intent_filiter, REQUEST_IMAGE_Filiter);
                    } else {
                        // Without a filter, the cropped file becomes the current photo, is added
                        // to the gallery and is uploaded.
                        captureManager.setCurrentPhotoPath(cut_pathList.get(0));
                        captureManager.galleryAddPic();
                        loadAdpater(cut_pathList);
                    }
                    break;
                case REQUEST_IMAGE_Filiter:
                    ArrayList<String> filiter_pathList = new ArrayList<>();
                    filiter_pathList.addAll(data.getStringArrayListExtra("filiter_imgPath"));
                    // The filtered file follows the same gallery-and-upload path as an unfiltered
                    // crop.
                    captureManager.setCurrentPhotoPath(filiter_pathList.get(0));
                    captureManager.galleryAddPic();
                    loadAdpater(filiter_pathList);
                    break;
                default:
                    // Any other code is treated as a picker result under select_result.
                    loadAdpater(data.getStringArrayListExtra("select_result"));
                    break;
            }
        }
    }


    /**
     * Callers must pass at least one path, because only the first entry is uploaded.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        imagePaths.clear();
        imagePaths.addAll(paths);
        try {
            JSONArray array = new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        upimg_onebyone(imagePaths.get(0));
    }

    /**
     * Each call makes a new TxImageUpload reporting to imghandler and starts it before showing the
     * spinner; imghandler stops the spinner when the result arrives. upload keeps only the latest
     * instance.
     */
    public void upimg_onebyone(String _path) {
        upload = new TxImageUpload(_path, imghandler);
        upload.start();
        startProgress.startProgress();

    }

}
