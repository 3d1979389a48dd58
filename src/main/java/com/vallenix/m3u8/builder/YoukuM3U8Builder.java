/*
 * Rebuilds a remote HLS playlist into a local copy with evenly cut segments. asyncHandle parses
 * the playlist on a background thread. handleSbrM3U8 groups the elements into runs split at each
 * discontinuity, and createNewElements cuts each run into 10-second pieces whose uris carry
 * rewritten ts_start, ts_end and ts_seg_no values. The result is written to v.m3u8 under the
 * external cache folder, and that path becomes the local uri before the listener is called. The
 * segment counter and the largest duration live in fields and keep growing across calls on one
 * instance.
 */
package com.vallenix.m3u8.builder;

import android.content.Context;
import android.util.Log;

import com.vallenix.m3u8.Utils;
import com.vallenix.m3u8.parse.Element;
import com.vallenix.m3u8.parse.M3U8Parser;
import com.vallenix.m3u8.parse.SbrM3U8;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URIUtils;

public class YoukuM3U8Builder {

    public static final String TAG = YoukuM3U8Builder.class.getName();

    public static final String YOUKU_DIR = "/youku";
    public static final String TS_END = "ts_end";
    public static final String TS_START = "ts_start";
    public static final int SEG_DURATION = 10;
    public static final int TARGET_DURATION = 20;
    public static final String TS_SEG_NO = "ts_seg_no";

    /**
     * Sequence number stamped into ts_seg_no. It is never reset, so numbering continues across
     * runs and across calls.
     */
    private int mSegNo = 0;

    /**
     * Longest last-piece duration produced so far, written back as the playlist's target duration.
     */
    private int mMaxTargetDuration = 0;

    private String mM3U8LocalUri = "";

    private M3U8BuilderListener m3U8BuilderListener = null;

    private volatile boolean isHandling = false;

    public YoukuM3U8Builder(M3U8BuilderListener m3U8BuilderListener) {
        this.m3U8BuilderListener = m3U8BuilderListener;
    }

    public String getLocalUri() {
        return mM3U8LocalUri;
    }

    public synchronized void asyncHandle(final Context context, final String uri) {
        // Until a build succeeds, getLocalUri returns the source uri set here.
        mM3U8LocalUri = uri;
        // While a build is running, a further call only replaces the local uri and starts no
        // thread. The worker clears the flag after the listener returns.
        if (!isHandling) {
            isHandling = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        SbrM3U8 sbrM3U8 = M3U8Parser.parseSbrM3U8(uri);
                        sbrM3U8 = handleSbrM3U8(sbrM3U8);
                        if (sbrM3U8 != null) {
                            String filePath = context.getExternalCacheDir() + YOUKU_DIR + "/" + "v.m3u8";
                            File file = new File(filePath);
                            Utils.writeStringToFile(sbrM3U8.toString(), file);
                            Log.i(TAG, "cost time : " + (System.currentTimeMillis() - start));
                            mM3U8LocalUri = file.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        // A parse, rewrite or write failure is only logged. The listener is still
                        // called, and the local uri keeps its source value.
                        Log.e(TAG, e.getMessage(), e);
                    }
                    if (m3U8BuilderListener != null) {
                        m3U8BuilderListener.onBuildCompleted();
                    }
                    isHandling = false;
                }
            }).start();
        }

    }

    /**
     * A run starts at the first element or at a discontinuity element and ends just before the
     * next one. Its length is the ts_end of its last element minus the ts_start of its first, so
     * ts_start 30 and ts_end 95 give 65 seconds. The run is then rebuilt from a clone of its last
     * element. Null elements are skipped.
     */
    private SbrM3U8 handleSbrM3U8(SbrM3U8 sbrM3U8) throws Exception {
        if (sbrM3U8 != null) {
            double targetDuration = sbrM3U8.targetDuration;
            List<Element> elements = sbrM3U8.elements;
            int i = 0;
            int tsStart = 0;
            int tsEnd = 0;
            boolean discontinuity = false;
            Element oldElement = null;
            List<Element> newElements = new ArrayList<Element>();
            Iterator<Element> iterator = elements.iterator();
            while (iterator.hasNext()) {
                Element element = iterator.next();
                if (element != null) {
                    // The previous run is closed before the counters reset, while oldElement still
                    // holds its last element.
                    if (element.discontinuity) {
                        if (oldElement != null) {
                            int endValue = getQueryValue(oldElement.uri, TS_END);
                            tsEnd = endValue - tsStart;
                            createNewElements(oldElement, newElements, discontinuity, tsEnd);
                        }
                        i = 0;
                        tsStart = 0;
                        tsEnd = 0;
                    }
                    // Records whether this run opened with a discontinuity, so that only its first
                    // new piece repeats the tag.
                    if (i == 0) {
                        if (element.discontinuity) {
                            discontinuity = true;
                        } else {
                            discontinuity = false;
                        }
                        tsStart = getQueryValue(element.uri, TS_START);
                    }
                    i++;
                    oldElement = element;
                }
            }

            // Closes the final run, which has no discontinuity after it.
            if (oldElement != null) {
                int endValue = getQueryValue(oldElement.uri, TS_END);
                tsEnd = endValue - tsStart;
                createNewElements(oldElement, newElements, discontinuity, tsEnd);
            }

            sbrM3U8.targetDuration = mMaxTargetDuration;
            sbrM3U8.elements = newElements;
        }
        return sbrM3U8;
    }

    /**
     * Returns the integer value of key, or 0 when the key is absent. A non-numeric value makes
     * Integer.valueOf throw.
     */
    private int getQueryValue(java.net.URI uri, String key) throws Exception {
        int value = 0;
        Map<String, String> query = Utils.getTsQuery(uri);
        Set<Map.Entry<String, String>> entries = query.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String kStr = entry.getKey();
            if (kStr.equals(key)) {
                String vStr = entry.getValue();
                return Integer.valueOf(vStr);
            }
        }
        return value;
    }

    /**
     * Offsets restart at 0 for each run. Every piece except the last is exactly SEG_DURATION, and
     * the last takes the remainder, which goes negative for short runs: 7 seconds gives quotient
     * 1, remainder -3 and one 7-second piece. Only the last piece can be the longest, so only it
     * updates the maximum.
     */
    private void createNewElements(Element oldElement, List<Element> newElements, boolean discontinuity, int shouldSize) throws Exception {
        int tsStart = 0;
        int tsEnd = tsStart;
        // 65 seconds gives six segments: five of 10 and a last one of 15 that absorbs the
        // remainder, with offsets 0-10 up to 50-65. A run under 10 seconds stays one segment.
        int quotient = Math.max(1, shouldSize / SEG_DURATION);
        int remainder = shouldSize - quotient * SEG_DURATION;
        for (int j = 0; j < quotient; j++) {
            // The clone keeps the title and encryption info of the run's last element. Its
            // discontinuity flag is cleared and set again only on the first piece.
            Element element = oldElement.clone();
            element.discontinuity = false;
            if (j == 0) {
                if (discontinuity) {
                    element.discontinuity = true;
                }
            }
            element.duration = SEG_DURATION;
            if (j == quotient - 1) {
                element.duration += remainder;
                if (mMaxTargetDuration < element.duration) {
                    mMaxTargetDuration = (int) element.duration;
                }
            }
            tsEnd += (int) Math.ceil(element.duration);

            // A fresh map is parsed each time, so the uri's other parameters are kept and only the
            // three values are overwritten.
            Map<String, String> query = Utils.getTsQuery(oldElement.uri);
            query.put(TS_START, String.valueOf(tsStart));
            query.put(TS_END, String.valueOf(tsEnd));
            query.put(TS_SEG_NO, String.valueOf(mSegNo));
            element.uri = getNewUri(oldElement.uri, query);

            newElements.add(element);
            tsStart = tsEnd;
            mSegNo++;
        }
    }

    /**
     * Keeps the scheme, host, port, path and fragment, and joins the query from the map in its
     * iteration order. i counts down so that no '&' follows the last pair. A null uri gives null.
     */
    private URI getNewUri(URI uri, Map<String, String> query) throws Exception {
        URI ret = null;
        if (uri != null) {
            String queryStr = "";
            int i = query.size();
            Set<Map.Entry<String, String>> entries = query.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                i--;
                String key = entry.getKey();
                String value = entry.getValue();
                queryStr += key + "=" + value;
                if (i != 0) {
                    queryStr += "&";
                }
            }

            ret = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), queryStr, uri.getFragment());
        }
        return ret;
    }

}
