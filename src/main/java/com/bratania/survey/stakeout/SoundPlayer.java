/*
 * Plays short stakeout cue sounds chosen by a numeric id. It loads the matching raw clip into a
 * SoundPool and plays it from a background thread after a 500 ms pause. Ids that have no clip
 * either log a text resource through SurveyController or do nothing. The pool and the loaded id
 * are kept between calls, so repeating an id skips the reload. isPlaying drops new requests while
 * a play thread is still waiting.
 */
package com.bratania.survey.stakeout;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bratania.cube.v4.R;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyController.Feature;

/**
 * 声音播放器
 */
public class SoundPlayer{
	/**
	 * Set while a play thread is inside its wait; a thread that finds it set returns without
	 * playing anything.
	 */
	boolean isPlaying;
	private SoundPool soundPool = null;
	private Context context = null;
	/**
	 * Id whose clip is loaded in soundPool, or -1 when none is; -1 makes the next call build a new
	 * pool.
	 */
	private int soundId = -1;
	public SoundPlayer(Context ctx){
		isPlaying = false;
		context = ctx;
	}
	
	public void playSound(final int id){
		// A new pool is built when the id changes or no pool exists yet; for the same id the clip
		// already loaded is played again.
		if(soundId != id || soundPool == null){
			soundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,0);	    	
	    	soundId = -1;
	    	
			switch(id){
				case 0:
					return;
				case 1:
					soundPool.load(context, R.raw.sce_sucess, 1);
					break;
				case 2:
					soundPool.load(context, R.raw.sce_error, 1);
					break;
				case 3:
					return;
				case 4:
					SurveyController.logIfEnabled(Feature.scStakeout,
							R.string.tts_deviate_left);
		    		return;
				case 5:
					SurveyController.logIfEnabled(Feature.scStakeout,
							R.string.tts_deviate_right);
		    		return;
				case 6:
					SurveyController.logIfEnabled(Feature.scStakeout,
							R.string.tts_closetothetargetpoint);
		    		return;
				case 7:
					SurveyController.logIfEnabled(Feature.scStakeout,
							R.string.tts_deviationfromtargetpoint);
		    		return;
				case 8:
					SurveyController.logIfEnabled(Feature.scStakeout,
							R.string.tts_closetothetargetline);
		    		return;
				case 9:
					soundPool.load(context, R.raw.wav_closetotargetmeliage, 1);
					break;
				case 10:
					soundPool.load(context, R.raw.sce_waring, 1);
					break;
				case 11:
					soundPool.load(context, R.raw.sce_averagingtick, 1);
					break;
				case 12:
					soundPool.load(context, R.raw.sce_doneaveraging, 1);
					break;
				case 100:
					SurveyController.logIfEnabled(Feature.scGNSSFix,
							R.string.tts_artkstarted);
		    		return;
				default:
					return;
			}
			// Only ids that loaded a clip are recorded here; ids that returned above leave soundId
			// at -1, so each of their calls builds a fresh pool.
			soundId = id;
		}
		
		// 延时500毫秒后再播放声音
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run(){
				if(isPlaying) return;
				isPlaying = true;
				try{
					// SoundPool.load finishes asynchronously, so the pause gives a newly loaded
					// clip time to be ready before play.
					Thread.sleep(500);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        // Volume is the music stream level as a fraction of its maximum, e.g. 6 of 15
		        // gives 0.4; Math.max keeps a maximum of 0 from dividing by zero.
		        float volume = streamVolumeCurrent / Math.max(streamVolumeMax, 1);
				soundPool.play(1, volume, volume, 0, 0, 1);
				isPlaying = false;
			}
		});
		thread.start();
	}

}
