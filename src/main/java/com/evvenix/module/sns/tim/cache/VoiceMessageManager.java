package com.evvenix.module.sns.tim.cache;

import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

/**
 * Fetches the clips of voice messages into the sound cache and hands back their local paths. A
 * null callback only fetches the clip ahead of its playing.
 */
public class VoiceMessageManager {
    private static VoiceMessageManager instance;

    private final SoundCache cache = new SoundCache();

    public interface VoicePlayCallback {
        void onSuccess(String key, String path);

        void onError(String key);
    }

    public static synchronized VoiceMessageManager getInstance() {
        if (instance == null) {
            instance = new VoiceMessageManager();
        }
        return instance;
    }

    public void play(TIMSoundElem elem, final VoicePlayCallback callback) {
        final String key = elem.getUuid();
        String path = cache.getFilePath(key);
        if (path != null) {
            if (callback != null) {
                callback.onSuccess(key, path);
            }
            return;
        }
        elem.getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(key);
                }
            }

            @Override
            public void onSuccess(byte[] data) {
                cache.saveSound(key, data);
                String saved = cache.getFilePath(key);
                if (callback == null) {
                    return;
                }
                if (saved != null) {
                    callback.onSuccess(key, saved);
                } else {
                    callback.onError(key);
                }
            }
        });
    }
}
