/*
 * Shows the current download tasks from DownLoadLogicCtrl.download in a list, with buttons to
 * pause or start all tasks and an edit mode for selecting and deleting several tasks at once.
 * onCreate wires the views and click listener first, then builds the list adapter, then loads
 * data, because refreshDownloadList needs both the adapter and the layouts. The activity and
 * DownloadManageAdapter share one list object, downloadInfoList, and each item's checked flag is
 * the selection state that the edit-mode methods read and write. The activity also receives
 * download limit callbacks (mobile network, low storage, no network) and dialog button callbacks,
 * and matches dialogs to their actions by request code.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.Params;
import com.evvenix.common.ThemeManager;
import com.evvenix.component.ActivityHelper;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.ICheckFileDownloadListener;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.adapter.DownloadManageAdapter;
import com.evvenix.resource.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StorageUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameManagerActivity extends BaseActivity implements ICheckFileDownloadListener, DialogButtonListener {
    /**
     * Created in initListView and cleared in onDestroy; its handler is registered with the
     * download controller in refreshDownloadList and removed again in onDestroy.
     */
    private DownloadManageAdapter adapter = null;
    private ListView listView = null;
    /**
     * Same list object that is handed to the adapter via setData; deleteSelectedTasks edits it in
     * place so the adapter keeps seeing the current contents.
     */
    List<VideoDownloadInfo> downloadInfoList;
    private LinearLayout topLayout;
    private RelativeLayout emptyLayout;

    private View.OnClickListener clickListener;
    private TextView rightMenuText;
    private TextView allSelectedText;
    private TextView deleteText;
    private LinearLayout bottomLayout;
    /**
     * True while the bottom selection bar is shown; toggleEditMode is the only place that flips
     * it.
     */
    private boolean editMode;

    /**
     * Request codes that tie the mobile-network dialogs to the matching branch in
     * onPositiveButtonClicked.
     */
    private static int singleStartRequestCode = 100;
    private static int allStartRequestCode = 101;

    private static int clickIntervalMs = 600;
    /**
     * Time of the last accepted throttled click; it starts at 0, so the first click is always
     * accepted.
     */
    public long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_manager_download_list);
        // The order below matters: initViews must run before refreshDownloadList touches the
        // layouts, and initList must create the adapter before refreshDownloadList, which does
        // nothing while adapter is null.
        ActivityHelper.init(this);
        hiddenAcitonBar();
        initViews();
        initTitleBar();
        initList();
        refreshDownloadList();
    }

    private void initTitleBar() {
        // Only when gameType contains "lol" or "dnf" does the centred title replace the normal one
        // and a back button that closes the activity appear.
        if (AppConstants.gameType != null && (AppConstants.gameType.contains("lol") || AppConstants.gameType.contains("dnf"))) {
            findViewById(R.id.middle_title).setVisibility(View.VISIBLE);
            findViewById(R.id.title).setVisibility(View.GONE);
            Button back = (Button) findViewById(R.id.back_btn);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void initViews() {
        // The shared listener has to exist before the views below are given it, otherwise they
        // would each get null.
        initClickListeners();
        rightMenuText = (TextView) findViewById(R.id.right_menu);
        allSelectedText = (TextView) findViewById(R.id.all_selected);
        deleteText = (TextView) findViewById(R.id.select_delete);
        bottomLayout = (LinearLayout) findViewById(R.id.download_manager_bottom_ll);
        topLayout = (LinearLayout) findViewById(R.id.download_manager_top_ll);
        emptyLayout = (RelativeLayout) findViewById(R.id.download_manager_bgview);
        TextView tvAllPause = (TextView) findViewById(R.id.all_pause);
        TextView tvAllStart = (TextView) findViewById(R.id.all_start);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        rightMenuText.setOnClickListener(clickListener);
        allSelectedText.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
        tvAllPause.setOnClickListener(clickListener);
        tvAllStart.setOnClickListener(clickListener);
        tvTitle.setOnClickListener(clickListener);
        // In night mode only the two batch buttons get a different background; the other views
        // keep their layout styling.
        if (ThemeManager.isNightMode()) {
            tvAllPause.setBackgroundResource(R.drawable.btn2_selector_night);
            tvAllStart.setBackgroundResource(R.drawable.btn2_selector_night);
        }
    }

    private void initClickListeners() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves every clickable view and branches on the view id; only
                // pause-all and start-all are throttled.
                if (v.getId() == R.id.all_pause) {
                    if (isClickAllowed()) {
                        DownLoadLogicCtrl.pauseAllDownloadingTask();
                    }
                } else if (v.getId() == R.id.all_start) {
                    if (isClickAllowed()) {
                        // With no network a toast is shown and nothing is started.
                        if (!NetworkUtils.isNetworkAvailable(GameManagerActivity.this)) {
                            ToastUtils.show(GameManagerActivity.this, GameManagerActivity.this.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                        } else {
                            try {
                                // The space check runs only when the list is non-empty; any
                                // exception from it is swallowed and the downloads start anyway.
                                if (downloadInfoList != null && downloadInfoList.size() != 0) {
                                    long freeStorage = getFreeStorage();
                                    // Require at least 5 MB of free space before starting downloads
                                    if (freeStorage < 5 * 1024 * 1024) {
                                        ToastUtils.show(GameManagerActivity.this, GameManagerActivity.this.getResources().getString(R.string.error_code_no_space));
                                        return;
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                            // The false argument here differs from the true passed after the user
                            // confirms the mobile-network dialog in onPositiveButtonClicked.
                            DownLoadLogicCtrl.download.startAllDownloadTask(GameManagerActivity.this, false);
                        }
                    }
                } else if (v.getId() == R.id.right_menu) {
                    // Edit mode can only be switched from this button when there is at least one
                    // task to select.
                    if (downloadInfoList != null && downloadInfoList.size() != 0) {
                        toggleEditMode();
                    }
                } else if (v.getId() == R.id.all_selected) {
                    // Works as a select-all or clear-all toggle: if every item is already checked,
                    // all are unchecked; otherwise all are checked.
                    boolean allSelected = isAllSelected();
                    setAllSelected(!allSelected);
                    updateSelectionUi();
                } else if (v.getId() == R.id.select_delete) {
                    // The delete itself happens only when the dialog's positive button is pressed;
                    // this refresh runs right after the dialog is shown.
                    showDeleteConfirm();
                    adapter.notifyDataSetChanged();
                } else if (v.getId() == R.id.title) {
                    ActivityUtil.updateActionBar(GameManagerActivity.this);
                }
            }
        };
    }

    // Free space of the storage volume that holds the download path, or of the default storage
    private long getFreeStorage() {
        long freeStorage;
        // The volume is chosen by prefix: with downloadPath "/storage/a/dl" and storage paths
        // ["/storage/b", "/storage/a"], the loop stops at "/storage/a".
        String filePath = AppConstants.downloadPath;
        String directory = null;
        if (!TextUtils.isEmpty(filePath)) {
            ArrayList<String> paths = StorageUtils.getStoragePaths(this);
            if (paths != null) {
                for (String path : paths) {
                    if (filePath.startsWith(path)) {
                        directory = path;
                        break;
                    }
                }
            }
        }
        // When the download path is empty or lies on none of the listed volumes, the primary
        // storage path is used instead.
        if (directory == null) {
            directory = StorageUtils.getPrimaryStoragePath(this);
            if (!TextUtils.isEmpty(directory)) {
                String downloadDirectory = directory + StorageUtils.getDownloadDirName(this);
            }
        }
        freeStorage = FileUtils.getAvailableSize(directory);
        return freeStorage;
    }


    // Throttles repeated clicks within clickIntervalMs
    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // Example with a 600 ms window: lastClickTime 1000 and a click at 1500 gives 500, which is
        // rejected without updating; a click at 1700 gives 700, which is accepted and becomes the
        // new lastClickTime.
        if (currentTime - lastClickTime > clickIntervalMs) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and listeners from the list so the list no longer reaches back into
        // this activity.
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemLongClickListener(null);
            listView.setOnScrollListener(null);
            listView = null;
        }

        if (adapter != null) {
            // Unregisters the handler that refreshDownloadList registered, before the adapter is
            // released and dropped.
            DownLoadLogicCtrl.download.removeVideoDownloadHandler(adapter.handler);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back only leaves edit mode and consumes the key; otherwise the activity
        // handles it as normal.
        if (keyCode == event.KEYCODE_BACK && editMode) {
            toggleEditMode();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initList() {
        initListView();

    }

    public void checkListSizes(List<VideoDownloadInfo> list1, List<VideoDownloadInfo> list2) {
        if (list1 != null && list1.size() > 0) {
            int size = list1.size();
        }
        if (list2 != null && list2.size() > 0) {
            int size = list2.size();
        }
    }


    void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new DownloadManageAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null) {
                    // The adapter's enabled flag is true only while the list is idle and false
                    // during touch scrolling or flinging.
                    adapter.enabled = (scrollState == SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void refreshDownloadList() {
        if (adapter != null) {
            // Registers the adapter's handler with the controller, then reloads the task list and
            // hands that same list to the adapter.
            DownLoadLogicCtrl.download.addVideoDownloadHandler(adapter.handler);
            downloadInfoList = DownLoadLogicCtrl.download.getDownloadingInfoList();
            adapter.setData(downloadInfoList);
            adapter.notifyDataSetChanged();
            // Edit mode is left when the reloaded list is empty, and otherwise the select-all and
            // delete labels are recounted against the new list.
            if (editMode) {
                if (downloadInfoList == null || downloadInfoList.size() == 0) {
                    toggleEditMode();
                } else {
                    updateSelectionUi();
                }
            }
            updateEmptyView(1);

            // The list is fetched a second time; the activity finishes only when that result is
            // non-null and empty, not when it is null.
            List<VideoDownloadInfo> completeInfoList = DownLoadLogicCtrl.download.getDownloadingInfoList();
            if (completeInfoList != null && completeInfoList.size() == 0) {
                finish();
            }
        }
    }

    /**
     * type picks the empty message: 0 is used after deleting, 1 after a refresh, and any other
     * value only switches visibility without adding a view.
     */
    private void updateEmptyView(int type) {
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            // Old children are removed first so repeated calls do not stack several empty views.
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            if (type == 0) {
                View emptyView = EmptyViewUtils.getEmptyView(GameManagerActivity.this, R.drawable.video_download_over, this.getString(R.string.video_delete_empty), ThemeManager.resolveColorFromAttr(GameManagerActivity.this, R.attr.t_2));
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                emptyLayout.addView(emptyView);
            } else if (type == 1) {
                View emptyView = EmptyViewUtils.getEmptyView(GameManagerActivity.this, R.drawable.video_download_over, this.getString(R.string.video_download_over), ThemeManager.resolveColorFromAttr(GameManagerActivity.this, R.attr.t_2));
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                emptyLayout.addView(emptyView);
            }
            updateActionBar();
        } else {
            topLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void updateActionBar() {
        ActivityUtil.updateActionBar(this);
    }

    private void showDeleteConfirm() {
        DialogButtonListener dialogListener = new DialogButtonListener() {

            @Override
            public void onPositiveButtonClicked(int requestCode, Params params) {
                // Only the positive button deletes; neutral and negative leave the selection as it
                // is.
                deleteSelectedTasks();
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Params params) {
            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Params params) {
            }
        };
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(GameManagerActivity.this, getSupportFragmentManager())
                .setMessage(R.string.video_delete_mess).setNegativeButtonText(R.string.video_cancel_del).setPositiveButtonText(R.string.video_continue_del)
                .setCancelable(true);
        SimpleDialogFragment simpleDialog = builder.build();
        simpleDialog.setDialogListener(dialogListener);
        builder.show(simpleDialog);
    }

    private void toggleEditMode() {
        // Entering edit mode swaps the top bar for the bottom selection bar, and leaving swaps
        // them back; both ways clear all checks, so a new session always starts with nothing
        // selected.
        editMode = !editMode;
        if (editMode) {
            rightMenuText.setText(R.string.edit_cancel);
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
        } else {
            rightMenuText.setText(R.string.download_edit);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
        // Needs downloadInfoList to be non-null, because setAllSelected and updateSelectionUi
        // iterate over it.
        adapter.setEditMode(editMode);
        setAllSelected(false);
        updateSelectionUi();
    }

    public void updateSelectionUi() {
        int count = 0;
        // Counts checked items to set both labels. Example: 3 items with 2 checked gives the
        // select-all text and an enabled delete button labelled with 2; an empty list gives count
        // 0 equal to size 0, so the cancel-all text and a disabled delete button.
        for (VideoDownloadInfo downloadInfo : downloadInfoList) {
            if (downloadInfo.getIsChecked()) {
                count += 1;
            }
        }
        if (downloadInfoList.size() == count) {
            allSelectedText.setText(R.string.all_cancel);
        } else {
            allSelectedText.setText(R.string.all_sel);
        }
        if (count == 0) {
            deleteText.setEnabled(false);
            deleteText.setText(R.string.all_del);
        } else {
            deleteText.setEnabled(true);
            String template = getString(R.string.delete_count);
            deleteText.setText(String.format(template, count));
        }
    }

    private boolean isAllSelected() {
        boolean allSelected = true;
        // Stops at the first unchecked item; an empty list counts as all selected.
        for (int i = 0; i < downloadInfoList.size(); i++) {
            if (!downloadInfoList.get(i).getIsChecked()) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    private void setAllSelected(boolean allSelected) {
        int size = downloadInfoList.size();
        for (int i = 0; i < size; i++) {
            downloadInfoList.get(i).setIsChecked(allSelected);
        }
        // The same list is set again and the adapter notified, so the check boxes redraw.
        adapter.setData(downloadInfoList);
        adapter.notifyDataSetChanged();
    }

    /**
     * position must be a valid index into downloadInfoList; the item's checked flag is flipped and
     * the list redrawn.
     */
    public void toggleItemSelected(int position) {
        VideoDownloadInfo download = downloadInfoList.get(position);
        download.setIsChecked(!download.getIsChecked());
        adapter.setData(downloadInfoList);
        adapter.notifyDataSetChanged();
    }

    private void deleteSelectedTasks() {
        List<VideoDownloadInfo> leftList = new ArrayList<>();
        List<VideoDownloadInfo> deleteList = new ArrayList<>();
        // Each checked task is paused with argument 1 and collected for deletion; unchecked tasks
        // are kept in their original order.
        for (int i = 0; i < downloadInfoList.size(); i++) {
            VideoDownloadInfo download = downloadInfoList.get(i);
            if (download.getIsChecked()) {
                DownLoadLogicCtrl.download.pauseDownloadTask(download, 1);
                deleteList.add(download);
            } else {
                leftList.add(download);
            }
        }
        // Clearing and refilling keeps the list object the adapter already holds instead of
        // replacing it.
        downloadInfoList.clear();
        downloadInfoList.addAll(leftList);
        adapter.setData(downloadInfoList);


        // The controller deletes the tasks only after the visible list has been cut down.
        for (VideoDownloadInfo download : deleteList) {
            DownLoadLogicCtrl.download.delDownloadTask(download);
        }
        // Flips edit mode (leaving it, since delete is reached from the edit bar) and clears any
        // checks, then shows the after-delete empty message if no task is left.
        toggleEditMode();
        updateEmptyView(0);
    }

    @Override
    public void onLimitNotWifiStart(VideoDownloadInfo downloadInfo) {
        // The task is stored in Params so that onPositiveButtonClicked can start exactly this one
        // when the single-start request code comes back.
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(
                getApplicationContext(), getSupportFragmentManager())
                .setTitle(R.string.dialog_tip_title).setMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费").setPositiveButtonText(R.string.positive_button)
                .setRequestCode(singleStartRequestCode);
        builder.setParams(new Params(downloadInfo));
        builder.setNegativeButtonText(R.string.negative_button);

        builder.show();
    }

    @Override
    public void onLimitNotWifiAllStart() {
        // Same dialog as for one task but with no Params; confirming it starts all tasks.
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(
                getApplicationContext(), getSupportFragmentManager())
                .setTitle(R.string.dialog_tip_title).setMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费").setPositiveButtonText(R.string.positive_button)
                .setRequestCode(allStartRequestCode);
        builder.setNegativeButtonText(R.string.negative_button);
        builder.show();
    }

    @Override
    public void onLimitStorageLow(VideoDownloadInfo downloadInfo) {
        ToastUtils.show(this, "存储空间不足");
    }

    @Override
    public void onLimitNetworkDisconnect(VideoDownloadInfo downloadInfo) {
        ToastUtils.show(this, this.getString(R.string.NETWORK_NOT_CONNECTED));
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        if (allStartRequestCode == requestCode) {
            // Both branches pass true, unlike the false used by the start-all button, so a task is
            // started this way only after the user confirms the mobile-network dialog.
            DownLoadLogicCtrl.download.startAllDownloadTask(this, true);
        } else if (singleStartRequestCode == requestCode) {
            DownLoadLogicCtrl.download.startDownloadTask((VideoDownloadInfo) params.obj, this, true);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }
}
