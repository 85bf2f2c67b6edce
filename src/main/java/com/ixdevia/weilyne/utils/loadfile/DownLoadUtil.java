/*
 * Downloads a file from a URL into a local directory on a background thread and exposes the
 * outcome as an RxJava Observable. downloadFile wraps doDownload, whose thread streams the HTTP
 * response into a file named after the last segment of the URL path and reports through
 * DownloadCallback. The Observable turns that callback into a single true followed by completion,
 * or an error. getDataPath picks an upgrade folder on the SD card when it is ready, otherwise one
 * under the system data directory.
 */
package com.ixdevia.weilyne.utils.loadfile;

import android.os.Environment;

import com.ixdevia.weilyne.utils.SdCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;

public class DownLoadUtil {

    /**
     * Called on the download thread, not the caller's: onSuccess after the whole body is written,
     * onFailed when an exception is caught during the download.
     */
    public interface DownloadCallback {
        public void onSuccess();
 
        public void onFailed();
    }

    public static Observable<Boolean> downloadFile(final URL url, final String localPath)
    {
        // Observable.create starts a new download for each subscription, and events are emitted on
        // the download thread, so observers run there unless a scheduler is applied.
        return Observable.create(new Observable.OnSubscribe<Boolean> () 
        {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber)
            {
                doDownload(url, localPath, new DownloadCallback()
                {

                    @Override
                    public void onSuccess()
                    {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed()
                    {
                        // Failure is reported as a generic Throwable; the underlying exception is
                        // only printed by the thread and not passed on.
                        subscriber.onError(new Throwable("unknow error"));
                    }});
            }
        });
    }
    
    public static String getDataPath() {
        String savePath;
        // With the SD card ready the path comes from SdCardUtil; otherwise a fixed path under the
        // system data directory is built.
        if (Util.isSDCardReady()) {
            savePath = SdCardUtil.getSdCardPath("/aaaa/upgrade/");
        } else {
            savePath = Environment.getDataDirectory().getAbsolutePath() + "/data/com.ixdevia.pet/aaaa/upgrade/";
        }
        return savePath;
    }
    
    public static void doDownload(URL url, String localPath, DownloadCallback callback) {
        // Returns at once; the new thread does all network and file work.
        ApkSelfUpdateThread apkSelfUpdateThread = new ApkSelfUpdateThread(url, localPath, callback);
        apkSelfUpdateThread.start();
    }

    private static class ApkSelfUpdateThread extends Thread {
        // 服务器文件地址
        private URL url;
        // 本地储存APK的路径
        private String localPath;
        // 回调
        private DownloadCallback callback;

        public ApkSelfUpdateThread(URL url, String localPath, DownloadCallback callback) {
            this.url = url;
            this.localPath = localPath;
            this.callback = callback;
        }
 
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Thread.sleep(200);
                String savePath = localPath;
                conn = (HttpURLConnection) url.openConnection();
                conn.connect(); //get connection
                // getContentLength is -1 when the server sends no length.
                int length = conn.getContentLength(); //get the size
                is = conn.getInputStream(); //start download
 
                // localPath is treated as a directory and created with any missing parents; the
                // file name inside it comes from the URL.
                File file = new File(savePath);
                //not exists,create new one
                if (!file.exists()) {
                    file.mkdirs();
                }

                // get filename.
                String urlpath = url.getPath();
                // Takes everything after the last slash of the URL path: "/files/app.apk" gives
                // "app.apk".
                String fileName = urlpath.substring(urlpath.lastIndexOf('/') + 1, urlpath.length());
                File apkFile = new File(savePath, fileName);
 
                //如果此文件存在则标记为退出时删除
                if (apkFile.exists()) {
                    // An existing file is only scheduled for deletion at JVM exit; the
                    // FileOutputStream below still truncates and overwrites it right away.
                    FileUtils.forceDeleteOnExit(apkFile);
                }

                // create a file.
                fos = new FileOutputStream(apkFile);
                // 已读出来的字节总数
                int count = 0;
                byte[] buf = new byte[1024];
                while (true) {
                    // read returns -1 at end of stream, which ends the loop before anything is
                    // written; a zero-length read also ends it.
                    int nReadSize = is.read(buf);
                    count += nReadSize;
                    // computed but not used
                    int progress = (int) (((float) count / length) * 100);
                    if (nReadSize <= 0) {
                        break;
                    }
                    fos.write(buf, 0, nReadSize);
                }

                // The callback is optional; with null the outcome shows only as printed stack
                // traces.
                if (callback != null)
                {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null)
                {
                    callback.onFailed();
                }
                
            } finally {
                // Runs on success and failure alike, closing both streams and releasing the
                // connection; an exception while closing is only printed.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }


}
