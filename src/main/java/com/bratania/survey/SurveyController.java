/*
 * Gates sound and speech notifications on per-feature settings. getInstance lazily creates the
 * single controller together with its SoundPlayer and the static Handler that the delayed methods
 * post to, so delayed announcements are silently dropped until getInstance has run once. isEnabled
 * maps each feature to a SystemConfig sound flag, and the announce methods consult it before
 * playing a sound or passing text or a resource ID to SpeechAnnouncer.
 */
package com.bratania.survey;

import android.content.Context;
import android.os.Handler;

import com.bratania.base.AppHelper;
import com.bratania.cube.config.SystemConfig;
import com.bratania.speech.SpeechAnnouncer;
import com.bratania.survey.stakeout.SoundPlayer;

public class SurveyController
{
    public static enum Feature
    {
        scSoftwareAuth,	//软件授权
        scSoftwareUpdate,	//软件升级
        scGNSSFix,	 //GNSS的定位等状态
        scGNSSOther,    //GNSS连接，断开等状态
        scStakeout,   //放样
        scHints,
    }

    private static SurveyController instance = null;

    private Context context = null;
    private SoundPlayer soundPlayer = null;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getInstance, and delayed announcements run on that thread.
     */
    private static Handler handler = null;

    private SurveyController (Context c)
    {
        context = c;
    }

    static public SurveyController getInstance()
    {
        if (instance == null)
        {
            Context c = AppHelper.getAppContext();
            instance  = new SurveyController(c);
            instance.soundPlayer = new SoundPlayer(c);

            handler = new Handler();
        }
        return instance;
    }

    public void stakeoutAt (int value)
    {
        // Unlike stakeoutIfEnabled, plays the sound whatever the stakeout setting says.
        soundPlayer.playSound(value);
    }

    public void stakeoutIfEnabled (int value)
    {
        if (SurveyController.isEnabled(SurveyController.Feature.scStakeout))
            soundPlayer.playSound(value);
    }

    public void hintIfEnabled (int value)
    {
        if (SurveyController.isEnabled(SurveyController.Feature.scHints))
            soundPlayer.playSound(value);
    }

    //查询指定的功能是否已使能
    static public boolean isEnabled (Feature feature)
    {
        switch (feature)
        {
            case scGNSSFix:
            case scGNSSOther:
                // Both GNSS features share the stakeout sound flag, so turning that flag off
                // silences GNSS status announcements too.
                return (SystemConfig.getInstance().getStakeoutPlaySound() != 0);
            case scSoftwareAuth:
            case scSoftwareUpdate:
                return true;	//直接返回true
            case scStakeout:
                return (SystemConfig.getInstance().getStakeoutPlaySound() != 0);
            case scHints:
                return (SystemConfig.getInstance().getHintsPlaySound() != 0);


            default:
                return true;
        }
    }

    //查询所有功能是否有任何一个已使能
    static public boolean isAnyEnabled ()
    {
        // The authorisation and update features are left out because isEnabled always returns true
        // for them, which would make this method always return true.
        Feature arrays[] =  {
            Feature.scGNSSFix,
            Feature.scGNSSOther,
            Feature.scStakeout,
            Feature.scHints			};

        for (Feature f : arrays)
        {
            if (isEnabled(f))
                return true;
        }

        return false;
    }

    //延迟播报，直接指定指定文字内容
    static public void notifyEvent (final Feature feature, int delay, final String text)
    {
        // The enable check happens when the announcement is posted, not when it runs, so a setting
        // turned off during the delay does not cancel it.
        if (isEnabled(feature) && handler != null)
        {
            Runnable run = new Runnable()
            {
                public void run ()
                {
                    SpeechAnnouncer.say(feature, text);
                }
            };

            handler.postDelayed(run, delay);
        }
    }

    //延迟播报，直接指定指定文字内容,不判断功能是否使能
    static public void logDelayedUnchecked(final Feature feature, int delay, final String text)
    {
        // Same as notifyEvent without the isEnabled check; only a missing Handler stops it.
        if (handler != null)
        {
            Runnable run = new Runnable()
            {
                public void run ()
                {
                    SpeechAnnouncer.say(feature, text);
                }
            };

            handler.postDelayed(run, delay);
        }
    }

    //延迟播报，指定文字对应的资源ID
    static public void logDelayed (final Feature feature, int delay, final int resourceID)
    {
        if (isEnabled(feature) && handler != null)
        {
            Runnable run = new Runnable()
            {
                public void run()
                {
                    SpeechAnnouncer.sayResource(feature, resourceID);
                }
            };

            handler.postDelayed(run, delay);
        }
    }

    //立即播报，指定字符对应的资源ID
    static public void logIfEnabled (Feature feature, int resourceID)
    {
        if (isEnabled(feature))
        {
            // Speaks immediately on the calling thread rather than through the Handler.
            SpeechAnnouncer.sayResource(feature, resourceID);
        }
    }

    //立即播报，直接指定指定文字内容
    static public void logIfEnabled (Feature feature, String text)
    {
        if (isEnabled(feature))
        {
            SpeechAnnouncer.say(feature, text);
        }
    }
}
