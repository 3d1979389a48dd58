/*
 * Keeps an in-memory index of video download records keyed by URL, with two further maps that
 * split the same record objects by state into a downloaded group and a downloading group. add and
 * the state-changing methods mutate a record and then call updateLoadedAndLoadingMapInfo, which
 * moves the record between the groups and reruns the status-bar computation in
 * genStatusBarTextWithInfo and calDownloadStatusBar. Readers build fresh lists or counts from
 * these maps, filtered through needCalPluginDownloadInfo. Methods that change group membership are
 * synchronized on the helper, while the timing and speed setters and several readers rely only on
 * the concurrent maps. remove also deletes the stored row through SqlAdapter.
 */
package com.evvenix.component;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.component.db.SqlAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadlistHelper {
    private final String TAG = DownloadlistHelper.class.getName();

    /**
     * Primary index of every accepted record, keyed by video URL; add and the state updates store
     * the same object reference here and in a group map, so a field change on a record is seen
     * through every map.
     */
    private final Map<String, VideoDownloadInfo> mUrl2DownloadInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    /**
     * Downloaded and downloading groups, disjoint per URL; maintained by
     * updateLoadedAndLoadingMapInfo and cleared by remove and init.
     */
    private final Map<String, VideoDownloadInfo> mUrl2DownloadedInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private final Map<String, VideoDownloadInfo> mUrl2DownloadingInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    /**
     * Lookup by package name read by getDownloadInfoFromPakcageName and
     * updateStateFromPackageName; cleared by init.
     */
    private final Map<String, VideoDownloadInfo> mPackageName2DownloadInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();

    public DownloadlistHelper() {

    }

    /**
     * Empties all four maps; the record objects themselves and the database are not touched.
     */
    public synchronized void init() {
        mUrl2DownloadInfoMap.clear();
        mUrl2DownloadedInfoMap.clear();
        mUrl2DownloadingInfoMap.clear();
        mPackageName2DownloadInfoMap.clear();
    }

    /**
     * Records without a non-empty URL are ignored because the URL is the key of every map. A
     * record whose URL is already present replaces the stored one, and the group maps are then
     * pointed at the new object.
     */
    public synchronized void add(VideoDownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.mVideoUrl == null
                || downloadInfo.mVideoUrl.length() == 0) {
            return;
        }
        mUrl2DownloadInfoMap.put(downloadInfo.mVideoUrl, downloadInfo);
        updateLoadedAndLoadingMapInfo(downloadInfo.mVideoUrl, downloadInfo);
    }

    /**
     * Removal from the three URL maps and the database happens whether or not the URL was known;
     * the return value only reports whether the main map held it. The package-name map is left as
     * is.
     */
    public synchronized boolean remove(String url) {
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.remove(url);
        mUrl2DownloadedInfoMap.remove(url);
        mUrl2DownloadingInfoMap.remove(url);

        boolean result = downloadInfo != null ? true : false;
        SqlAdapter.getInstance().deleteDownloadInfo(url);

        return result;
    }

    public synchronized VideoDownloadInfo getDownloadInfoFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }

        return mUrl2DownloadInfoMap.get(url);
    }

    public synchronized VideoDownloadInfo getDownloadedInfoFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }

        return mUrl2DownloadedInfoMap.get(url);
    }

    public VideoDownloadInfo getDownloadInfoFromPakcageName(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }

        return mPackageName2DownloadInfoMap.get(packageName);
    }

    /**
     * Example: a first call with total 5000 and received 1000 on a record whose total is 0 stores
     * 5000 and 1000; a later call with total 6000 and received 3000 keeps total 5000 and sets
     * received to 3000. Group membership is not touched because the state is unchanged.
     */
    public synchronized void updateSize(String url, int receiveSize, int totalSize) {
        LogUtil.w(TAG, "updateSize" + url + " " + "totalSize|" + totalSize +" receiveSize:"+receiveSize+" "+url);
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if (downloadInfo != null) {
            if(0 == downloadInfo.getmTotalSize()){
                downloadInfo.setmTotalSize(totalSize);
            }
            downloadInfo.mDownloadSize = receiveSize;
        }
    }

    /**
     * Does nothing for an unknown URL or an unchanged state, so repeated reports of the same state
     * neither restamp the finish time nor rerun the status-bar computation.
     */
    public synchronized void updateState(String url, int state) {

        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if (downloadInfo != null) {
            if (downloadInfo.getmState() != state) {
                downloadInfo.setState(state);
                // The finish time is stamped only on the first switch into state 3; a record that
                // leaves state 3 and returns keeps its first stamp.
                if (state == 3
                        && downloadInfo.mDownloadFinishTime == 0) {
                    downloadInfo.mDownloadFinishTime = System.currentTimeMillis();
                }
                updateLoadedAndLoadingMapInfo(url, downloadInfo);
            }

        }

    }

    /**
     * Same flow as updateState but found through the package-name map; the group maps are updated
     * under the record's own mVideoUrl.
     */
    public synchronized void updateStateFromPackageName(String packageName, int state) {
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        VideoDownloadInfo item = mPackageName2DownloadInfoMap.get(packageName);

        if (item != null) {

            if (item.getmState() != state) {
                item.setState(state);
                if (state == 3
                        && item.mDownloadFinishTime == 0) {
                    item.mDownloadFinishTime = System.currentTimeMillis();
                }
                updateLoadedAndLoadingMapInfo(item.mVideoUrl, item);
            }
        }
    }

    /**
     * Applies both values when either differs from the stored one and returns the record, or null
     * for an unknown URL. path must be non-null whenever the URL is known, since equals is called
     * on it.
     */
    public synchronized VideoDownloadInfo updatePathAndState(String url, String path, int state) {
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if (downloadInfo != null && (!path.equals(downloadInfo.getPath())
                || state != downloadInfo.getmState())) {
            downloadInfo.setPath(path);
            downloadInfo.setState(state);

            if (state == 3
                    && downloadInfo.mDownloadFinishTime == 0) {
                downloadInfo.mDownloadFinishTime = System.currentTimeMillis();
            }
            updateLoadedAndLoadingMapInfo(url, downloadInfo);
        }
        return downloadInfo;
    }

    private void updateLoadedAndLoadingMapInfo(String url, VideoDownloadInfo downloadInfo) {
        // states 3, 999 and 11 count as downloaded, everything else as downloading
        if (downloadInfo.getmState() == 3
                || downloadInfo.getmState() == 999 || downloadInfo.getmState() == 11) {
            // A record object other than the one stored under this URL (a new one from add)
            // replaces it, so this map holds the same object as the main map.
            if (mUrl2DownloadedInfoMap.get(url) != downloadInfo) {
                mUrl2DownloadedInfoMap.put(url, downloadInfo);
            }
            mUrl2DownloadingInfoMap.remove(url);
        } else {
            mUrl2DownloadedInfoMap.remove(url);
            if (mUrl2DownloadingInfoMap.get(url) != downloadInfo) {
                mUrl2DownloadingInfoMap.put(url, downloadInfo);
            }
        }
        // Status-bar values are recomputed after every membership update, even when the record
        // stays in the same group.
        genStatusBarTextWithInfo(downloadInfo);
    }

    public void refreshDownloadStatusBar(VideoDownloadInfo info) {
    }

    /**
     * 计算安装按钮上文字
     */
    private void genStatusBarTextWithInfo(VideoDownloadInfo dinfo) {
        String trikerText = null;
        int type = -1;// -1:不显示下载通知，0：显示下载进行中通知，1：显示下载完成通知
        // type stays -1 unless the record is non-null and accepted by needCalPluginDownloadInfo.
        if (dinfo != null && needCalPluginDownloadInfo(dinfo)) {
            switch (dinfo.getmState()) {

                case 3: {
                    // The completion flag is set once, so a later pass through state 3 for the
                    // same record still yields type 1 but skips updateDownloadInfo.
                    if (!dinfo.hasNotifyComplete()) {
                        dinfo.setNotifyComplete();
                        updateDownloadInfo(dinfo);
                    }
                    type = 1;

                    break;
                }
                case 1: {
                    type = 0;

                    break;
                }
            }
        }
        calDownloadStatusBar(type, trikerText);
    }

    /**
     * 计算是否显示下载状态栏和安装按钮上文字
     */
    private void calDownloadStatusBar(int type, String trikerText) {
        // Counts accepted state-3 records in the downloaded group that are not yet flagged as
        // notified.
        int downloadCompleNum = 0;
        for (VideoDownloadInfo info : mUrl2DownloadedInfoMap.values()) {
            if (needCalPluginDownloadInfo(info)) {
                if (info.getmState() == 3) {
                    if (!info.hasNotifyComplete()) {
                        downloadCompleNum++;
                    }
                }
            }
        }
        // Counts accepted records in state 0 within the downloading group.
        int downloadWaitNum = 0;
        List<VideoDownloadInfo> downloadingList = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
            if (info.getmState() == 0) {
                if (needCalPluginDownloadInfo(info)) {
                    downloadWaitNum++;
                }
            }
            else if (info.getmState() == 1) {

            }
        }

    }

    /**
     * Returns a new list, so callers may change it freely, but its elements are the live record
     * objects shared with the maps.
     */
    public synchronized List<VideoDownloadInfo> getDownloadApk() {
        List<VideoDownloadInfo> result = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo downloadInfo : mUrl2DownloadInfoMap.values()) {
            result.add(downloadInfo);
        }

        return result;
    }

    public static final byte DOWNLOAD_TYPE_NOTINSTALL = 0;
    public static final byte DOWNLOAD_TYPE_INSTALLED = 1;

    /**
     * A key is present only when its list is non-empty, so an empty result map means no record
     * qualified. Only accepted state-3 records from the downloaded group go into the not-installed
     * list.
     */
    public HashMap<Byte, ArrayList<VideoDownloadInfo>> getDownloadedApkInfoList() {
        HashMap<Byte, ArrayList<VideoDownloadInfo>> resultMap = new HashMap<Byte, ArrayList<VideoDownloadInfo>>();
        ArrayList<VideoDownloadInfo> notInstallResult = new ArrayList<VideoDownloadInfo>();
        ArrayList<VideoDownloadInfo> installedResult = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info : mUrl2DownloadedInfoMap.values()) {
            if (needCalPluginDownloadInfo(info)
                    && info.getmState() == 3) {
                notInstallResult.add(info);

            }
        }

        if (notInstallResult.size() > 0) {
            Collections.sort(notInstallResult, loadedTimeComparator);
            resultMap.put(DOWNLOAD_TYPE_NOTINSTALL, notInstallResult);
        }
        if (installedResult.size() > 0) {
            Collections.sort(installedResult, loadedTimeComparator);
            resultMap.put(DOWNLOAD_TYPE_INSTALLED, installedResult);
        }

        return resultMap;
    }

    /**
     * Accepted downloading-group records, most recently started first.
     */
    public List<VideoDownloadInfo> getDownloadingApkInfoList() {
        List<VideoDownloadInfo> result = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
            if (needCalPluginDownloadInfo(info)) {
                result.add(info);
            }
        }
        Collections.sort(result, mStartLoadTimeComparator);
        return result;
    }

    public int getDownloadingApkInfoCount() {
        int count = 0;
        if (mUrl2DownloadingInfoMap != null) {
            for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
                if (needCalPluginDownloadInfo(info)) {
                    count++;
                }
            }
        }
        return count;
    }
    /**
     * Unlike getDownloadingApkInfoCount, counts only records in state 0 or 1.
     */
    public int getDownloadingTaskCount(){
        int count = 0;
        if (mUrl2DownloadingInfoMap != null) {
            for (VideoDownloadInfo info : mUrl2DownloadingInfoMap.values()) {
                if ((info.getmState() == 1
                        || info.getmState() == 0) && needCalPluginDownloadInfo(info)) {
                    count++;
                }
            }
        }
        return count;
    }
    /**
     * Filter consulted by the group listings, counts and status-bar computation; a record takes
     * part only when this returns true.
     */
    public boolean needCalPluginDownloadInfo(VideoDownloadInfo info) {
        return false;
    }

    /**
     * Orders by finish time, latest first: finish times 100 and 200 give diff 200 - 100 = 100 > 0,
     * so 1 is returned and the record finished at 200 sorts ahead. Returning the sign rather than
     * casting the long difference to int keeps large gaps from flipping sign.
     */
    private static Comparator<VideoDownloadInfo> loadedTimeComparator = new Comparator<VideoDownloadInfo>() {
        @Override
        public int compare(VideoDownloadInfo object1, VideoDownloadInfo object2) {
            long diff = object2.mDownloadFinishTime - object1.mDownloadFinishTime;
            return diff > 0 ? 1 : ((diff < 0 ? -1 : 0));
        }
    };

    /**
     * Same ordering on mStarttime, most recently started first.
     */
    private static Comparator<VideoDownloadInfo> mStartLoadTimeComparator = new Comparator<VideoDownloadInfo>() {
        @Override
        public int compare(VideoDownloadInfo object1, VideoDownloadInfo object2) {
            long diff = object2.mStarttime - object1.mStarttime;
            return diff > 0 ? 1 : ((diff < 0 ? -1 : 0));
        }
    };

    /**
     * Keeps the first non-zero start time; later calls are ignored once it is set.
     */
    public void updateDownloadStartTime(String url, long time) {
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if (downloadInfo != null && downloadInfo.mStarttime == 0) {
            downloadInfo.mStarttime = time;
        }
    }

    /**
     * Same first-write rule for the end time.
     */
    public void updateDownloadFinishTime(String url, long time) {
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if (downloadInfo != null && downloadInfo.mEndtime == 0) {
            downloadInfo.mEndtime = time;
        }
    }

    /**
     * Each call adds its amount to the running total, so passing a cumulative value would count
     * earlier time again.
     */
    public void updateDownloadUseTime(String url, long useTime) {
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if (downloadInfo != null) {
            downloadInfo.mUsedTime += useTime;
        }
    }

    /**
     * Accumulates connection time the same way as updateDownloadUseTime.
     */
    public void updateConnectNetworkUseTime(String url, long useTime) {
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if (downloadInfo != null) {
            downloadInfo.mConnectNetworkUsedTime += useTime;
        }
    }

    /**
     * Keeps the highest reported speed: 500 then 300 leaves 500, and a later 800 raises it to 800.
     */
    public void updateDownloadMaxSpeed(String url, int bytePerSec){
        VideoDownloadInfo downloadInfo = mUrl2DownloadInfoMap.get(url);
        if(downloadInfo != null && downloadInfo.mMaxSpeed < bytePerSec){
            downloadInfo.mMaxSpeed = bytePerSec;
        }
    }

    public void updateDownloadInfo(VideoDownloadInfo dinfo){
        VideoDownloadInfo info = mUrl2DownloadInfoMap.get(dinfo.mVideoUrl);
    }

    private static final boolean SHOW_PLUGIN_APK_DOWNLOADINFO = false;
}
