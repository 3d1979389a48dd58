/*
 * Turns rewarded-video playback callbacks into analytics reports, macro values and dispatched ad
 * events. Each recordDisplayEvent case usually sends a report through EventManager with timing
 * fields, writes substitution keys into the ad unit's RewardVideoMacroCommon, and then forwards
 * the event to AdEventDispatcher. Times arrive in milliseconds; reports show them as seconds with
 * two decimals, while macros get whole truncated seconds. bind must come first, because every
 * other callback except setForceAndSkipTime dereferences adUnit. setVideoTime and
 * setForceAndSkipTime only store values that later reports and progress macros read.
 */
package com.sigmob.sdk.base.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sigmob.sdk.base.tracking.AdEventDispatcher;
import com.sigmob.sdk.base.common.EventManager;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.common.logging.SdkLogger;
import com.sigmob.sdk.base.common.display.DisplayState;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.RewardVideoMacroCommon;

import java.util.HashMap;
import java.util.Map;

class RewardVideoEventRecorder implements DisplayEventListener {

    /**
     * Total video length in milliseconds, set by setVideoTime; it stays zero until then, which is
     * why the progress calculations check videoTime > 0 before dividing.
     */
    private int videoTime = 0;

    /**
     * Skip-button show time in milliseconds and the force flag, both stored by setForceAndSkipTime
     * and attached to every report as skip_show_time and is_force; reports sent earlier carry 0
     * and "0".
     */
    private int skipShowTime;
    private boolean force;
    /**
     * Null until bind runs, so any report or macro write before bind fails on this field.
     */
    private BaseAdUnit adUnit = null;

    /**
     * Same report with no sub_category entry in the map.
     */
    private void reportEvent(String eventName, int playProcess) {
        reportEvent(eventName, playProcess, null);
    }

    /**
     * Builds the parameter map sent with each report. For example, videoTime 15300 and playProcess
     * 7890 give vtime "15.30", current_time "7.89" and play_process "7", because the last one uses
     * integer division.
     */
    private void reportEvent(String eventName, int playProcess, String subCategory) {
        EventManager eventManager = EventManager.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        if (subCategory != null) {
            map.put("sub_category", subCategory);
        }
        map.put("vtime", String.format("%.2f", videoTime / 1000f));
        map.put("skip_show_time", String.format("%.2f", skipShowTime / 1000f));
        map.put("current_time", String.format("%.2f", playProcess / 1000f));
        map.put("play_process", String.valueOf(playProcess / 1000));
        map.put("platform", "sigmob");
        map.put("is_force", force ? "1" : "0");
        eventManager.trackEvent(adUnit, "5", adUnit.getAd_type(), adUnit.getAdslot_id(), eventName, map);
    }

    @Nullable
    @Override
    public Boolean onClose() {

        // The close is dispatched first, then reported as an ENDCARD event with CLOSE as
        // sub-category and the full video length as the position.
        AdEventDispatcher.dispatch(adUnit, AdEventType.AD_CLOSE);
        reportEvent(EventType.ENDCARD.getValue(), videoTime, EventType.CLOSE.getValue());

        // Returns null, while the setters return true.
        return null;
    }

    @Nullable
    @Override
    public Boolean setVideoTime(final int time) {

        // Kept in milliseconds; the macro gets whole seconds, so 15300 becomes "15".
        this.videoTime = time;
        RewardVideoMacroCommon macroCommon = adUnit.getMacroCommon();
        // instanceof is also false for a null macro holder, so this skips the write when the unit
        // has none.
        if (macroCommon instanceof RewardVideoMacroCommon) {
            ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_VIDEOTIME_", String.valueOf(videoTime / 1000));
        }
        return true;
    }

    @Nullable
    @Override
    public Boolean bind(@NonNull final Context context, @NonNull final BaseAdUnit adUnit) {

        // Only the ad unit is kept; the context is not stored.
        this.adUnit = adUnit;
        return true;
    }

    @Nullable
    @Override
    public Boolean recordDisplayEvent(@NonNull AdEventType eventType, int playTime) {
        // Any Throwable from reporting, macros or dispatch is caught and logged, so it never
        // reaches the player; this method always returns null.
        try {
            switch (eventType) {
                // A new start resets the completed and first-frame macros to "0" and refreshes the
                // video-time macro.
                case AD_START:
                    reportEvent(EventType.START.getValue(), playTime, null);

                    RewardVideoMacroCommon macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_VIDEOTIME_", String.valueOf(videoTime / 1000));
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_COMPLETED_", "0");
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PLAYFIRSTFRAME_", "0");
                    }

                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_START);
                    break;
                case AD_SKIP:
                    reportEvent(EventType.SKIP.getValue(), playTime);

                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_ENDTIME_", String.valueOf(playTime / 1000));
                        // Avoids division by zero before setVideoTime. Progress is a whole
                        // percentage: playTime 7500 with videoTime 15000 gives 7500*100/15000 =
                        // 50.
                        if (videoTime > 0) {
                            ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", String.valueOf(playTime * 100 / videoTime));
                        }
                    }

                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_SKIP);
                    break;
                // The end card is reported as ENDCARD, with the AD_SHOW event name as its
                // sub-category.
                case AD_SHOW:
                    reportEvent(EventType.ENDCARD.getValue(), playTime, AdEventType.AD_SHOW.getEventName());

                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_ENDTIME_", String.valueOf(playTime / 1000));
                        if (videoTime > 0) {
                            ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", String.valueOf(playTime * 100 / videoTime));
                        }
                    }

                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_SHOW);
                    break;
                // Clicks are only dispatched and never reported.
                case AD_CLICK:
                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_CLICK);
                    break;
                case AD_COMPANION_CLICK:
                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_COMPANION_CLICK);
                    break;
                // Sends no report. It sets progress to 100 and the end time to the current
                // position, whatever that position is.
                case AD_SHOW_SKIP:
                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_SHOWSKIPTIME_", String.valueOf(playTime / 1000));
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", "100");
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_ENDTIME_", String.valueOf(playTime / 1000));
                        // The video-time macro is rewritten only when a length is known, so an
                        // earlier value stays if videoTime is 0.
                        if (videoTime > 0) {
                            ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_VIDEOTIME_", String.valueOf(videoTime / 1000));
                        }
                    }

                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_SHOW_SKIP);
                    break;
                // Unlike the skip and finish cases, the end-time macro here uses the full video
                // length rather than playTime.
                case AD_COMPLETE:
                    reportEvent(EventType.COMPLETE.getValue(), playTime);
                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_ENDTIME_", String.valueOf(videoTime / 1000));
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", "100");
                    }

                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_COMPLETE);
                    break;
                // AD_REWARD falls through, so a reward produces the same FINISH report, macros and
                // AD_FINISH dispatch as a finish.
                case AD_REWARD:
                case AD_FINISH:
                    reportEvent(EventType.FINISH.getValue(), playTime);
                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", "100");
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_COMPLETED_", "1");
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PLAYLASTFRAME_", "1");
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_ENDTIME_", String.valueOf(playTime / 1000));
                    }
                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_FINISH);
                    break;
                // Video close, mute, unmute, rotation and video start are reported but not
                // dispatched.
                case AD_VCLOSE:
                    reportEvent(EventType.VCLOSE.getValue(), playTime);
                    break;
                case AD_MUTE:
                    // The SILENT report uses sub_category "1" for muted and "0" for unmuted.
                    reportEvent(EventType.SILENT.getValue(), playTime, "1");
                    break;
                case AD_UNMUTE:
                    reportEvent(EventType.SILENT.getValue(), playTime, "0");
                    break;
                case AD_ROTATION:
                    // Rotation is reported only when a current DisplayState exists; its
                    // orientation becomes the sub-category.
                    if (DisplayState.getCurrent() != null) {
                        reportEvent(EventType.SCREENSWITCH.getValue(), playTime, DisplayState.getCurrent().getOrientation());
                    }
                    break;
                case AD_VIDEO_START:
                    // Playback start is a PLAY report at fraction "0", without macro changes.
                    reportEvent(EventType.PLAY.getValue(), playTime, "0");
                    break;
                // Each quartile report carries its fraction as sub-category, and the macro carries
                // the matching percentage.
                case AD_PLAY_QUARTER:
                    reportEvent(EventType.PLAY.getValue(), playTime, "0.25");

                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", "25");
                    }
                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_PLAY_QUARTER);
                    break;
                case AD_PLAY_TWO_QUARTERS:
                    reportEvent(EventType.PLAY.getValue(), playTime, "0.50");

                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", "50");
                    }
                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_PLAY_TWO_QUARTERS);
                    break;
                case AD_PLAY_THREE_QUARTERS:
                    reportEvent(EventType.PLAY.getValue(), playTime, "0.75");

                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", "75");
                    }
                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_PLAY_THREE_QUARTERS);
                    break;
                case AD_PLAY_COMPLETE:
                    // This milestone reports "0.85" and sets progress to 85, not 100.
                    reportEvent(EventType.PLAY.getValue(), playTime, "0.85");
                    macroCommon = adUnit.getMacroCommon();
                    if (macroCommon instanceof RewardVideoMacroCommon) {
                        ((RewardVideoMacroCommon) macroCommon).addMarcoKey("_PROGRESS_", "85");
                    }
                    AdEventDispatcher.dispatch(adUnit, AdEventType.AD_PLAY_COMPLETE);
                    break;
                case AD_CLICK_SKIP:
                    // Reported under its own event name but, unlike the default case, not
                    // dispatched.
                    reportEvent(eventType.getEventName(), playTime);
                    break;

                default:
                    // Events without a case are reported under their own name and dispatched
                    // unchanged.
                    reportEvent(eventType.getEventName(), playTime);
                    AdEventDispatcher.dispatch(adUnit, eventType);
                    break;
            }
        } catch (Throwable e) {
            SdkLogger.d("recordDisplayEvent ", e);
        }

        return null;
    }

    @Nullable
    @Override
    public Boolean setForceAndSkipTime(@NonNull boolean force, int time) {

        // Nothing is sent here; both values are read only by later reportEvent calls.
        this.force = force;
        this.skipShowTime = time;

        return true;
    }
}
