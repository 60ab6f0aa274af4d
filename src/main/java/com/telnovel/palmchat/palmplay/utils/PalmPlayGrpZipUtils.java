/*
 * Unpacks a downloaded group archive on a background thread and tracks progress on the shared
 * FileDownloadInfo. Each zip entry is written to its own download path when its name matches one
 * of the group's pack items; an entry is skipped when a newer or equal version is already recorded
 * and its file exists. Status 7 is set while unpacking, and the finally block puts it back to 4.
 * Progress, low-space and finish events go out through EventBus. The gzip and gunzip helpers
 * separately turn a string into Base64 gzip text and back.
 */
package com.telnovel.palmchat.palmplay.utils;

import android.os.Environment;
import android.os.StatFs;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.cache.ConsumptionRecordCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayDetailType;
import com.telnovel.palmchat.palmplay.download.DownloadDBManager;
import com.telnovel.palmchat.palmplay.download.DownloadHandler;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.ExternalStorageStateManager;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PalmPlayGrpZipUtils {
	/**
	 * Returns at once; each call starts its own thread, and nothing here stops two threads from
	 * working on the same download info.
	 */
	public static void unCompressGroup( FileDownloadInfo downFileDownloadInfo) {
		UncompressThread uncompressT = new UncompressThread(downFileDownloadInfo);
		uncompressT.start();
	}

	static class UncompressThread extends Thread {
		private FileDownloadInfo mCurFileDownloadInfo = null;

		public UncompressThread(FileDownloadInfo fileDownloadInfo) {
			mCurFileDownloadInfo = fileDownloadInfo;
		}

		/**
		 * Fields of mCurFileDownloadInfo are changed on this thread while the UI may read them
		 * through the posted events.
		 */
		public void run() {
			String zipPath = null;
			zipPath = FilePathManager.getDownloadedFilePath(mCurFileDownloadInfo);
			try {
				String outPath = FilePathManager.getDownloadedDirPath();
				// 7: uncompressing
				mCurFileDownloadInfo.downloadStatus = 7;
				PalmchatLogUtils.e("Uncompress TEST","change to STATUS_UNCOMPRESSING,endTime=" + System.currentTimeMillis());
				// Throws on any read or write failure, after deleting the partial file of the
				// entry being written, so control passes to the catch block below.
				UnZipFolder(zipPath, outPath, mCurFileDownloadInfo);

				// Only reached after a full extraction: the folder is rescanned, then the group
				// archive's own downloaded record is removed on the download handler's thread
				// rather than on this one.
				PalmPlayCommonUtils.scanDownloadedFileDir(FilePathManager.getDownloadedDirPath());
				DownloadHandler.getInstance().getHandler().post(new Runnable() {
					public void run() {
						DownloadManager.getInstance().removeDownloadedInfo(mCurFileDownloadInfo.itemID);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				
				PalmchatLogUtils.e("Uncompress TEST","UncompressThread run Exception,endTime=" + System.currentTimeMillis());
				// Free space is checked only after a failure; under 1024 (in whatever unit
				// getAvailableInternalMemorySize returns), a disk-space event is posted so the UI
				// can tell the user.
				StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
				long availableInternalMemorySize = ExternalStorageStateManager.getAvailableInternalMemorySize(fs);
				//解压时空间不足
				if (availableInternalMemorySize < 1024L) {
					PalmchatLogUtils.e("Uncompress TEST","Storage disk space not enough,endTime=" + System.currentTimeMillis());
					EventMainThreadEntity event = new EventMainThreadEntity();
                	event.setAction("telnovel.uncompress.disk.space.not.enough");
                	EventBus.getDefault().post(event);
				}
				
				
				// 4: downloaded
				mCurFileDownloadInfo.downloadStatus = 4;
				// Progress is cleared so a later retry does not start from a stale percentage.
				mCurFileDownloadInfo.unZipProgress = 0;
				// 更新数据库状态
				DownloadDBManager.updateDowloaded(mCurFileDownloadInfo);
				PalmchatLogUtils.e("Uncompress TEST","change to STATUS_DOWNLOADED,endTime=" + System.currentTimeMillis());

			} finally {
				PalmchatLogUtils.e("Uncompress TEST","cycleTime= finally,endTime=" + System.currentTimeMillis());
				// The success path never changes status 7, so this resets it to 4 and persists it;
				// the catch already set 4, so a failure is not written to the database twice.
				if(7 == mCurFileDownloadInfo.downloadStatus) {
					mCurFileDownloadInfo.downloadStatus = 4;
					mCurFileDownloadInfo.unZipProgress = 0;
					// 更新数据库状态
					DownloadDBManager.updateDowloaded(mCurFileDownloadInfo);
					PalmchatLogUtils.e("Uncompress TEST","change to STATUS_DOWNLOADED,endTime=" + System.currentTimeMillis());

				}

				// 发送事件通知列表刷新解压完成状态
				EventMainThreadEntity event = new EventMainThreadEntity();
	        	// Posted on every exit, success or failure, so the list can redraw the item's
	        	// final state.
	        	event.setAction("active.uncompress.finish");
	        	EventBus.getDefault().post(event);
			}

		}

	}
	
    /**
     * Null or empty input comes back unchanged. Other input is encoded with the platform default
     * charset, gzipped and Base64 encoded.
     */
    public static String gzip(String primStr) {
	    if (primStr == null || primStr.length() == 0) {
	        return primStr;
	    }
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    GZIPOutputStream gzip = null;
	    try {
	        gzip = new GZIPOutputStream(out);
	        gzip.write(primStr.getBytes());
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (gzip != null) {
	            try {
	                // Closing the gzip stream writes its trailer, so it must happen before
	                // out.toByteArray() reads the result.
	                gzip.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    primStr = Base64.encode(out.toByteArray());
	    return primStr;
	}
	
	/**
	 * Reverses gzip: Base64 decode, then gunzip in 1024-byte chunks, then build a string with the
	 * platform default charset. Returns null for null input and for any IOException, such as input
	 * that is not gzip data.
	 */
	public static String gunzip(String compressedStr) {
	    if (compressedStr == null) {
	        return null;
	    }
	
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    ByteArrayInputStream in = null;
	    GZIPInputStream ginzip = null;
	    byte[] compressed = null;
	    String decompressed = null;
	    try {
	       compressed = Base64.decode(compressedStr);
	        
	        in = new ByteArrayInputStream(compressed);
	        ginzip = new GZIPInputStream(in);
	
	        byte[] buffer = new byte[1024];
	        int offset = -1;
	        while ((offset = ginzip.read(buffer)) != -1) {
	            out.write(buffer, 0, offset);
	        }
	        decompressed = out.toString();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (ginzip != null) {
	            try {
	                ginzip.close();
	            } catch (IOException e) {
	            }
	        }
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	            }
	        }
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	    return decompressed;
	}
	
	/**
	 * Reads the archive at zipFileString entry by entry. Each entry's bytes are read through the
	 * buffered wrapper, and inZip.getNextEntry moves on to the next entry. Entries that are not
	 * written are still read through, so writenLen counts the whole archive for progress.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString, FileDownloadInfo fileDownloadInfo) throws Exception {

        FileInputStream inputStream = new FileInputStream(zipFileString);
		ZipInputStream inZip = new ZipInputStream(inputStream);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inZip);
		try {
		
		ZipEntry zipEntry;
		String szName = "";
		// Total across all entries and never reset per entry, so progress is measured against
		// fileDownloadInfo.sourceSize for the whole archive.
		long writenLen = 0;
		fileDownloadInfo.unZipProgress = 0;
		// Progress events are posted at most about once every 300 ms.
		long UPDATA_TIME = 300l;
		
		List<PackGrpItemInfo> packGrpItemList = DownloadManager.getInstance().getPackGrpItemList(fileDownloadInfo);
		
		// Without a pack item list nothing is extracted, and the group's downloaded record is
		// removed instead.
		if (null != packGrpItemList) {
				
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				
				String realName = outPathString + File.separator + "pack_" + szName;
				
				PackGrpItemInfo curItemInfo = null;
				boolean isUpdate = false;
				FileDownloadInfo downFileDownloadInfo = null;
				FileDownloadInfo downloadedInfo = null;
				
				if (zipEntry.isDirectory()) {
					// get the folder name
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + File.separator + szName);
					folder.mkdirs();
				} else {
					for (PackGrpItemInfo packGrpItemInfo : packGrpItemList) {
						// The first item wins, and the dot keeps prefixes distinct: an item named
						// "abc" matches "abc.apk" but not "abcd.apk".
						if(szName.startsWith(packGrpItemInfo.name + ".")) {
							curItemInfo = packGrpItemInfo;
							break;
						}
					}
					isUpdate = false;
					BufferedOutputStream bufferedOutputStream = null;
					
					if(null != curItemInfo) {
						isUpdate = true;
						downFileDownloadInfo = new FileDownloadInfo(curItemInfo);
						// Apps are looked up by package name and other types by item ID, to find
						// an existing downloaded record.
						if(PalmPlayDetailType.isApp(PalmPlayDetailType.getType(curItemInfo.itemType))) {
							downloadedInfo = DownloadManager.getInstance().getDownloadedInfobyPackageName(curItemInfo.packageName);
						}else {
							downloadedInfo= DownloadManager.getInstance().getDownloadedInfo(curItemInfo.itemID);
						}
						
						//该文件已经解压过
						if(null != downloadedInfo && downloadedInfo.version >= curItemInfo.version) {
							File hasDownloadFile = new File(FilePathManager.getDownloadedFilePath(downFileDownloadInfo));
							if (null != hasDownloadFile && hasDownloadFile.exists() && hasDownloadFile.isFile()) {
								isUpdate = false;
							}
						}
					}
					
					if(isUpdate) {
						String filePathString = FilePathManager.getDownloadedFilePath(downFileDownloadInfo);
						File file = new File(filePathString);
		                // FileOutputStream truncates any existing file, so a stale copy is
		                // overwritten.
		                file.createNewFile();
		                FileOutputStream fileOutputStream = new FileOutputStream(file);
		                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
					}
					int len = 0;
	                int size = 1024 * 1024;
					// A fresh 1 MB buffer is allocated for every file entry.
					byte[] buffer = new byte[size];
					long beginTime = System.currentTimeMillis();
					
					
					long startTime = beginTime;
					try {
					while ((len = bufferedInputStream.read(buffer, 0, size)) > 0) {
					    //每次读取len个字节，这个函数会移动内部指针
					    if(isUpdate && null != bufferedOutputStream) {
					    	bufferedOutputStream.write(buffer, 0, len);
					    }
					    
						long endTime = System.currentTimeMillis();
						writenLen += len;
						if((endTime - beginTime) > UPDATA_TIME) {
							beginTime = endTime;
							// The guard keeps the percentage in 0..100 and avoids dividing by
							// zero. For example, 2,500,000 bytes read of a 10,000,000 sourceSize
							// gives 25.
							if((writenLen <= fileDownloadInfo.sourceSize) && (fileDownloadInfo.sourceSize > 0)) {
								fileDownloadInfo.unZipProgress = (int)(100*writenLen / fileDownloadInfo.sourceSize);
							}
							EventMainThreadEntity event = new EventMainThreadEntity();
				        	event.setAction("telnovel.uncompress.progress");
				        	event.put("itemID", fileDownloadInfo.itemID);
				        	EventBus.getDefault().post(event);
						}
					}
					PalmchatLogUtils.e("Uncompress TEST","allTime=" + (System.currentTimeMillis() - startTime) + ", endTime=" + System.currentTimeMillis());
					
					//刷新内存
					if(null != bufferedOutputStream) {
						bufferedOutputStream.flush();
						bufferedOutputStream.close();
					}
					} catch (Exception e) {
						// On failure the half-written file is closed and deleted before
						// rethrowing, so no partial item is left looking complete.
						if (null != bufferedOutputStream) {
							try {
								bufferedOutputStream.close();
							} catch (IOException ignored) {
							}
							new File(FilePathManager.getDownloadedFilePath(downFileDownloadInfo)).delete();
						}
						throw e;
					}
					
					//加入到完成列表
					if(null != curItemInfo && null != downFileDownloadInfo && isUpdate) {
						// Only entries actually written are recorded as downloaded. A
						// consumption-record failure is logged and does not stop extraction.
						DownloadManager.getInstance().addDownloadedaddInfo(downFileDownloadInfo);
						PalmchatLogUtils.e("Uncompress TEST","insert sub Item to DB,endTime=" + System.currentTimeMillis());
						
						try {
							//添加消费记录
							ConsumptionRecordCache.getInstance().addConsumptionRecord(curItemInfo.itemID);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			PalmchatLogUtils.e("Uncompress TEST","inZip.writenLen =" + writenLen);
			PalmchatLogUtils.e("Uncompress TEST","Successed.,endTime=" + System.currentTimeMillis());
		} else {
			DownloadManager.getInstance().removeDownloadedInfo(fileDownloadInfo.itemID);
		}
		} finally {
			// Closing the outer wrapper also closes inZip and the file stream beneath it.
			bufferedInputStream.close();
		}
	}


}
