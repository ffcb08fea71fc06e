/*
 * Wraps one MediaPlayer, built from a resource id or a URI (optionally with a display surface),
 * and keeps its left and right volumes. start() picks looping or single playback through a
 * completion listener, and pause, stop and destroy pass through to the player. MediaPlayer.create
 * returns null on failure, which the playback methods check before each call.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * MediaPlayer的包装类
 */
public class SoundUtil  {
	public static final int MODE_LOOP = 0;
	public static final int MODE_ONCE = 1;
	
	private MediaPlayer mp;
	private float leftVolume;
	private float rightVolume;
	/**
	 * 从资源构造一个MediaPlayer
	 * 
	 * @param _context
	 * @param _resId
	 *            资源Id
	 * @param _leftVolume
	 *            左声道音量（0.0-1.0）
	 * @param _rightVolume
	 *            右声道音量
	 */
	public SoundUtil(Context _context, int _resId, float _leftVolume,
			float _rightVolume) {
		mp = MediaPlayer.create(_context, _resId);
		this.leftVolume = _leftVolume;
		this.rightVolume = _rightVolume;
		if (mp != null) {
			mp.setVolume(leftVolume, rightVolume);
		}
	}

	/**
	 * 从_uri构造MediaPlayer
	 * @param _context
	 * @param _uri
	 * @param _leftVolume
	 * @param _rightVolume
	 */
	public SoundUtil(Context _context, Uri _uri, float _leftVolume,
			float _rightVolume) {
		mp = MediaPlayer.create(_context, _uri);
		this.leftVolume = _leftVolume;
		this.rightVolume = _rightVolume;
		if (mp != null) {
			mp.setVolume(leftVolume, rightVolume);
		}
	}
	

	/**
	 * The SurfaceHolder is passed to the player as the surface it draws video on.
	 */
	public SoundUtil(Context _context, Uri _uri, SurfaceHolder _holder,
			float _leftVolume, float _rightVolume) {
		mp = MediaPlayer.create(_context, _uri, _holder);
		this.leftVolume = _leftVolume;
		this.rightVolume = _rightVolume;
		if (mp != null) {
			mp.setVolume(leftVolume, rightVolume);
		}
	}

	/**
	 * 改变左右声道音量
	 * 
	 * @param _loffset
	 *            左声道的变化值
	 * @param _roffset
	 *            右声道的变化值
	 */
	public void changeVolume(float _loffset, float _roffset) {
		leftVolume += _loffset;
		rightVolume += _roffset;
		// Each channel is clamped to the 0 to 1 range after the offset is added: left 0.8 plus 0.5
		// gives 1.3, which is stored as 1.
		leftVolume = leftVolume > 1 ? 1 : leftVolume;
		leftVolume = leftVolume < 0 ? 0 : leftVolume;
		rightVolume = rightVolume > 1 ? 1 : rightVolume;
		rightVolume = rightVolume < 0 ? 0 : rightVolume;
		mp.setVolume(leftVolume, rightVolume);
	}
	/**
	 * 设置左右声道音量
	 * @param _leftVolume
	 * @param _rightVolume
	 */
	public void setVolume(float _leftVolume, float _rightVolume) {
		leftVolume = _leftVolume;
		rightVolume = _rightVolume;
		mp.setVolume(leftVolume, rightVolume);
	}

	/**
	 * 启动音频播放
	 * 
	 * @param model
	 *            播放模式：0循环播放，1单次播放
	 */
	public void start(final int model) {
		if (mp != null) {
			mp.start();
			// In loop mode the player restarts on completion. In once mode it is stopped and then
			// prepared again, because a stopped MediaPlayer must be prepared before a later
			// start() can play it.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (model == MODE_LOOP) {
						mp.start();
					} else if (model == MODE_ONCE) {
						stop();
						try {
							mp.prepare();
						} catch (IOException e) {
						}
					}
				}
			});
		}
	}

	/**
	 * 暂停音频播放
	 */
	public void pause() {
		if (mp != null) {
			mp.pause();
		}
	}

	/**
	 * 停止音频播放
	 */
	public void stop() {
		if (mp != null) {
			mp.stop();
		}
	}


	/**
	 * 销毁对象
	 */
	public void destroy() {
		if (mp != null) {
			mp.release();
		}
	}

}
