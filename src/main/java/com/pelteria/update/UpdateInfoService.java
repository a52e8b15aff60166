/*
 * Drives an in-app update: getUpDateInfo parses a "#"-separated descriptor and asks the server for
 * the APK size, isNeedUpdate compares that version with the installed versionName, and
 * downLoadFile streams the APK to a fixed file in external storage on a worker thread. After the
 * download, down() posts to the caller's Handler, which closes the progress dialog and calls
 * update(). update() hands the file to PackageUtils.install only if the file's package name and
 * signing certificates match the running app. getUpDateInfo must run before isNeedUpdate, because
 * the descriptor is kept in the updateInfo field.
 */
package com.pelteria.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.pelteria.util.Logger;
import com.pelteria.util.PackageUtils;
import com.pelteria.util.Validate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class UpdateInfoService {
    private static final String TAG = "UpdateInfoService";
    Context context;
    /**
     * Set only by getUpDateInfo and read by isNeedUpdate, so getUpDateInfo must have run first on
     * this instance.
     */
    UpdateInfo updateInfo;
    /**
     * Both are set by downLoadFile and read later by the worker thread and by down(). A second
     * download started before the first ends replaces them for both threads.
     */
    FileProgressDialog progressDialog;
    Handler handler;

    public UpdateInfoService(Context context) {
        this.context = context;
    }

    public UpdateInfo getUpDateInfo(String path) throws Exception {
        UpdateInfo updateInfo=new UpdateInfo();
        updateInfo.setVersion(path.split("#")[1]);

        String descripString=path.split("#")[2];
        String newdesc=descripString.replaceAll(";","\n");
        updateInfo.setDescription(newdesc);
        String url= path.split("#")[3];
        updateInfo.setUrl(url);
        String isupdate=path.split("#")[4];
        boolean forceUpdate=false;
        // Only the exact lowercase string "true" forces the update. "True" or any other value
        // gives false.
        if ("true".equals(isupdate)){
            forceUpdate=true;
        }else {
            forceUpdate=false;
        }
        updateInfo.setUpdate(forceUpdate);
        URL u = new URL(url);
        HttpURLConnection urlcon = (HttpURLConnection)u.openConnection();
        int fileLength=urlcon.getContentLength();
        // A point as the decimal separator whatever the device locale, so Double.valueOf reads it.
        DecimalFormat dFormat=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Bytes become megabytes with two decimals: 5,242,880 bytes give "5.00", which is 5.0.
        // Below one megabyte the pattern drops the leading zero, so 524,288 bytes give ".50",
        // which Double.valueOf still reads as 0.5.
        String sizeString=dFormat.format((double)fileLength/(1024*1024));
        updateInfo.setSize(Double.valueOf(sizeString));

        this.updateInfo=updateInfo;

        return updateInfo;
    }
    /**
     * Returns true only when checkup finds the installed versionName lower than the descriptor
     * version. If the package lookup fails, now_version stays empty. Both versions pass through
     * Validate.isNullTodefault with "1.0" as the fallback.
     */
    public boolean isNeedUpdate(){

        String new_version = this.updateInfo.getVersion();
        String now_version = "";
        try {
            PackageManager packageManager=context.getPackageManager();
            PackageInfo packageInfo=packageManager.getPackageInfo(context.getPackageName(),0);
            now_version= packageInfo.versionName;
            Logger.e(TAG,"isNeedUpdate:context.packageInfo.versionCode()=== "+packageInfo.versionCode);
            Logger.e(TAG,"isNeedUpdate:context.packageInfo.name=== "+packageInfo.versionName);
            Logger.e(TAG,"isNeedUpdate:now_version=== "+now_version);
            Logger.e(TAG,"isNeedUpdate:new_version=== "+new_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //只有当当前版本号小于最新版本时才更新！
        if(checkup(Validate.isNullTodefault(now_version,"1.0"),Validate.isNullTodefault(new_version,"1.0"))){
            Logger.e(TAG,"isNeedUpdate: 只有当当前版本号小于最新版本时才更新！");
            return true;
        }
        return false;
    }

    /**
     * Compares dot-separated numeric versions component by component, and the first component that
     * differs decides. When all shared components are equal, the result is true only if newversion
     * has more components and one of the extra ones is above zero. "1.2" vs "1.10" gives true,
     * "1.2" vs "1.2.0" gives false, "1.2" vs "1.2.1" gives true and "1.3" vs "1.2.9" gives false.
     * A non-numeric component throws NumberFormatException.
     */
    private static boolean checkup(String oldversion,String newversion){
        boolean isok=false;
        int min=0;
        boolean normal=false;
        // Dots become commas before splitting because String.split takes a regular expression, in
        // which a bare "." would match every character.
        String[] oldParts=oldversion.replace(".", ",").split(",");
        String[] newParts=newversion.replace(".", ",").split(",");
        // normal marks that newversion has extra trailing components. That is the only case where
        // equal shared components can still mean an update.
        if(oldParts.length<newParts.length){
            min=oldParts.length;
            normal=true;
        }else{
            min=newParts.length;

        }
        for(int i=0;i<min;i++){
            if(Integer.parseInt(oldParts[i])<Integer.parseInt(newParts[i])){
                isok=true;
                break;
            }else if(Integer.parseInt(oldParts[i])==Integer.parseInt(newParts[i])){
                if(i==min-1){
                    if(normal){
                        for(int j=min;j<newParts.length;j++){
                            if(Integer.parseInt(newParts[j])>0){
                                isok=true;
                                break;
                            }else{
                                isok=false;
                            }
                        }
                    }else{
                        isok=false;
                    }
                }
                continue;
            }else{
                isok=false;
                break;
            }
        }
        return isok;
    }

    /**
     * Streams the file on a new thread in 512-byte chunks and advances the dialog after each
     * chunk. down() runs only after the whole body is written. An IOException ends the thread with
     * no install prompt: the dialog is closed and updateHandler gets an empty message.
     */
    public void downLoadFile(final  String url, FileProgressDialog mdialog, Handler updateHandler) {
        progressDialog=mdialog;
        handler=updateHandler;
        Thread thread=new Thread(){
            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    HttpURLConnection urlcon = (HttpURLConnection)u.openConnection();
                    int length=urlcon.getContentLength();
                    progressDialog.setMax(length);
                    InputStream is=urlcon.getInputStream();
                    FileOutputStream fileOutputStream = null;
                    if (is!=null) {
                        // A fixed file in the external storage root, overwritten by each download.
                        // update() opens the same path.
                        File file = new File(Environment.getExternalStorageDirectory(), "zdjpapp.apk");
                        Log.e(TAG, "run: downLoadFile====111===============" );
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[512];
                        int ch = 0;
                        int process=0;
                        while ((ch=is.read(buf))!=-1){
                            fileOutputStream.write(buf, 0, ch);
                            process +=ch;
                            Log.e(TAG, "run: downLoadFile====process===============" +process  );
                            progressDialog.setProgress(process);
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream!=null) {
                        fileOutputStream.close();
                    }
                    down();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Closes the dialog and tells the caller's handler, which offers the update again.
                    progressDialog.cancel();
                    handler.sendEmptyMessage(0);
                }
            }
        };
        thread.start();
    }
    void down(){
        // Posting moves the dialog dismissal and the install prompt off the download thread and
        // onto the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.cancel();
                update();
            }
        });
    }

    /**
     * Does nothing when the file is missing. A file that fails the signature check is deleted, so
     * a later call cannot install it.
     */
    public void update(){
        File apkfile = new File(Environment.getExternalStorageDirectory(), "zdjpapp.apk");
        if (apkfile.exists()){
            if (!hasSameSignature(apkfile)) {
                Log.e(TAG, "update: apk signature does not match installed package");
                apkfile.delete();
                return;
            }
            PackageUtils.install(context, apkfile.getAbsolutePath());
        }

    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and has a
     * non-empty certificate set equal to the installed app's. A lookup failure or missing
     * signatures give false.
     */
    private boolean hasSameSignature(File apkfile) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // The set comparison ignores order: certificates [A, B] against installed [B, A]
            // match, while [A] against [A, B] does not.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
