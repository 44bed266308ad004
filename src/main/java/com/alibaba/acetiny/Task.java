package com.alibaba.acetiny;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import static com.alibaba.acetiny.AceTiny.log;

/*
  下载任务，从远端拉取资源文件并写入本地目录
*/

class Task implements Runnable {
    private String url;
    private String fileName;
    private String localPath;
    private String baseDir;
    private String destDir;
    private String errorMessage;
    /**
     * Passed to nativeCreate, which returns the handle used by every native call.
     */
    private int id;
    private long nativeHandle;

    /**
     * Public, but not read by run, which makes a single attempt.
     */
    public int retryCount = 3;

    private TaskStatus status = TaskStatus.Running;

    private String etag = null;
    private String lastModified = null;

    static String TAG = "AceTiny";

    /**
     * dir is the destination directory, pathOrLink the base URL, destPath either a full URL or a
     * path relative to that base, and fileName the local file name.
     */
    public Task(Context context, int id, String dir, String pathOrLink, String destPath, String fileName){
        this.id = id;
        this.fileName = fileName;
        this.destDir = dir;
        baseDir = pathOrLink;

        // Matches http, https, ftp and ftps URLs; destPath must match as a whole to be used
        // unchanged.
        String pattern = "(ht|f)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\'\\/\\\\\\+&amp;%$#_]*)?";
        boolean isMatch = Pattern.matches(pattern, destPath);

        // 检查下载地址是相对地址还是绝对地址
        if(!isMatch){
            // For example, base "B" and destPath "x.bin" give the URL "B/x.bin".
            this.url = baseDir +"/"+ destPath;
        } else{
            this.url    = destPath;
        }

        this.nativeHandle = nativeCreate(id);
    }

    public void release() {
        nativeDestroy(this.nativeHandle);
    }

    public void setDestFileName(String name) {
        this.fileName = name;
        nativeSetDestFileName(this.nativeHandle, this.fileName);
    }
    private native long nativeCreate(int id);
    private native void nativeDestroy(long handle);
    private native void nativeSetStatus(long handle, int status);
    private native void nativeSetDestFileName(long handle, String name);

    public String getLocalPath()
    {
        return localPath;
    }

    public String getDestDir() { return destDir; }

    public String getErrorMessage(){
        return errorMessage;
    }

    public int getId(){
        return id;
    }

    public TaskStatus getStatus(){
        return status;
    }

    public long getNativeHandle() { return this.nativeHandle; }

    /**
     * The enum ordinal is what the native side receives, so reordering TaskStatus changes the
     * values it sees.
     */
    public void setStatus(TaskStatus sta){
        this.status = sta;
        nativeSetStatus(nativeHandle, this.status.ordinal());
    }

    public void  writeFile(String FilePath, String fileCon) {
        try {
            File file=new File(FilePath);
            FileWriter fw=new FileWriter(file);
            fw.write(fileCon);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the lines without separators and returns "" when the file cannot be read, for example
     * when no version file exists yet.
     */
    public String readFile(String fileName){
        BufferedReader reader = null;
        String laststr = "";

        try{
            FileInputStream fileInputStream = new FileInputStream(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String tempString = null;

            while((tempString = reader.readLine()) != null){
                laststr += tempString;
            }

            reader.close();
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return laststr;
    }

    /**
     * Each outcome ends by setting Finished or Failed: a 304 reply, a 200 reply whose body is
     * written, any other code, or any exception.
     */
    @Override
    public void run() {
        try {
            String fileUrl = url;
            localPath = destDir + File.separator + fileName;
            // The sidecar file holds the validators from the previous download.
            String versionFile = readFile(destDir + File.separator + fileName + ".version");

            if(versionFile != ""){
                JSONObject versionObj = JSON.parseObject(versionFile);
                etag = versionObj.getString("ETag");
                lastModified = versionObj.getString("LastModify");
            }

            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();

            // Conditional headers are sent only when both validators were stored.
            if(etag != null && etag != "" && lastModified != null && lastModified != "") {
                conn.setRequestProperty("If-None-Match", etag);
                conn.setRequestProperty("If-Modified-Since", lastModified);
            }

            // Connect and read timeouts are 10 seconds each.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);


            HttpURLConnection httpConn = (HttpURLConnection) conn;
            // A 304 keeps the existing local file and its version file untouched.
            if(httpConn.getResponseCode() == 304){
                setStatus(TaskStatus.Finished);
                log(TAG, "download "+fileUrl+" finished, use cache.");
                httpConn.disconnect();
                return;
            } else if(httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorMessage = "unknow response code:" + httpConn.getResponseCode();
                setStatus(TaskStatus.Failed);
                log(TAG, "download "+fileUrl+" error, unknow response code: "+ httpConn.getResponseCode());
                httpConn.disconnect();
                return;
            }

            // Captured before the body is read, so the version file describes this download.
            etag = httpConn.getHeaderField("ETag");
            lastModified = httpConn.getHeaderField("Last-Modified");
            // 建立链接
            InputStream inputStream = conn.getInputStream();

            // 下载文件
            File file = new File(localPath);

            // 若目录没创建
            if (!file.getParentFile().exists()) {
                file.mkdirs();
            }

            // 若文件存在
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream output = null;
            try {
                output = new FileOutputStream(localPath);
                // Copies the body in 1024-byte chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int len = -1;

                while ((len = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }

                // Finished is set before the version file is written, and only when both
                // validators were present.
                setStatus(TaskStatus.Finished);
                if(etag != null && etag != "" && lastModified != null && lastModified != "") {
                    JSONObject versionObj = new JSONObject();
                    versionObj.put("ETag", etag);
                    versionObj.put("LastModify", lastModified);
                    writeFile(localPath + ".version", JSON.toJSONString(versionObj));
                }
                log(TAG, "download "+fileUrl+" finished");
            } catch (Exception e) {
                log(TAG, "input error"+e);
                setStatus(TaskStatus.Failed);
                errorMessage = e.getMessage();
            } finally {
                if (output != null) {
                    output.close();
                }
                inputStream.close();
            }
        } catch(Throwable t) {
            log(TAG, "download app exception."+t);
            setStatus(TaskStatus.Failed);
            errorMessage = "download app exception."+t.getMessage();
        }
    }

}
