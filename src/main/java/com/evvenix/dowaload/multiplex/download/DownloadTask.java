package com.evvenix.dowaload.multiplex.download;

import com.evvenix.component.ProgressUtils;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.Requester;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.support.component.m3u8.parse.M3u8Parser;
import com.evvenix.support.component.m3u8.parse.MediaPlaylist;
import com.evvenix.support.component.m3u8.parse.MediaSegment;
import com.evvenix.support.component.m3u8.parse.ParseException;
import com.evvenix.support.component.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One video download into its folder. An mp4 (flag 0) is one part, "video.mp4"; an m3u8
 * playlist (flag 1) or a concat index (flag 2) lists parts that are fetched one after another
 * ("0.ts", "1.ts", ... or "0.mp4", ...), and a local playlist over them ("index.m3u8" or
 * "index.concat") is written at the end. Each part is read by an M3U8Downloader that resumes from
 * the bytes already in its file. Status: 0 waiting, 1 downloading, 2 paused, 3 done, 4 failed.
 */
public class DownloadTask {

    /** Told of the task's changes; the info bound to the task already holds the new values. */
    public interface TaskListener {
        void onTaskProgress(DownloadTask task);

        void onTaskStatusChanged(DownloadTask task);
    }

    /** Told when a task stops running (done, failed or paused), so the next one can start. */
    public interface StopCallback {
        void onTaskStopped(DownloadTask task);
    }

    private static int sNextId = 1;
    private static final Pattern CONCAT_FILE = Pattern.compile("^file\\s+'([^']*)'");

    private final int taskId;
    private final String url;
    private final String savePath;
    private final String videoId;
    private final int flag;
    private volatile int status;
    private VideoDownloadInfo info;
    private TaskListener listener;
    private StopCallback stopCallback;

    private List<String> partUrls;
    private List<Double> partDurations;
    private int partIndex;
    private long partsBefore;
    private long totalSize;
    private volatile long downloaded;
    private long speedBytes;
    private long speedTime;
    private String eTag;
    private boolean rangeNotSupported;
    private M3U8Downloader downloader;
    private RandomAccessFile output;

    public DownloadTask(String url, String savePath, String videoId, long totalSize, int flag, VideoDownloadInfo info,
                        TaskListener listener) {
        synchronized (DownloadTask.class) {
            taskId = sNextId++;
        }
        this.url = url;
        this.savePath = savePath;
        this.videoId = videoId;
        this.totalSize = totalSize;
        this.flag = flag;
        this.info = info;
        this.listener = listener;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getStatus() {
        return status;
    }

    public String getSavePath() {
        return savePath;
    }

    public VideoDownloadInfo getInfo() {
        return info;
    }

    /** Makes the task report into this info from now on. */
    public void bindInfo(VideoDownloadInfo info) {
        this.info = info;
    }

    public void setListener(TaskListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setStopCallback(StopCallback callback) {
        stopCallback = callback;
    }

    /** Queues the task; it runs once start() is called. */
    public void setWaiting() {
        setStatus(0);
    }

    /** Starts or resumes the download on a worker thread. */
    public synchronized void start() {
        if (status == 1 || status == 3) {
            return;
        }
        setStatus(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (partUrls == null) {
                        planParts();
                    }
                    startPart();
                } catch (IOException | ParseException e) {
                    e.printStackTrace();
                    stopped(4);
                }
            }
        }, "download-task-" + taskId).start();
    }

    /** Stops the running part; the bytes fetched so far stay for the resume. */
    public synchronized void pause() {
        if (status != 0 && status != 1) {
            return;
        }
        M3U8Downloader d = downloader;
        downloader = null;
        if (d != null) {
            d.cancel();
        }
        closeOutput();
        stopped(2);
    }

    private void planParts() throws IOException, ParseException {
        new File(savePath).mkdirs();
        partUrls = new ArrayList<String>();
        partDurations = new ArrayList<Double>();
        if (flag == 1) {
            MediaPlaylist playlist = M3u8Parser.parse(readText(url), url);
            for (MediaSegment segment : playlist.segments) {
                partUrls.add(segment.uri);
                partDurations.add(segment.duration);
            }
        } else if (flag == 2) {
            for (String line : readText(url).split("\r?\n")) {
                Matcher m = CONCAT_FILE.matcher(line.trim());
                if (m.find()) {
                    partUrls.add(m.group(1));
                }
            }
        } else {
            partUrls.add(url);
        }
        if (partUrls.isEmpty()) {
            throw new ParseException("no parts in " + url);
        }
        if (info != null) {
            info.downloadM3u8FileCount = flag == 0 ? 0 : partUrls.size();
        }
    }

    /** Text of a playlist, from the network or, for a local index, from its file. */
    private static String readText(String address) throws IOException {
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            return FileUtils.readText(new FileInputStream(address.startsWith("file://") ? address.substring(7) : address));
        }
        Requester requester = new Requester();
        try {
            MttRequest request = new MttRequest();
            request.setUrl(address);
            MttResponse response = requester.execute(request);
            if (response.getStatusCode() / 100 != 2 || response.getInputStream() == null) {
                throw new IOException("HTTP " + response.getStatusCode() + " for " + address);
            }
            return FileUtils.readText(response.getInputStream());
        } finally {
            requester.close();
        }
    }

    private String partName(int index) {
        if (flag == 0) {
            return "video.mp4";
        }
        return index + (flag == 1 ? ".ts" : ".mp4");
    }

    private File partFile() {
        return new File(savePath, partName(partIndex));
    }

    private synchronized void startPart() throws IOException {
        if (status != 1) {
            return;
        }
        File file = partFile();
        long have = file.exists() ? file.length() : 0;
        output = new RandomAccessFile(file, "rw");
        downloader = new M3U8Downloader(this, new DownloadSections.DownloadSection(have, have, -1), partIndex,
                partsBefore);
        downloaded = partsBefore + have;
        speedBytes = downloaded;
        speedTime = System.currentTimeMillis();
        downloader.setIsFirstSection(partIndex == 0);
        downloader.start();
    }

    public String getM3u8TaskUrl() {
        return partUrls.get(partIndex);
    }

    public boolean isForground() {
        return true;
    }

    public String getReferer() {
        return null;
    }

    public boolean getIsSupportResume() {
        return !rangeNotSupported;
    }

    public boolean getIsWWW() {
        return false;
    }

    public boolean isRangeNotSupported() {
        return rangeNotSupported;
    }

    public String getETag() {
        return eTag;
    }

    /**
     * The open-ended request of a part has answered. A 206 resumes where the file ends; a 200 to
     * a resume means the server ignores ranges, so the part starts again from byte 0. Returns
     * whether the downloader reads on.
     */
    public synchronized boolean onFirstM3U8RequestFinished(Downloader d, MttResponse response, int downloaderId) {
        if (d != downloader) {
            return false;
        }
        long length = response.getContentLength();
        if (response.getStatusCode() == 200 && d.getCurrentPos() > 0) {
            rangeNotSupported = true;
            d.setCurrentPos(0);
            try {
                output.setLength(0);
            } catch (IOException e) {
                return false;
            }
            downloaded = partsBefore;
        }
        if (eTag == null) {
            eTag = response.getETag();
        }
        if (flag == 0 && length > 0) {
            totalSize = d.getCurrentPos() + length;
        }
        return true;
    }

    public void writeDataFromNet(int downloaderId, long pos, byte[] buf, int len) throws IOException {
        RandomAccessFile out = output;
        if (out == null) {
            throw new IOException("part closed");
        }
        synchronized (out) {
            out.seek(pos);
            out.write(buf, 0, len);
        }
    }

    public void update(int downloaderId, long pos, long size) {
        downloaded = partsBefore + size;
    }

    /** Byte count of the part after a chunk; base is the bytes of the parts before it. */
    public void updateM3u8File(int downloaderId, long pos, int len, long base) {
        downloaded = base + pos;
    }

    /** Percent done: by bytes when the size is known, else by parts. */
    public int getProgress() {
        return ProgressUtils.calculateProgress(downloaded, totalSize, info);
    }

    public boolean isFileExist() {
        return partFile().exists();
    }

    /** Events of the running part's downloader. */
    void onDownloaderEvent(Downloader d) {
        if (d != downloader) {
            return;
        }
        switch (d.getStatus()) {
            case 2:
                long now = System.currentTimeMillis();
                if (info != null && now > speedTime) {
                    info.curSpeed = (int) ((downloaded - speedBytes) * 1000 / (now - speedTime));
                    info.mMaxSpeed = Math.max(info.mMaxSpeed, info.curSpeed);
                }
                speedBytes = downloaded;
                speedTime = now;
                report();
                if (listener != null) {
                    listener.onTaskProgress(this);
                }
                break;
            case 3:
                partDone();
                break;
            case 5:
                synchronized (this) {
                    downloader = null;
                    closeOutput();
                    stopped(4);
                }
                break;
            default:
                break;
        }
    }

    private synchronized void partDone() {
        closeOutput();
        partsBefore += partFile().length();
        downloaded = partsBefore;
        partIndex++;
        if (info != null) {
            info.currentDownloadM3u8Index = partIndex;
        }
        try {
            if (partIndex < partUrls.size()) {
                startPart();
                return;
            }
            downloader = null;
            if (flag != 0) {
                writeLocalPlaylist();
            }
            if (totalSize <= 0) {
                totalSize = downloaded;
            }
            stopped(3);
        } catch (IOException e) {
            e.printStackTrace();
            downloader = null;
            stopped(4);
        }
    }

    private void writeLocalPlaylist() throws IOException {
        File index = new File(savePath, flag == 1 ? "index.m3u8" : "index.concat");
        Writer w = new OutputStreamWriter(new FileOutputStream(index), "UTF-8");
        try {
            if (flag == 1) {
                w.write("#EXTM3U\n");
                for (int i = 0; i < partUrls.size(); i++) {
                    w.write("#EXTINF:" + partDurations.get(i) + ",\n" + partName(i) + "\n");
                }
                w.write("#EXT-X-ENDLIST\n");
            } else {
                w.write("ffconcat version 1.0\n");
                for (int i = 0; i < partUrls.size(); i++) {
                    w.write("file '" + partName(i) + "'\n");
                }
            }
        } finally {
            w.close();
        }
        if (info != null) {
            info.mM3u8FileStr = index.getPath();
        }
    }

    private void closeOutput() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
    }

    private void report() {
        if (info == null) {
            return;
        }
        info.mDownloadSize = (int) downloaded;
        if (totalSize > 0) {
            info.mTotalSize = (int) totalSize;
        }
        info.mProcess = getProgress();
        info.mState = status;
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        report();
        if (listener != null) {
            listener.onTaskStatusChanged(this);
        }
    }

    private void stopped(int newStatus) {
        if (info != null) {
            info.curSpeed = 0;
        }
        setStatus(newStatus);
        final StopCallback callback = stopCallback;
        if (callback != null) {
            // Off this thread: the callback takes the manager's lock, which may wait on this task.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onTaskStopped(DownloadTask.this);
                }
            }).start();
        }
    }
}
