/*
 * Exposes native features to a WebView's JavaScript through @JavascriptInterface methods, which
 * WebView runs on its own background thread. Getter methods return environment, user, channel and
 * version values. Action methods close the page through the two listeners set after construction,
 * post a tab switch event, finish the top activity, or show the recall dialog. downloadImage works
 * out a file name and a pictures folder, then lets Glide load the bitmap asynchronously and saves
 * it in Glide's ready callback. Methods that need a listener do nothing when none is set, except
 * destroyAccount.
 */
package com.garrilix.common.webview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrilix.common.AppConfig;
import com.garrilix.common.app.AppActivityManager;
import com.garrilix.common.app.BaseApplication;
import com.garrilix.common.destroy.RecallAuthDialog;
import com.garrilix.common.event.ShowTabEvent;
import com.garrilix.common.helper.RecordNumberHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppUtils;
import unnamed.ChannelManager;
import unnamed.CloseListener;
import unnamed.EventReporter;
import unnamed.JsHbyListener;
import unnamed.ThrottleUtils;
import unnamed.ToastUtils;
import unnamed.UserManager;

public class JsInteraction {

    /**
     * Used only by recallAuth as the host for the dialog. backPage does not use it.
     */
    private Activity activity;

    /**
     * Invoked by close and goBack; null until setCloseListener is called.
     */
    private CloseListener closeListener;

    /**
     * Invoked by close, back, callNativeWithArgs and destroyAccount; null until setJsHbyListener
     * is called.
     */
    private JsHbyListener jsHbyListener;

    public JsInteraction(Activity activity) {
        this.activity = activity;
    }


    @JavascriptInterface
    public String getCurHost() {

        // Returns "test" only in the test environment while AppConfig.suppressTestHost is false;
        // every other case returns an empty string.
        if (BaseApplication.instance.isTestEnvironment()) {
            Log.d("JsInteraction", "getCurHost = test");
            if (AppConfig.suppressTestHost) {
                return "";
            }
            return "test";
        } else {
            Log.d("JsInteraction", "getCurHost = " + "");
            return "";
        }
    }

    @JavascriptInterface
    public String getCurChannel() {
        Log.d("JsInteraction:getCurChannel", BaseApplication.instance.getCurrentChannel());
        return BaseApplication.instance.getCurrentChannel();
    }

    /**
     * The tab number is forwarded unchecked in a ShowTabEvent on the default EventBus, so range
     * handling is up to subscribers.
     */
    @JavascriptInterface
    public void showTab(int tab){
        EventBus.getDefault().post(new ShowTabEvent(tab));
    }

    @JavascriptInterface
    public String getId() {
        return "";
    }


    /**
     * 获取uid的功能
     */
    @JavascriptInterface
    public String getUid() {
        String uid = UserManager.getInstance().getUid();
        Log.v("JsInteraction", "uid = " + uid);
        return uid;
    }

    /**
     * 获取渠道的功能
     */
    @JavascriptInterface
    public String getChannel() {
        String channel = ChannelManager.getInstance().getChannel();
        Log.v("JsInteraction", "channel = " + channel);
        return channel;
    }

    /**
     * 获取appId的功能
     */
    @JavascriptInterface
    public String getAppId() {
        String appId = "60271";
        Log.v("JsInteraction", "appId = " + appId);
        return appId;
    }

    /**
     * 获取备案号的功能
     */
    @JavascriptInterface
    public String getRecordNumber() {
        String recordNumber = RecordNumberHelper.getRecordNumber();
        Log.v("JsInteraction", "recordNumber = " + recordNumber);
        return recordNumber;
    }

    /**
     * 获取版本号功能
     */
    @JavascriptInterface
    public String getVersion() {
        // Concatenating with an empty string turns the version code into its decimal text, so 42
        // becomes "42".
        String version = "" + AppUtils.getVersionCode();
        Log.v("JsInteraction", "version = " + version);
        return version;
    }

    /**
     * 获取版本名称功能
     */
    @JavascriptInterface
    public String getVersionName() {
        String version = "" + AppUtils.getVersionName();
        Log.v("JsInteraction", "versionName = " + version);
        return version;
    }

    @JavascriptInterface
    public String callNative() {
        Log.v("JsInteraction", "callNative");
        return "hello world";
    }

    /**
     * 可以关闭当前的webView
     */
    @JavascriptInterface
    public void close() {
        // Notifies both listeners, jsHbyListener first. goBack calls only closeListener and back
        // only jsHbyListener, although back logs "close".
        Log.d("JsInteraction", "close");
        if (jsHbyListener != null) {
            jsHbyListener.close();
        }
        if (closeListener != null) {
            closeListener.close();
        }
    }

    @JavascriptInterface
    public void goBack() {
        if (closeListener != null) {
            closeListener.close();
        }
    }

    @JavascriptInterface
    public void back() {
        Log.d("JsInteraction", "close");
        if (jsHbyListener != null) {
            jsHbyListener.close();
        }
    }

    /**
     * 结束当前顶层的Activity
     */
    @JavascriptInterface
    public void backPage() {
        // Finishes whatever activity AppActivityManager reports as current, not the activity
        // field. When there is none, it does nothing.
        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    @JavascriptInterface
    public void callNativeWithArgs(String args) {
        // args is logged and passed verbatim to handleAction; it is dropped when no listener is
        // set.
        Log.v("JsInteraction", args);


        if (jsHbyListener != null) {
            jsHbyListener.handleAction(args);
        }

    }

    /**
     * @param params
     */
    @JavascriptInterface
    public void destroyAccount(String params) {
        // 事件上报
        EventReporter.report("注销", params);
        // 跳转注销的方法
        jsHbyListener.handleAction("jumpToDestroyAccount");
    }

    /**
     * Returning true means only that a Glide load started; the file is written later in
     * onResourceReady, and a failed load is silent. It returns false for an unusable URL or name,
     * an unavailable folder, or a file that already exists.
     */
    @JavascriptInterface
    public boolean downloadImage(String imageUrl) {
        //根据url将最后一段的文件名称截取出来
        String fileName = getFileName(imageUrl);
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        // 检查图片是否已存在
        File destDir;
        // From API 29 the file goes to the app-specific external Pictures folder; below that, to
        // the public Pictures folder. Both use the same "jlyl" subfolder.
        if (Build.VERSION.SDK_INT >= 29) {
            destDir = getAppPicturesDir(BaseApplication.instance);
        } else {
            destDir = getPublicPicturesDir();
        }

        if (destDir == null) {
            return false;
        }
        File destFile = new File(destDir, fileName);
        // An existing file still shows the saved toast but starts no download and returns false.
        if (destFile.exists()) {
            ToastUtils.show("已保存至手机");
            Log.d("JsInteraction", "图片已存在");
            return false;
        }
        Glide.with(BaseApplication.instance)
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super
                            Bitmap> transition) {

                        try {
                            // Below API 29 the public file alone, scanned below, reaches the gallery.
                            if (Build.VERSION.SDK_INT >= 29) {
                                saveBitmap(BaseApplication.instance, resource, fileName);
                            }
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // written file.
                            try (OutputStream out = new FileOutputStream(destFile)) {
                                resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                            }
                        } catch (IOException e) {
                            // Nothing is reported as saved.
                            e.printStackTrace();
                            return;
                        }
                        // The scan and the toast are reached only after every write succeeds,
                        // because any IOException returns earlier.
                        scanMedia(BaseApplication.instance, destFile);
                        ToastUtils.show("已保存至手机");

                    }
                });
        return true;
    }

    @JavascriptInterface
    public void recallAuth() {
        // Calls that come within the throttle window (800) for the key "recallAuth" are ignored,
        // so repeated taps open a single dialog.
        if (!ThrottleUtils.canProceed("recallAuth", 800)) {
            return;
        }
        RecallAuthDialog.Companion.show(activity);
    }

    private String getFileName(String url) {
        try {
            URL urlObj = new URL(url);
            String path = urlObj.getPath();
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a MediaStore image row named fileName under Pictures/fydd and writes the PNG through
     * the resolver. RELATIVE_PATH needs API 29, which is why this is called only behind that
     * check. If openOutputStream returns null, nothing is written and no error is raised.
     */
    private void saveBitmap(Context context, Bitmap bitmap, String fileName) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + "fydd");

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // A null uri means MediaStore created no row and nothing is written. That and write errors
        // reach the caller's catch.
        if (uri != null) {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } else {
            throw new IOException("MediaStore created no row for " + fileName);
        }
    }

    /**
     * The result of mkdirs is ignored, so a folder that cannot be created shows up later as the
     * IOException caught in onResourceReady. null means there is no public Pictures directory.
     */
    private static File getPublicPicturesDir() {
        File base = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        );
        if (base == null) return null;

        File dir = new File(base, "jlyl");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, and downloadImage then
     * returns false.
     */
    private static File getAppPicturesDir(Context context) {
        File base = context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
        );
        if (base == null) return null;

        File dir = new File(base, "jlyl");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private void scanMedia(Context context, File file) {
        Uri uri = Uri.fromFile(file); // 仅用于 MediaScanner 兼容
        // Asks the media scanner to index the file so it appears in the gallery.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Must be set before the page calls close or goBack, otherwise those calls do nothing.
     */
    public void setCloseListener(CloseListener closePage) {
        this.closeListener = closePage;
    }

    /**
     * Must be set before the page calls close, back or callNativeWithArgs, otherwise they do
     * nothing.
     */
    public void setJsHbyListener(JsHbyListener jsHbyListener) {
        this.jsHbyListener = jsHbyListener;
    }
}
