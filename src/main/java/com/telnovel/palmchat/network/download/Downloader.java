/*
 * Downloads one file over HTTP into a local directory and reports cumulative progress through a
 * callback. download first opens a connection only to read the content length, then opens a second
 * connection to stream the body into saveDirectory under a name built from version plus ".apk".
 * Progress values are the running byte count, and -1 signals that nothing can be downloaded or
 * that an error occurred. flag is read on every copy pass, so setFlag(false) from another caller
 * ends the copy early.
 */
package com.telnovel.palmchat.network.download;

import android.util.Log;

import com.telnovel.palmchat.log.PalmchatLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * Receives the running total of bytes written after each chunk, or -1 when the download cannot
     * start or fails.
     */
    public interface OnProgressListener{
        public void progress(int value);
    }
    //下载路径
    private String urlStr;
    //下载目录
    private String saveDirectory;
    //文件存放在本地的路径
    private File savePath;
    //文件大小
    private int fileSize;
    //下载进度
    private int downloadSize;
    //文件名
    private String version;
    //是否停止下载
    private boolean flag;
    /**
     * flag starts true, so a download runs to the end of the stream unless setFlag(false) is
     * called; savePath and fileSize stay unset until download fills them.
     */
    public Downloader(String url, String saveDirectory, String version){
        this.urlStr = url;
        this.saveDirectory = saveDirectory;
        this.flag = true;
        this.version  = version;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Setting false makes the copy loop in download stop before its next write; it leaves whatever
     * was already written in the file and sends no -1.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public String getSaveDirectory() {
        return saveDirectory;
    }

    public void setSaveDirectory(String saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public File getSavePath() {
        return savePath;
    }

    public void setSavePath(File savePath) {
        this.savePath = savePath;
    }

    /**
     * Blocks until the copy ends, so it must run off the UI thread; the listener may be null, and
     * every callback is guarded.
     */
    public void download(OnProgressListener listener){

        HttpURLConnection http =null;

        InputStream inStream = null;

        FileOutputStream fos = null;

        URL url = null;
        try {


            if (urlStr != null) {
                url = new URL(urlStr);
            }

            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(15000);
            http.setRequestMethod("GET");
            // getContentLength connects the first request and returns -1 when the server sends no
            // length, so an unknown size is treated like an empty one below.
            fileSize = http.getContentLength();
            PalmchatLogUtils.println("Downloader  download  begin  fileSize  "+fileSize);
            // Ends before any directory or file is created, with one -1 callback.
            if(fileSize<=0){
                if(listener!=null){
                    listener.progress(-1);
                }
               return;
            }

            // The length-only connection is dropped and a new one is opened for the body, so two
            // GET requests reach the server.
            http.disconnect();
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(15000);
            http.setRequestMethod("GET");
            inStream = http.getInputStream();
            PalmchatLogUtils.println("Downloader  download  end  fileSize  "+fileSize);
            String filename = getFileName();
            // A name that contains a path separator differs from its own last path element, so for
            // example a version of "a/b" gives "a/b.apk", whose getName is "b.apk", and the
            // download is refused with -1.
            if(filename!=null&&!new File(filename).getName().equals(filename)){
                if(listener!=null){
                    listener.progress(-1);
                }
                return;
            }
            if(saveDirectory!=null&&filename!=null){

                // mkdirs creates every missing parent folder; its result is not checked, and a
                // failure surfaces as an exception from the FileOutputStream below.
                savePath = new File(saveDirectory);
                if(!savePath.exists()){
                    savePath.mkdirs();
                }
                    savePath = new File(saveDirectory,filename);
                // FileOutputStream truncates any file already at this path.
                fos = new FileOutputStream(savePath);
                byte[] buffer = new byte[1024*8];
                int len = -1;
                // read may return fewer bytes than the 8 KB buffer; if each read fills it, a
                // 20000-byte file reports 8192, 16384 and then 20000.
                while((len = inStream.read(buffer))!=-1&&flag){
                    fos.write(buffer, 0, len);
                    // downloadSize is a field that download never resets, so a second call on the
                    // same instance keeps counting from the previous total.
                    downloadSize +=len;
                    if(listener!=null){
                        listener.progress(downloadSize);
                    }
                }
                Log.e("downloader","完成下载");
            }


        } catch (Exception e) {
            // Any failure, such as a timeout, a bad URL or a write error, lands here and is
            // reported as -1.
            e.printStackTrace();
            if(listener!=null){
                listener.progress(-1);
            }
        }finally {
            // Runs on every path, including the early returns, so the connection and both streams
            // are released.
            if(http!=null){
                http.disconnect();
            }
            try {
                if(inStream!=null){
                    inStream.close();
                }
                if(fos!=null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while closing also sends -1, so the listener can receive -1 after
                // progress values.
                if(listener!=null){
                    listener.progress(-1);
                }
            }
        }
    }
    /**

     * 由版本号生成文件名

     */

    private String getFileName() {

        // Plain string concatenation, so version "1.2" gives "1.2.apk" and a null version gives
        // "null.apk".
        return version+".apk";
    }
}
