/*
 * Checks a server for a newer data package, downloads it on a worker thread, unpacks it into the
 * data directory and reports each outcome to an optional listener. checkUpdate stores the activity
 * context and calls checkDataUpdate, whose response either signals "no update" (6) or "app update
 * required" (7), or records the package version, notes and URL and then shows a confirmation
 * dialog or starts downloadFile at once. The download thread sends message 2 for progress, 3 on
 * failure and 4 when done. Message 4 starts extraction on another thread, which ends with 3 or 5.
 * The updating, cancel and currentFilePath fields are written both from worker threads and from
 * the handler's thread.
 */
package com.evvenix.module.user;

import android.app.AlertDialog;
import com.evvenix.support.component.util.ToastUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.BaseGameParser;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.DataUpdateBean;
import com.evvenix.bean.Params;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.XZip;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataUpdateManager {

	private static final String TAG = "DataManager";

	/**
	 * Activity context set by checkUpdate and used for both dialogs; showUpdateDialog casts it to
	 * FragmentActivity.
	 */
	private static Context context;

	private static DataUpdateManager instance = null;

	/**
	 * Progress dialog built by showWaitDialog; null when none is shown, which lets extractDataFile
	 * skip its title change.
	 */
	private AlertDialog dialog;

	private BaseGameParser mBaseGameParser;

	private DataUpdateInterface mInterface;

	 //下载包文件名
    private static String fileName="data.7z";

    public int localVersionCode = 0;
    public String localVersionName = "";

    /**
     * URL of the download in progress; downloadFile refuses to start the same URL twice, and it is
     * reset to an empty string when the download ends.
     */
    private String currentFilePath = "";
    /**
     * Absolute path of the archive last written, read by delFile.
     */
    private String currentTempFilePath = "";

    private ProgressBar auto_update_progress_bar = null;
    private TextView auto_update_progress_text = null;

    /**
     * True from downloadFile's start until doDownloadFile's finally block; checkUpdate uses it to
     * reopen the progress dialog instead of checking again.
     */
    private boolean updating = false;

    /**
     * Set by the progress dialog's cancel button and polled by the read loop; cleared at the start
     * of each download.
     */
    private boolean cancel = false;

    /**
     * Mirrors the server's forceUpdate flag. When true, the confirmation dialog has no cancel
     * button and cannot be dismissed.
     */
    private boolean force = false;

    /**
     * Filled from the server response; mDataVersion is saved as the local data version after a
     * successful extraction.
     */
    private String mDataVersion = "";
    private String mDataNoti = "";
    private String mDataURL = "";

    /**
     * The handler calls these on its own thread; the shown code ignores the boolean results.
     */
    public interface DataUpdateInterface{
    	boolean onUpdateStart();
    	boolean onUpdateError();
    	boolean onUpdateFinish();
    	boolean onUpdateRequireApp();
    	boolean onNoUpdate();
    }

    /**
    *  处理更新流程中的各状态消息（进度、解压、完成、错误等）
    */
    public Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showUpdateDialog();
				if(mInterface != null)
					mInterface.onUpdateStart();
				break;
			case 2:
				setWaitDialogProcess(msg.arg1, msg.arg2);
				break;
			case 3:
				if(mInterface != null)
					mInterface.onUpdateError();
				dissmissWaitDialog();
				break;
            case 4:
                // Unzipping blocks, so it runs off the handler's thread and reports back with
                // message 3 or 5.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        extractDataFile();
                    }
                }).start();
                break;
            case 5:
            	if (mBaseGameParser != null) {
            		mBaseGameParser.resetAll();
				}
        		
                // stored before the callback, which shows the version now in use
                AppEngine.getInstance().getUserInfoHelper().setExtraInfo("APP_LOCAL_DATA_VERSION", mDataVersion);

				if(mInterface != null)
					mInterface.onUpdateFinish();

                // Dismissed only after the listener has run.
                dissmissWaitDialog();

                break;
            case 6:
            	if(mInterface != null)
            		mInterface.onNoUpdate();

        		break;
            case 7:
            	if(mInterface != null)
            		mInterface.onUpdateRequireApp();

        		break;
			}
			super.handleMessage(msg);
		}
	};

	private Context mContext = null;

	private DataUpdateManager() {
		// Application context used for toasts, storage paths and network checks, never for
		// dialogs.
		mContext = AppEngine.getInstance().getApp();
	}

	public static DataUpdateManager getInstance() {
		if (instance == null) {
			instance = new DataUpdateManager();
		}
		return instance;
	}

	public void setGameParser(BaseGameParser base){
		mBaseGameParser = base;
	}

	/**
	 * If a download is already running, only the progress dialog is reopened; no new server check
	 * is made.
	 */
	public static void checkUpdate(Context Mcontext) {
		context = Mcontext;
		instance = DataUpdateManager.getInstance();
		if (instance.isUpdating()) {
			instance.showWaitDialog();
		} else {
			instance.checkDataUpdate();
		}
	}

	public static void checkUpdate(Context Mcontext, DataUpdateInterface dui) {

		instance = DataUpdateManager.getInstance();
		if (instance != null) {
			// The listener stays on the singleton, so later one-argument checkUpdate calls still
			// report to it.
			instance.mInterface = dui;
		}
		checkUpdate(Mcontext);
	}

	public boolean isUpdating() {
		return updating;
	}

	/**
	 * 检查存储
	 * */
	protected boolean checkSpace() {
		boolean bRet = true;
		// 20 × 1024 × 1024 = 20,971,520 bytes; below this a toast is shown and no download starts.
		long min = 20 * 1024 * 1024;
		long freeRomSpace = FileUtils.getFreeRomSpace();
		if (freeRomSpace < min) {
			Log.d(TAG, "space:" + freeRomSpace);
			bRet = false;
			ToastUtils.showLong(mContext, "设备内部存储空间不足，请清理后重试！");
		}
		return bRet;
	}
	
	private void dissmissWaitDialog(){
		if(dialog != null){
			dialog.cancel();
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Any exception here, such as a context that is not a FragmentActivity, is caught and logged,
	 * and no dialog appears.
	 */
	private void showUpdateDialog() {
		try {

			SimpleDialogFragment.Builder builder = SimpleDialogFragment
					.createBuilder(mContext,
							((FragmentActivity) context)
									.getSupportFragmentManager())
					.setRequestCode(78)
					.setTitle("数据更新")
					.setMessage(
							Html.fromHtml("数据版本:" + mDataVersion
									+ "<br/>" + mDataNoti))
					.setPositiveButtonText("更新")
					.setDialogListener(new DialogButtonListener() {
						@Override
						public void onPositiveButtonClicked(int requestCode,
								Params params) {
							// Starts the download and then opens the progress dialog that receives
							// the message 2 updates.
							downloadFile(mDataURL);
							showWaitDialog();
						}

						@Override
						public void onNegativeButtonClicked(int requestCode,
								Params params) {

						}

						@Override
						public void onNeutralButtonClicked(int requestCode,
								Params params) {

						}
					}).setCancelable(!force);
			// setCancelable(!force) also blocks dismissal by the back key; the cancel button is
			// added only when the update is optional.
			if(!force){
				builder.setNegativeButtonText("取消");
			}
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("wtu_123", "a====" + e.toString());
		}
	}
	
	  /**
     * 显示下载进度条等待提示框
     */
    public void showWaitDialog()
    {
        String strUpdatingHint = "下载中...";

        LayoutInflater inflate = LayoutInflater.from(context);
        final View auto_update_progress_dialog = inflate.inflate(R.layout.data_update_progress_dialog, null);

        auto_update_progress_bar  = (ProgressBar)auto_update_progress_dialog.findViewById(R.id.data_update_progress_bar);
        auto_update_progress_text = (TextView)auto_update_progress_dialog.findViewById(R.id.data_update_progress_text);

        // Each call replaces dialog and the progress views, so only the latest dialog is reachable
        // for updates and dismissal.
        dialog = new AlertDialog.Builder(context)
            .setTitle(strUpdatingHint)
            .setView(auto_update_progress_dialog)
            .setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Only raises the flag; the read loop stops at its next chunk, and no extract
                    // or error message is sent.
                    cancel = true;
                }
            })
                .create();
                    dialog.setCancelable(false);
            dialog.show();
    }

    /**
     * 设置进度条
     */
    private void setWaitDialogProcess(int curProcess, int total)
    {
        // An unknown length gives total = 0: getContentLength returns -1, and -1 / 1024 is 0 in
        // integer division.
        if (total == 0)
            return;

        // The views are null if the download started without showWaitDialog, as in the push-way
        // branch of checkDataUpdate.
        if (auto_update_progress_bar == null || auto_update_progress_bar == null)
            return;

        // Example: 512 KB of 2048 KB gives 512 × 100 / 2048 = 25 percent.
        auto_update_progress_bar.setProgress(curProcess * 100 / total);
        auto_update_progress_text.setText(curProcess + "KB/" + total + "KB");
    }
    
    /**
     * 从网络下载文件
     *
     * @param strPath 下载文件的Url
     */
    public void downloadFile(final String strPath) {
        try {
            // A null URL throws here and is caught below. Because currentFilePath is cleared after
            // every download, the same URL can be fetched again later.
            if (isUpdating() == false && (strPath.equals(currentFilePath) == false)) {
                currentFilePath = strPath;
                updating = true;

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doDownloadFile(strPath);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                };

                new Thread(r).start();
            } else {

				showUpdateDialog();
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
    }
    
    
	 /**
     * 实际下载文件
     *
     * @param strPath 下载文件的Url
     */
    private void doDownloadFile(String strPath) throws Exception {
        // Not an http(s) URL: clears updating and returns without sending any handler message.
        if (!URLUtil.isNetworkUrl(strPath)) {
            Log.i(TAG, "It's a wrong URL!");
            updating = false;
        } else {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(strPath);
            InputStream input = null;
            FileOutputStream fos = null;
            try {
                HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();
                long total = entity.getContentLength();
                input = entity.getContent();

                if (input != null) {
                    // Resets any cancel left over from an earlier download.
                    cancel = false;

                    String filePath = mContext.getFilesDir() + "/" + fileName;
                    File myTempFile = new File(filePath);

                    if (myTempFile.exists() == true) {
                        myTempFile.delete();
                    }

                    // Makes sure the extraction target exists before the archive is written.
                    new File(GlobalDefine.DATA_DIR_ROM).mkdirs();
                    currentTempFilePath = myTempFile.getAbsolutePath();

                    fos = new FileOutputStream(myTempFile);

                    // 将文件读入本地文件
                    byte[] buffer = new byte[1024];
                    int iReadLength = -1;

                    long curReadLength = 0;
                    
                    // The read happens before the cancel test, so a chunk read after cancellation
                    // is dropped, not written.
                    while ((iReadLength = input.read(buffer, 0, buffer.length)) != -1 && cancel == false) {
                        fos.write(buffer, 0, iReadLength);
                        curReadLength += iReadLength;

                        Message msg = mUpdateHandler.obtainMessage();
                        msg.what = 2;
                        // Integer KB, for example 1536 bytes gives 1 KB.
                        msg.arg1 = (int) (curReadLength / 1024);
                        msg.arg2 = (int) (total / 1024);
                        mUpdateHandler.sendMessage(msg);
                    }
                    fos.flush();

                    if(fos != null) {
                        fos.close();
                    }

                    currentFilePath = "";
                    updating = false;

                    Log.i(TAG,"Download finish...");
                    // A cancelled download ends here with no message, so the listener gets neither
                    // an error nor a finish.
                    if (!cancel)
                    {
                        Message msg = mUpdateHandler.obtainMessage();

                        // 下载完成后解压
                        msg.what = 4;

                        mUpdateHandler.sendMessage(msg);
                    }

                }
            } catch (ClientProtocolException e) {
                Message msg = mUpdateHandler.obtainMessage();
                msg.what = 3;
                mUpdateHandler.sendMessage(msg);
                e.printStackTrace();
            } catch (IOException e) {
                Message msg = mUpdateHandler.obtainMessage();
                msg.what = 3;
                mUpdateHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                updating = false;
                currentFilePath = "";
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                get.abort();
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                client.getConnectionManager().shutdown();
            }
        }
    }
    
    /**
     * Removes the archive at the path recorded by the last download, if that file exists.
     */
    public void delFile() {
        Log.i(TAG, "The TempFile("+ currentTempFilePath +") was deleted.");

        File myFile = new File(currentTempFilePath);
        if (myFile.exists()) {
            myFile.delete();
        }
    }
    
    /**
     * 解压文件
     */
    private boolean extractDataFile()
    {
        int ret = 0;

        String filePath = mContext.getFilesDir() + "/" + fileName;
        String destDir = GlobalDefine.DATA_DIR_ROM;
        
		try {
			// Posted to the handler's thread because this method runs on the worker thread started
			// by message 4.
			mUpdateHandler.post(new Runnable() {
				@Override
				public void run() {
					if(dialog != null)
						dialog.setTitle("解压中...");
				}
			});
			// The target directory is emptied before unzipping; an exception in either step yields
			// message 3 instead of 5.
			FileUtils.deleteAllFileInFolder(destDir);
			XZip.unZip(filePath, destDir);
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
        
        Message msg = mUpdateHandler.obtainMessage();

        if (ret != 0) {
            msg.what = 3;
        } else {
            msg.what = 5;
        }

        mUpdateHandler.sendMessage(msg);
        return ret == 0;
    }
    
    
    /**
     * 请求检查更新
     */
    private void checkDataUpdate() {

        // Without a network only a toast is shown; the listener gets no callback.
        if (NetworkUtils.isNetworkAvailable(mContext)) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("api", "guidedata.pushdata");
            // Sends the current data version so the server can decide whether a newer package
            // exists.
            map.put("params[databagVersion]", AndroidApiUtils.getDataVersion(mContext));

            GameApiClient.postRequest(map, "DATAUPDATE", new Response.SuccessListener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(String response) {
                    Log.i("wtu_123", "response===" + response);
                    DataUpdateBean model = GameApiClient.parseJson(response, DataUpdateBean.class);

                    // Only a needUpdate of exactly "1" continues; a missing model, data or flag,
                    // or any other value, sends message 6.
                    if(model == null || model.getData() == null|| model.getData().getNeedUpdate() == null
                            || !model.getData().getNeedUpdate().equals("1")){
                        Message msg = mUpdateHandler.obtainMessage();
                        msg.what = 6;
                        mUpdateHandler.sendMessage(msg);
                        return;
                    }

                    DataUpdateBean.DataBean bean = model.getData().getDataPkg();

                    // A null package or an empty version ends the check with no message and no
                    // callback.
                    if (bean != null && !TextUtils.isEmpty(bean.getVersion())) {

                        // An app-update flag of "1" takes precedence; force, URL and push way are
                        // then not read.
                        if(!TextUtils.isEmpty(bean.getIsUpdateApp())
                                && bean.getIsUpdateApp().equals("1")){
                            Message msg = mUpdateHandler.obtainMessage();
                            msg.what = 7;
                            mUpdateHandler.sendMessage(msg);
                        } else{
                            // Reset on each check so that an earlier forced update does not carry
                            // over.
                            force = false;
                            if (!TextUtils.isEmpty(bean.getForceUpdate()) && bean.getForceUpdate().equals("1")) {
                                force = true;
                            }

                            try {
                                mDataNoti = (bean.getIntro() != null ? bean.getIntro() : "");
                                mDataVersion = bean.getVersion();
                                mDataURL = bean.getOssUrl();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // checkSpace shows its own toast on failure, while an empty URL is
                            // skipped silently. Push way "1" asks the user first; any other value
                            // downloads at once without a progress dialog.
                            if (checkSpace() && !TextUtils.isEmpty(mDataURL)) {
                                if(!TextUtils.isEmpty(bean.getPushWay()) && bean.getPushWay().equals("1")){
                                    showUpdateDialog();
                                } else{
                                    downloadFile(mDataURL);
                                }
                            }
                        }

                    }
                }
            }, new Response.ErrorListener() {
                // Request errors are ignored: no message is sent and the listener gets no
                // callback.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            ToastUtils.show(mContext,
                    mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            return;
        }
    }
}
