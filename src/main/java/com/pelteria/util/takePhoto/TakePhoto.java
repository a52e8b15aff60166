/*
 * Creating a TakePhoto object at once starts a picker or camera activity chosen by pickMode, a
 * value from 1 to 5. Any other value starts nothing. Picker results come back to the activity's
 * onActivityResult with request code 11, and camera results come back with request code 1. The
 * behaviour of each mode is fixed by the intent extras set in takephoto.
 */
package com.pelteria.util.takePhoto;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.pelteria.R;
import com.pelteria.util.takePhoto.ChoosePhotoTools.ImageCaptureManager;
import com.pelteria.util.takePhoto.activity.PhotoPickerActivity;

import java.io.IOException;
import java.util.ArrayList;

public class TakePhoto{

	private ImageCaptureManager captureManager;
	private int pickMode;
	/**
	 * Nothing in this class assigns this field, so mode 1 sends null as "default_result".
	 */
	private ArrayList<String> imagePaths = null;

	private Activity activity;

	/**
	 * The request code for every picker mode; the camera mode uses 1 instead.
	 */
	private final static int REQUEST_CAMERA_CODE = 11;

	public TakePhoto(Activity activity, int pickMode, ImageCaptureManager captureManager) {
		this.pickMode = pickMode;
		this.activity = activity;
		this.captureManager = captureManager;
		// The constructor has a side effect: it launches the activity right away, so this object
		// must be built only when that launch is wanted.
		takephoto();
	}

	private void takephoto(){
		if(pickMode == 1){
			//多选
			Intent intent_duo = new Intent(activity, PhotoPickerActivity.class);
			// "select_count_mode" is 1 here, for multiple selection; the single-selection modes
			// send 0.
			intent_duo.putExtra("select_count_mode", 1);
			intent_duo.putExtra("show_camera", true);
			intent_duo.putStringArrayListExtra("default_result", imagePaths);
			activity.startActivityForResult(intent_duo, REQUEST_CAMERA_CODE);
		}else if(pickMode == 2){
			//单选
			Intent inten_dan = new Intent(activity, PhotoPickerActivity.class);
			inten_dan.putExtra("select_count_mode", 0);
			inten_dan.putExtra("show_camera", true);
			activity.startActivityForResult(inten_dan, REQUEST_CAMERA_CODE);
		}else if(pickMode == 3){
			//拍照
			Intent intent_takephoto;
			try {
				// When no capture manager was passed in, one is created for this activity.
				if (captureManager == null) {
					captureManager = new ImageCaptureManager(activity);
				}
				intent_takephoto = captureManager.dispatchTakePictureIntent();
				// Request code 1 lets the activity tell a camera result apart from a picker
				// result, which uses 11.
				activity.startActivityForResult(intent_takephoto, 1);
			} catch (IOException e) {
				// If the capture intent cannot be prepared, the user sees a toast and no activity
				// starts.
				Toast.makeText(activity, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}else if(pickMode == 4){
			//单选,返回图片
			if (captureManager == null) {
				captureManager = new ImageCaptureManager(activity);
			}
			Intent inten_dan_cut = new Intent(activity, PhotoPickerActivity.class);
			inten_dan_cut.putExtra("select_count_mode", 0);
			inten_dan_cut.putExtra("show_camera", true);
			// "result_img_cut" is the extra that makes mode 4 different from mode 2.
			inten_dan_cut.putExtra("result_img_cut", true);
			activity.startActivityForResult(inten_dan_cut, REQUEST_CAMERA_CODE);
		}else if(pickMode == 5){
			//单选,返回图片
			if (captureManager == null) {
				captureManager = new ImageCaptureManager(activity);
			}
			Intent inten_dan_cutlvjing = new Intent(activity, PhotoPickerActivity.class);
			inten_dan_cutlvjing.putExtra("select_count_mode", 0);
			inten_dan_cutlvjing.putExtra("show_camera", true);
			inten_dan_cutlvjing.putExtra("result_img_cut", true);
			// Mode 5 sends the same extras as mode 4 plus "result_img_cut_lvjing".
			inten_dan_cutlvjing.putExtra("result_img_cut_lvjing", true);
			activity.startActivityForResult(inten_dan_cutlvjing, REQUEST_CAMERA_CODE);
		}
	}
	
	
}
