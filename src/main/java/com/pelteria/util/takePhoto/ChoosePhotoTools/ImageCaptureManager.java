/*
 * Prepares a camera capture into a new file under the shared Pictures directory and tracks that
 * file's path across the round trip to the camera app. dispatchTakePictureIntent names the file
 * and stores its path, so the same instance must be kept until the result arrives. galleryAddPic
 * and getCurrentPhotoPath then read that path, and setCurrentPhotoPath lets a caller put it back.
 */
package com.pelteria.util.takePhoto.ChoosePhotoTools;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照：建立照片文件，给出相机的 Intent，记住照片路径，拍好后通知图库。
 */
public class ImageCaptureManager {

    private String mCurrentPhotoPath;
    private Context mContext;

    public ImageCaptureManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 在图片目录下建立 JPEG_<时间>.jpg，路径记为当前照片。
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("无法创建目录：" + storageDir);
        }
        // Only a File object is made here; nothing is written until the camera app saves its
        // picture there.
        File image = new File(storageDir, imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 相机 Intent，照片写到新建的文件。没有相机应用或建不了文件时抛 IOException。
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) == null) {
            throw new IOException("没有可用的相机");
        }
        File photoFile = createImageFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", photoFile);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return takePictureIntent;
    }

    /**
     * 让图库收录当前照片。
     */
    public void galleryAddPic() {
        if (mCurrentPhotoPath == null) {
            return;
        }
        MediaScannerConnection.scanFile(mContext, new String[]{mCurrentPhotoPath}, null, null);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void setCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }
}
