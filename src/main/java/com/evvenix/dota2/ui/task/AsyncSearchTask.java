/*
 * Filters a list on a background thread with a caller-supplied match predicate. The listener is
 * told before the search starts and gets the matching items afterwards unless the task was
 * cancelled.
 */
package com.evvenix.dota2.ui.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AsyncSearchTask<T> extends AsyncTask<Void, Void, List<T>> {
    private ArrayList<T> mAllDataList;
    private SearchListener<T> mListener;

    public interface SearchListener<T> {
        void searchStart();// 开始搜索

        void searchFinish(List<T> result);// 搜索结束

        boolean match(T data);// 是否匹配
    }

    public AsyncSearchTask(ArrayList<T> allDatas, SearchListener<T> l) {
        // Keeps the caller's list reference rather than a copy, so the background loop walks
        // whatever that list holds when it runs.
        mAllDataList = allDatas;
        mListener = l;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.searchStart();
        }
    }

    @Override
    protected List<T> doInBackground(Void... params) {
        // Without a listener there is no predicate, so the result is null.
        if (mListener == null)
            return null;
        ArrayList<T> datas = new ArrayList<T>();
        for (T obj : mAllDataList) {
            if (mListener.match(obj)) {
                datas.add(obj);
            }
        }
        return datas;
    }

    @Override
    protected void onPostExecute(final List<T> result) {
        if (!isCancelled()) {
            if (mListener != null) {
                mListener.searchFinish(result);
            }
        }
    }
}
