/*
 * Resolves the app's storage locations, builds file paths from them, and reads and writes JSON
 * files. Each directory path is computed on first use and kept in a static field shared by all
 * callers, so that first call fixes the location for the rest of the process. Per-item paths for
 * finished and in-progress downloads are built from a FileDownloadInfo and passed through
 * isInsideDir. They come back null when the name is missing or resolves outside its directory. The
 * in-progress directory falls back to the finished-download directory when a test file cannot be
 * created there.
 */
package com.telnovel.palmchat.palmplay.manager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * 文件路径管理类
 * 1、缓存数据目录:应用的外部文件目录,不可用时为 /data/data/packageName/files
 *
 * 2、palmplay模块存储的主目录(SD卡):
 *        /storage/emulated/0/palmchat/
 */
public class FilePathManager {

    public static final String APP_DIR = "palmchat";
    public static final String DOWNLOAD_DIR = 	"download";
    
    public static final String COMMON_DOWNLOAD_DIR = "TelnovelDownload";

    /**
     * Cached absolute path of the app folder on external storage; set once in getPalmpalyLocalDir
     * and reused afterwards.
     */
    private static String mPalmpalyDir;
    private static String mDownloadDir;


    /**
     * Cached cache-root path from getCacheBaseFileUri; set on the first call only.
     */
    private static String baseCacheFileUrl;
    /**
     * Directory for in-progress downloads: the download folder under the cache root, or the
     * finished-download directory if the test file could not be created. Fixed after the first
     * call to getDownloadingTempFilePath.
     */
    private static String mDownloadingCachDir;

    /**
     * 版本更新目录整体地址:
     * @return  /storage/emulated/0/palmchat
     */
    public static String getPalmpalyLocalDir() {
        // Computed only on the first call; the absolute path is cached whether or not mkdirs
        // succeeded.
        if (mPalmpalyDir == null) {
            File cacheFile= Environment.getExternalStorageDirectory();
            String wpDir = cacheFile.getAbsolutePath()+File.separator+APP_DIR;
            File dir = new File(wpDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mPalmpalyDir  = dir.getAbsolutePath();
        }
        return mPalmpalyDir;
    }

    /**
     * 下载成功存在目录:
     * @return  /storage/emulated/0/palmchat/TelnovelDownload
     */
    public static String getDownloadedDirPath() {
        if (mDownloadDir == null) {
            mDownloadDir = getPalmpalyLocalDir()+File.separator+COMMON_DOWNLOAD_DIR;
        }
        // Existence is checked on every call, not only when the path is first built, so a deleted
        // folder is recreated before the path is returned.
        File mDownDir = new File(mDownloadDir);
        if(!mDownDir.isDirectory()) {
        	mDownDir.mkdirs();
        }
        return mDownloadDir;
    }

    /**
     * 文件从Downloading过度到Downloaded这两个目录之间
     * @return /storage/emulated/0/palmchat/TelnovelDownload/name.type.xxx
     */
    public static String getDownloadedFilePath(FileDownloadInfo pFileDownloadInfo) {
        if(pFileDownloadInfo != null && pFileDownloadInfo.name != null) {
        	String dirPath = getDownloadedDirPath();
        	// The file name is the item name followed directly by the suffix for its type, with no
        	// separator added between them.
        	String filePath = dirPath + File.separator + pFileDownloadInfo.name
        			+ PalmPlayDetailType.getTypeFileSuffixes(pFileDownloadInfo.type);
        	// Rejects names that climb out of the folder: a name of "../../x" resolves above the
        	// download folder, fails the prefix check and yields null.
        	if (isInsideDir(dirPath, filePath)) {
        		return filePath;
        	}
        }
        return null;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The added
     * separator stops ".../TelnovelDownloadX" from matching ".../TelnovelDownload". The directory
     * itself does not count as inside it. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException pE) {
            return false;
        }
    }
    
    /**
     * 缓存文件根路径
     * 1.优先使用应用的外部文件目录
     * 2.不可用时使用 /data/data/packageName/files
     * @return 缓存文件根路径
     */
    public static String getCacheBaseFileUri() {
    	if(baseCacheFileUrl == null) {
    	   // getExternalFilesDir returns null when shared storage is not available, and in that
    	   // case the internal files directory is used instead.
    	   File cacheFile= PalmchatApp.getApplication().getExternalFilesDir(null);
	    	if(cacheFile == null) {
	    		cacheFile= PalmchatApp.getApplication().getFilesDir();
	    	}
	    	baseCacheFileUrl = cacheFile.getAbsolutePath();
    	}

        PalmchatLogUtils.v("TELNOVEL", "getCacheBaseFileUri:"+baseCacheFileUrl);
        return baseCacheFileUrl;
    }

    /**
     * 下载中的文件缓存路径
     * @param pFileDownloadInfo
     * @return  缓存根路径/download/itemID
     */
    public static String getDownloadingTempFilePath(FileDownloadInfo pFileDownloadInfo) {
    	// Setup runs once; later calls only append the item ID to the folder chosen here.
    	if(mDownloadingCachDir == null) {
    		mDownloadingCachDir = getCacheBaseFileUri()+File.separator+DOWNLOAD_DIR;
    		File chargeDownloadDir = new File(mDownloadingCachDir);
            if(!chargeDownloadDir.isDirectory()) {
            	chargeDownloadDir.mkdirs();
            }
            // Normalizes the cached value to the absolute form of the directory.
            mDownloadingCachDir = chargeDownloadDir.getAbsolutePath();
            
            //这个文件的createNewFile,只有当文件的不存在时才会创建,否则就不能创建
            String tmpfilePath = mDownloadingCachDir + File.separator+"test123";
            File tmpFile = new File(tmpfilePath);
            boolean isCanNew = true;
            try {
    			// If createNewFile throws, the cache directory counts as unwritable.
    			isCanNew = tmpFile.createNewFile();
    			// A false return also counts as unwritable, so a test file left over from an
    			// earlier run sends this process to the fallback folder; the delete runs either
    			// way and clears such a leftover.
    			tmpFile.delete();
    		} catch (IOException pE) {
    			isCanNew = false;
    			pE.printStackTrace();
    		}

            //测试文件创建不了时,改用下载成功目录
            if(!isCanNew)
            {
            	// The fallback is cached in the same field, so every later in-progress path in
            	// this process lands in the finished-download folder, named by item ID rather than
            	// by name plus suffix.
            	mDownloadingCachDir = getDownloadedDirPath();
            }
    	}
        if(pFileDownloadInfo != null && pFileDownloadInfo.itemID != null) {
        	// The item ID alone is the temp file name; the same containment check used for
        	// finished files rejects IDs such as "../x".
        	String filePath = mDownloadingCachDir+ File.separator + pFileDownloadInfo.itemID;
        	if (isInsideDir(mDownloadingCachDir, filePath)) {
        		return filePath;
        	}
        }
        return null;
    }

    
    /***===================== medai 扫描==================================**/
    /**
     * 函数说明：扫描文件更新媒体库
     */
    public static void scanDownloadedFileDir(String scanPath){
    	Context context = PalmchatApp.getApplication();
	    // API level 19 and above scan the single path through MediaScannerConnection; older
	    // releases broadcast ACTION_MEDIA_MOUNTED with a file URI built from the path.
	    if (Build.VERSION.SDK_INT>= 19){  
	        MediaScannerConnection.scanFile(context ,new String[]{scanPath},null,null);  
	    }else{  
	        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED ,Uri.parse("file://"+ scanPath)));  
	    }  
    }

    //------------------------------------------------------JSON文件-----------------------------
    /**
     * json值写入应用私有文件
     * @param fileName
     */
    public static void jsonToFile(String jsonBuffer , String fileName) {
        // A null text or name makes this a no-op. The file lives in the app's private files
        // directory, MODE_PRIVATE replaces any earlier content, and getBytes uses the platform
        // default charset; errors are only printed.
        if (null != jsonBuffer  && null != fileName ) {
            try {
            		FileOutputStream outStream = PalmchatApp.getApplication().openFileOutput(fileName, 
            		                    Context.MODE_PRIVATE);
                try {
                    outStream.write(jsonBuffer.getBytes());
                    PalmchatLogUtils.v("TELNOVEL_DEBUG", "jsonToFile:" + fileName);
                } catch (IOException pE) {
                    pE.printStackTrace();
                } finally {
                    try {
                        outStream.close();
                    } catch (IOException pE) {
                        pE.printStackTrace();
                    }
                }
            } catch (FileNotFoundException pE) {
                pE.printStackTrace();
            } 
        }
    }

    /**
     * Reads a file by name from the app's private files directory, as written by jsonToFile, and
     * parses it with Gson. Returns null for a null name or when opening or reading fails; the
     * buffer is sized from available() and filled by a single read.
     */
    public static JsonElement fileToJson(String fileName) {
        JsonElement jo = null;
        if(null != fileName ){
	        try {
	        		FileInputStream fin = PalmchatApp.getApplication().openFileInput(fileName);
	        	 
	            byte[] buffer;
	            try {
	                int length = fin.available();
	                buffer = new byte[length];
	                fin.read(buffer);
	            } finally {
	                fin.close();
	            }
	            JsonParser parser = new JsonParser();
	            // Decodes with the platform default charset, unlike filePathToJson, which decodes
	            // UTF-8 explicitly.
	            jo = parser.parse(new String(buffer));
	            PalmchatLogUtils.i("TELNOVEL_DEBUG", "fileToJson:" + (fileName == null ? "null":fileName));
	        } catch (FileNotFoundException pE) {
	        	PalmchatLogUtils.w("fileToJson", "FileNotFoundException");
	        } catch (IOException pE) {
	        	 PalmchatLogUtils.w("fileToJson", "IOException");
	        }
        }
        return jo;
    }
    
    /**
     * 路径转json
     * @param pPath
     * @return
     */
    public static JsonElement filePathToJson(String pPath) {
        // Counterpart of fileToJson for a full filesystem path instead of a private file name;
        // returns null for a null path or an I/O failure.
        JsonElement jo = null;
        if(null != pPath ){
	        try {
	        	FileInputStream fin = new FileInputStream(pPath);
	        	String res;
	        	try {
	        	 
	            int length = fin.available();
	            byte[] buffer = new byte[length];
	            fin.read(buffer);
	            
	            //--------------string buffer-----------------
	            res = EncodingUtils.getString(buffer, "UTF-8");
	        	} finally {
	        		fin.close();
	        	}
	            
	            JsonParser parser = new JsonParser();
	            jo = parser.parse(new String(res));
	            PalmchatLogUtils.v("TELNOVEL_DEBUG", "filePathToJson:" + pPath);
	        } catch (FileNotFoundException pE) {
	            pE.printStackTrace();
	        } catch (IOException pE) {
	            pE.printStackTrace();
	        }
        }
        return jo;
    }


    /**
     * Writes the text to any filesystem path, replacing an existing file; the stream is closed in
     * finally only if it was opened.
     */
    public static void jsonToFilePath(String jsonBuffer , String pfileName) {
        if (null != jsonBuffer  && null != pfileName ) {
           FileOutputStream outStream =null;
           try {
        	   outStream = new FileOutputStream(pfileName);
               outStream.write(jsonBuffer.getBytes());
               PalmchatLogUtils.v("TELNOVEL_DEBUG", "jsonToFile:" + pfileName);
            	    
            } catch (FileNotFoundException pE) {
                pE.printStackTrace();
            } catch (IOException pE) {
                pE.printStackTrace();
            }finally {
				if(outStream != null) {
					try {
						outStream.close();
					} catch (IOException pE) {
						pE.printStackTrace();
					}
				}
            }
        }
    }
    /**
     * 清空指定目录中文件及目录
     * @param filePath
     */ 
    public static void clearDir(String filePath) {
        // Empties a directory tree: files at every depth are deleted, while subdirectories are
        // descended into and left in place, now empty. A missing path is created with mkdir, which
        // makes only the last level, and a path naming a plain file is left untouched.
        File dirFile = new File(filePath);
        String[] filePaths;
        if (!dirFile.exists()) {
            dirFile.mkdir();
        } else if (dirFile.isDirectory()) {
            filePaths = dirFile.list();
            for (int i = 0; i < filePaths.length; i++) {
                String path = filePaths[i];
                File temp;
                // Avoids a doubled separator when the caller's path already ends with one.
                if (filePath.endsWith(File.separator))
                    temp = new File(filePath + path);
                else
                    temp = new File(filePath + File.separator + path);
                if (temp.isFile())
                    temp.delete();
                if (temp.isDirectory()) {
                    clearDir(filePath + "/" + path);
                    clearDir(filePath + "/" + path);

                }
            }
        }
    }
    
    /**
     *  新版本安装包的绝对路径 /storage/emulated/0/palmchat/PalmPlay.apk
     *  @return
     */
    public static String myselfNewVersionFilePath() {
    	// Fixed file name directly inside the app folder on external storage; the call also
    	// creates that folder on first use.
    	return getPalmpalyLocalDir()+"/PalmPlay.apk";
    }
}
