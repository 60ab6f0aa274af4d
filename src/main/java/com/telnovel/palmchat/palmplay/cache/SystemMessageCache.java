/*
 * Keeps the system message list in memory and mirrors it to a JSON file through FilePathManager.
 * The constructor loads the file, addSystemMsg puts new messages in front, and saveToCacheFile
 * writes the whole object back.
 */
package com.telnovel.palmchat.palmplay.cache;

import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.SystemMsgInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class SystemMessageCache implements LocalCache {
	private static SystemMessageCache mInstance;
	private static final String FILE_NAME = "SystemMessageCache";
	private SystemMsgInfo mSystemMsg;
	
	/**
	 * Loading here means the first getInstance call reads the file.
	 */
	private SystemMessageCache() {
		loadFromCache();
	}
	
	public static SystemMessageCache getInstance() {
		if( mInstance == null ) {
			synchronized ( SystemMessageCache.class) {
				if( mInstance == null ) {
					mInstance = new SystemMessageCache();
				}
			}
		}
		return mInstance;
	}
	
	@Override
	public String getFileName() {
		return FILE_NAME;
	}

	@Override
	public void saveToCache(String jsonBuffer) {
		String fileName = getFileName();
		
		if(	fileName != null ) {
			FilePathManager.jsonToFile(jsonBuffer, fileName);
		}
	}
	
	@Override
	public void loadFromCache() {
		String fileName = getFileName();
		
		if(	fileName != null ) {
			try {
				JsonObject jsonObject = (JsonObject) FilePathManager.fileToJson(fileName);
				if(jsonObject!=null)
				{
					Gson gson = new Gson();
					mSystemMsg = gson.fromJson(jsonObject, SystemMsgInfo.class);
					
					if(mSystemMsg != null )
					{
						// The current message id and each node's checked and expanded state are
						// cleared on load, so a restart shows every message collapsed and
						// unselected.
						mSystemMsg.curMsgID = "";
						if(mSystemMsg.msgList!=null)
						{
							for(SystemMsgInfo.MsgNodeData msgNode:mSystemMsg.msgList)
							{
								msgNode.setChecked(false);
								msgNode.setExpanded(false);
							}
							
						}
					}
						
				}
			} catch (Exception e) {
				// On a read or parse failure the message stays as it was, null on first load.
				e.printStackTrace();
			}
			
		}
	}
	
	public SystemMsgInfo getSystemMsg(){
		return mSystemMsg;
	}
	
	public void saveToCacheFile()
	{
		if(mSystemMsg!=null)
		{
			mSystemMsg.toString();
			Gson gson = new Gson();
			String msgbuffer = gson.toJson(mSystemMsg, SystemMsgInfo.class);
			saveToCache(msgbuffer);
		}
		
		
	}
	
	public void addSystemMsg(SystemMsgInfo systemMsg)
	{
		if(systemMsg!=null)
		{
				if(mSystemMsg!=null && mSystemMsg.msgList!=null)
				{
					if(systemMsg.msgList!=null)
						mSystemMsg.msgList.addAll(0, systemMsg.msgList);
					mSystemMsg.curMsgID = systemMsg.curMsgID;

					
				}
				else
					mSystemMsg = systemMsg;
				
				// The file is written only when the incoming object carries at least one message.
				if( systemMsg.msgList != null && systemMsg.msgList.size() > 0 )
					saveToCacheFile();
		}
	
	}

}
