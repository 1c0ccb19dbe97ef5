package com.services;

import android.content.Intent;

import com.vo.AlbumClass;

public class VideoPlayService extends MediaPlayService{
	public static final String VIDEO_PALY_ACTION="com.jddm.videoplay.action";
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Playback started through this service saves no history and resets the player.
		isSavePlayHistory=false;
		isPlayResetMP=true;
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * 用于点击相册播放视频，这时候不保存播放记录信息
	 * @param _currAlbum
	 */
	public void setAlbum(AlbumClass _currAlbum,int _playposition){
		if(_currAlbum!=null){
			if(playposition!=_playposition){
			}
			playposition=_playposition;	
			// A different album reloads its video list. The same album only resends SX_ALBUM_SUCCESS.
			// Both cases then play the given position.
			if(_currAlbum!=currAlbum){
				currAlbum=_currAlbum;
				//播放一个视频
				currAlbumMedias=_currAlbum.getVideoMedias();
				isInitAlbum=true;
				sendMsg(SX_ALBUM_SUCCESS);
			}else{
				sendMsg(SX_ALBUM_SUCCESS);
			}
			play(playposition);
		}
	}
}
