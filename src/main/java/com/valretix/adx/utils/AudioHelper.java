/*
 * Reads and sets the music stream volume through AudioManager, converting between the device's
 * volume index and a 0 to 100 percentage. Percent reads truncate with integer division, percent
 * writes round up with Math.ceil, and both setters return the percentage read back afterwards
 * rather than the value requested.
 */
package com.valretix.adx.utils;

import android.content.Context;
import android.media.AudioManager;

import com.valretix.common.utils.LogUtil;

/**
 * 音量调节类
 */
public class AudioHelper {

    private AudioManager mAudioManager;
    /**
     * Step in percentage points, not in volume index units.
     */
    private static final int VOICE_STEP_100 = 2;

    public AudioHelper(Context context){
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LogUtil.d("System max music volume : "+ getSystemMaxVolume());
        LogUtil.d("System music volume : "+ getSystemCurrentVolume());
    }


    /**
     * 获取系统当前音量最大级
     *
     */
    int getSystemMaxVolume(){
        return  mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取系统当前音量值
     *
     */
    int getSystemCurrentVolume(){
         return  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取当前音量百分比
     *
     */
    public int get100CurrentVolume(){
        // Integer percentage, truncated: index 7 of a maximum of 15 gives 700 / 15 = 46.
        return (getSystemCurrentVolume()*100)/ getSystemMaxVolume();
    }

    /**
     * 音量设置
     * @param value 范围在0~100
     * @return  实际设置的值
     */
    public int setVoice100( int  value){
        // Rounds up: 50 percent with a maximum of 15 gives ceil(7.5) = 8, and the method then
        // returns 800 / 15 = 53, not 50.
        int volumeTemp = (int) Math.ceil(getSystemMaxVolume()* value *0.01);
        if(volumeTemp<=0)
            volumeTemp=0;
        if(volumeTemp >= 100)
            volumeTemp = 100;
        // flag 为 0，不弹出系统音量界面
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeTemp, 0);
        return   get100CurrentVolume();
    }

    /**
     * 每次增加百分之2
     *
     */
    public int addVoice100(){
        // Steps from the current percentage: at index 7 of 15 (46 percent), 48 percent becomes
        // ceil(7.2) = 8, shown with the system volume UI.
        int volumeTemp = (int) Math.ceil((get100CurrentVolume()+VOICE_STEP_100)* getSystemMaxVolume() *0.01);
        if(volumeTemp<=0)
            volumeTemp = 0;
        if(volumeTemp >= 100)
            volumeTemp = 100;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeTemp, AudioManager.FLAG_SHOW_UI);
        return get100CurrentVolume();
    }

}
