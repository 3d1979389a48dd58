/*
 * Runs a caller-supplied predicate over a list off the main thread and returns the matching items.
 * onStart is called before the work, matches is called for each item on the background thread, and
 * onResult is called with the matches afterwards unless the task was cancelled. Without a listener
 * nothing is filtered and no callbacks run.
 */
package com.evvenix.dota2.ui.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class FilterTask<T> extends AsyncTask<Void, Void, List<T>> {
    private ArrayList<T> items;
    /**
     * The single listener supplies the start hook, the predicate and the result sink.
     */
    private FilterCallback<T> listener;

    public FilterTask(ArrayList<T> source, FilterCallback<T> listener) {
        items = source;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null){
            listener.onStart();
        }
    }

    //异步过滤数据
    @Override
    protected List<T> doInBackground(Void... params) {
        return filterItems(params);
    }

    protected List<T> filterItems(Void... params) {
        // Stays null when there is no listener; otherwise each item is tested with matches,
        // keeping the original order.
        List<T> filteredItems = null;
        if (listener != null){
            filteredItems = new ArrayList<T>();
            for (T item: items){
                if (listener.matches(item)){
                    filteredItems.add(item);
                }
            }
        }
        return filteredItems;
    }

    @Override
    protected void onPostExecute(List<T> filteredItems) {
        deliverResult(filteredItems);
    }

    protected void deliverResult(List<T> filteredItems) {
        // A cancelled task drops its result, so onResult is not called.
        if (!isCancelled() && this.listener != null){
            this.listener.onResult(filteredItems);
        }
    }

    public interface FilterCallback<T> {
        public void onStart();
        public void onResult(List<T> filteredItems);
        public boolean matches(T item);
    }
}
