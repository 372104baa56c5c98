/*
 * Downloads one file on its own thread into saveDir under a temporary name, then renames it to the
 * final name once every byte has arrived. Each pass resumes from the temp file's current length
 * with an HTTP Range request, so an interrupted pass keeps its bytes. Up to three passes run, with
 * a 10 s pause after an incomplete one. Progress goes to the DownloadStateSource listener: a bind
 * at the start, updates throttled to one per 2.5 s, and cancel at the end. The UpdateCallback
 * hears onDownloadFailed when the pass limit is reached and onLatestVersion with the final
 * completion state. Deleting the temp file from elsewhere stops the thread.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import android.net.Proxy;

import com.telbetro.mobile.haodaijia.dds.util.update.listener.DownloadStateSource;
import com.telbetro.mobile.haodaijia.dds.util.update.listener.UpdateCallback;
import com.telbetro.mobile.haodaijia.dds.util.update.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * 文件下载器
 */
public final class FileDownloader extends Thread {

    private int retryCount;
    private long contentLength;
    private UpdateCallback callback;

    private final int maxRetries = 3;
    private final int connectTimeout = 10 * 1000;
    private final int readTimeout = 20 * 1000;	
    private DownloadStateSource listener;
    private long lastNotifyTime = 0;
    private final long notifyIntervalMs = 2500;

    /**
     * These directory and file names are joined without a separator, so saveDir must already end
     * with one.
     */
    private String saveDir;//文件保存目录
    private String url;//请求URL
    private String finalFileName;//文件名
    private String tempFileName;//文件临时名称
    private String title;

    private Boolean aborted = false; //标识出错
    private Boolean completed = false;

    public FileDownloader(String url, String dir, String fileName, String tempFileName, String updateTitle) {
        this.url = url;
        this.saveDir = dir;
        this.finalFileName = fileName;
        this.tempFileName = tempFileName;
        this.title = updateTitle;
    }

    public final void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public final void setListener(DownloadStateSource listener) {
        this.listener = listener;
    }

    @Override
	public void run() {
        DownloadInfo info = new DownloadInfo();
        info.setPath(title);

        if (listener != null)
            listener.bindProgress(info);

        int fail = 0;
        do{
            File newFile = new File(saveDir);
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            File tempfile = new File(saveDir + tempFileName);

            // Length of any partial file left by an earlier pass or run; 0 when the file is
            // absent, which requests the whole file.
            long downloaded = tempfile.length();

            RandomAccessFile randOut = null;

            InputStream inStream = null;
            try {
                URL url = new URL(this.url);

                HttpURLConnection con;
                // Routes through the system's default HTTP proxy when one is set.
                if(Proxy.getDefaultHost() != null){
                    con = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(Proxy.getDefaultHost(),
                            Proxy.getDefaultPort())));
                }else{
                    con = (HttpURLConnection) url.openConnection();
                }

                con.setConnectTimeout(readTimeout);
                con.setReadTimeout(readTimeout);

                // Range asks only for the missing tail, so the reply's Content-Length counts just
                // those bytes.
                if(downloaded > 0){
                    con.setRequestProperty("User-Agent", "NetFox");
                    con.setRequestProperty("Range", "bytes=" + downloaded + "-");
                }

                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Keep-Alive", "300");

                con.connect();

                // On resume the header gives the remaining bytes: 400,000 on disk plus a header of
                // 600,000 gives a total of 1,000,000.
                this.contentLength = downloaded + Long.parseLong(con.getHeaderField("Content-Length"));// 得到文件大小（续传时加上已下载部分）

                info.setTotalSize(contentLength);

                inStream = con.getInputStream();

                randOut = new RandomAccessFile(tempfile, "rw");
                // "rw" creates the file if needed, and seeking to its end appends the new bytes
                // after the partial data.
                randOut.seek(downloaded);

                byte[] buffer = new byte[1024];
                int len;
                while (!aborted && (len = inStream.read(buffer)) != -1) {

                    // the temp file was removed elsewhere: stop without retrying
                    if (!tempfile.exists()) {
                        // Returning here skips the rename, onLatestVersion and onDownloadFailed;
                        // only listener.cancel runs, which removes the notification and clears
                        // running.
                        aborted = true;
                        if (listener != null)
                            listener.cancel();
                        return;
                    }

                    randOut.write(buffer, 0, len);

                    downloaded += len;
                    info.setDownloadedSize(downloaded);

                    long currentTime = System.currentTimeMillis();
                    // lastNotifyTime starts at 0, so the first chunk always sends an update.
                    if (currentTime - lastNotifyTime > notifyIntervalMs) {
                        if (listener != null)
                            listener.unbindProgress(info);
                        lastNotifyTime = currentTime;
                    }
                }

                // An early end of stream leaves completed false, and the next pass resumes from
                // the temp file's new length.
                if(downloaded == contentLength){
                    //download completed
                    completed = true;
                }
            } catch (Exception e) {
                // Any failure, including a missing Content-Length header that makes parseLong
                // throw, ends the pass like a short read.
                e.printStackTrace();
            } finally {
                try {
                    if(inStream != null)
                        inStream.close();
                    if(randOut != null)
                        randOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //try re-download
            fail++;
            // At most three passes; when the count reaches the limit, the failure callback and
            // cancel run and the loop ends.
            if (fail >= maxRetries){
                if (callback != null)
                    callback.onDownloadFailed();

                if (listener != null)
                    listener.cancel();
                break;
            }else if(!completed){
                try {
                    sleep(10 * 1000);
                }catch (Exception e){}
            }
        }while(!completed);

        if (completed){
            // Any older file under the final name is deleted first so the rename can take its
            // place.
            File newFile = new File(saveDir + finalFileName);
            if (newFile.exists())
            {
                newFile.delete();
            }
            File tempFile = new File(saveDir + tempFileName);
            tempFile.renameTo(newFile);
        }

        // Called whether or not the download completed; completed tells the callback which case
        // occurred.
        if (callback != null)
            callback.onLatestVersion(completed);

        if (listener != null)
            listener.cancel();
    }
}
