/*
 * Music item with detailType 2, adding album, duration, singer, an id, an added timestamp,
 * selection and progress, plus flags for use as alarm, notification or ringtone.
 */
package com.telnovel.palmchat.palmplay.model;

public class MusicInfo extends CommonInfo {
	public String album;  // 专辑
	public int duration;  //播放时长 
	public String singer;  //歌手
	public boolean isSelected;
	public long dateTime;  //添加时间戳
	public long id;// _id
	public int progress;	
	
	public boolean isAlarm;
	public boolean isNotification;
	public boolean isRingtone;
	
	public MusicInfo(){
		detailType = 2;
	}

	@Override
	public String toString() {
		// Prints its own fields and the inherited public ones; the private coin is not included.
		return "MusicInfo [album=" + album + ", duration=" + duration
				+ ", singer=" + singer + ", isSelected=" + isSelected
				+ ", dateTime=" + dateTime + ", id=" + id + ", progress="
				+ progress + ", isAlarm=" + isAlarm + ", isNotification="
				+ isNotification + ", isRingtone=" + isRingtone + ", itemID="
				+ itemID + ", observerStatus=" + observerStatus + ", detailType=" + detailType
				+ ", iconUrl=" + iconUrl + ", name=" + name + ", size=" + size
				+ ", packageName=" + packageName + ", version=" + version
				+ ", isGrp=" + isGrp + ", flag=" + flag + ", downloadCount="
				+ downloadCount + "]";
	}
	
	
}
