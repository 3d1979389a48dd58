/*
 * Shows one feedback conversation and sends new text or image messages into it. onCreate reads the
 * feedback id, type and status from the intent, wires the dao callbacks and the shared-element
 * exit transition, then loads the newest page with last id "0". Scrolling to the top while idle
 * requests the page before the first shown item, and the two onSuccess branches merge pages so the
 * list reads oldest first. Sending builds a local bean marked sending, appends it and hands it to
 * FeedBackChatPresenter, whose callbacks later mark that same bean as success or failed; a failed
 * bean can be resent through a confirm dialog.
 */
package com.evvenix.feedback.ui.activity;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.feedback.AppResources;
import com.evvenix.feedback.bean.FeedBackChatBean;
import com.evvenix.feedback.bean.FeedBackChatListBean;
import com.evvenix.feedback.dao.FeedbackDao;
import com.evvenix.feedback.transition.SharedElementHelper;
import com.evvenix.feedback.ui.adapter.FeedBackChatListAdapter;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 问题会话界面
 */
public class FeedBackChatActivity extends UpLoadImageActivity implements View.OnClickListener,
    FeedBackChatPresenter.SendCallback, ApiResultListener, DialogButtonListener {

  public static final String EXTRA_FEEDBACK_ID = "feedbackid";
  public static final String EXTRA_QUESTION_TYPE = "question_type";
  public static final String EXTRA_QUESTION_STATUS = "question_status";
  /**
   * Status strings stored on each bean: sending while a send is in flight, then failed or success
   * from the presenter callbacks, and success for every loaded message. STATUS_SEND is only
   * assigned to sendType in onCreate.
   */
  public static final String STATUS_SEND = "send";
  public static final String STATUS_SENDING = "sending";
  public static final String STATUS_FAILED = "failed";
  public static final String STATUS_SUCCESS = "sucess";
  private static final String TAG = FeedBackChatActivity.class.getSimpleName();
  private static final int REQUEST_CAPTURE = 2;
  private static final int REQUEST_PICK_IMAGE = 1;
  /**
   * A last id of "0" marks the first page: onSuccess uses it to choose between the first-load and
   * load-more branches, and retry resets to it.
   */
  private static final String INITIAL_LAST_ID = "0";
  /**
   * Input length limit enforced by the text watcher.
   */
  private static final int MAX_TEXT_LENGTH = 200;
  private ListView chatListView;
  private FeedBackChatListAdapter chatAdapter;
  /**
   * Kept oldest first: index 0 is the top of the list, and its id is sent as last_id when loading
   * more.
   */
  private List<FeedBackChatBean> chatBeans;
  private String feedbackId, questionType, questionStatus;
  private String lastId = INITIAL_LAST_ID;
  private RelativeLayout loadingStatus;
  private View retryView, emptyView;
  /**
   * loadingMore blocks a second page request while one is running; hasMore turns false once a page
   * comes back short or without data.
   */
  private boolean loadingMore = false;
  private boolean hasMore = true;
  private ProgressBar loadMoreProgress;
  private LinearLayout mediaPanel;
  private ImageView mediaToggle;
  private EditText messageInput;
  private LinearLayout bottomBar;
  private Button sendButton;
  private ImageView sendPhotoButton, cameraButton;
  /**
   * The bean most recently built by addPendingMessage or picked for resend; the presenter and the
   * dialog callback act on it.
   */
  private FeedBackChatBean pendingBean;
  /**
   * Item count after the previous merge, used to keep the view on the same message once older
   * items are added.
   */
  private int lastItemCount;
  /**
   * Trimmed input text held between the send click and addPendingMessage, which clears it.
   */
  private String messageText;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBar();
    sendType = STATUS_SEND;
    setTitle(getResources().getString(AppResources.string.feedback_chat));
    setContentView(AppResources.layout.activity_feed_back_chat);

    if (getIntent() != null) {
      feedbackId = getIntent().getStringExtra(EXTRA_FEEDBACK_ID);
      questionType = getIntent().getStringExtra(EXTRA_QUESTION_TYPE);
      questionStatus = getIntent().getStringExtra(EXTRA_QUESTION_STATUS);
    }

    feedbackDao = new FeedbackDao(this);
    feedbackDao.setListener(this);

    // Registers the exit callback now so that, when a child screen returns, the shared element can
    // be remapped from the extras saved in onActivityReenter.
    SharedElementHelper.setupExitTransition(this);

    initViews();
    loadChatList();

  }

  @Override public void onActivityReenter(int resultCode, Intent data) {
    super.onActivityReenter(resultCode, data);
    SharedElementHelper.saveReenterExtras(this, resultCode, data);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        ActivityUtil.finishActivity(this);
        break;
      default:
        ret = super.onOptionsItemSelected(item);
        break;
    }
    return ret;
  }

  public void initViews() {

    bottomBar = (LinearLayout) findViewById(AppResources.id.bar_bottom);
    // A question status of "2" hides the input bar, so no message can be written or sent from this
    // screen.
    if ("2".equals(questionStatus)) {
      bottomBar.setVisibility(View.GONE);
    }
    sendButton = (Button) findViewById(AppResources.id.btn_send_msg);
    sendButton.setOnClickListener(this);
    messageInput = (EditText) findViewById(AppResources.id.et_msg_input);
    messageInput.setOnClickListener(this);
    messageInput.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {

        // On finger up with the media panel open, the panel closes and the keyboard opens instead;
        // returning false lets the EditText handle the touch as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (mediaPanel != null && mediaPanel.getVisibility() == View.VISIBLE) {
            mediaPanel.setVisibility(View.GONE);
            focusMessageInput();
            AndroidApiUtils.showInput(FeedBackChatActivity.this, messageInput);
          }
        }
        Log.e("MotionEvent", event.getAction() + "");
        return false;
      }
    });

    messageInput.addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString().trim();
        if (!TextUtils.isEmpty(content)) {
          // Length is checked on the raw text but cut on the trimmed text. For example, 205 typed
          // characters show the toast and keep the first 200 trimmed characters, with the cursor
          // at the end; setText runs this watcher again, and the length is now at most 200, so it
          // stops there.
          if (s.length() > MAX_TEXT_LENGTH) {
            ToastUtils.show(FeedBackChatActivity.this,
                getResources().getString(AppResources.string.max_text_length));
            content = content.substring(0, Math.min(MAX_TEXT_LENGTH, content.length()));
            messageInput.setText(content);
            messageInput.setSelection(content.length());
          }
        }
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void afterTextChanged(Editable s) {

      }
    });

    mediaPanel = (LinearLayout) findViewById(AppResources.id.ll_media);
    mediaToggle = (ImageView) findViewById(AppResources.id.btn_media_pls);
    mediaToggle.setOnClickListener(this);
    sendPhotoButton = (ImageView) findViewById(AppResources.id.btn_send_photo);
    sendPhotoButton.setOnClickListener(this);
    cameraButton = (ImageView) findViewById(AppResources.id.btn_camera);
    cameraButton.setOnClickListener(this);

    loadMoreProgress = (ProgressBar) findViewById(AppResources.id.pb_load_more);

    chatListView = (ListView) findViewById(AppResources.id.list_view);
    chatBeans = new ArrayList<FeedBackChatBean>();
    chatAdapter =
        new FeedBackChatListAdapter(this, chatBeans, questionType, questionStatus, new FeedBackChatListAdapter.ResendListener() {
          @Override public void onResend(FeedBackChatBean chat) {
            SimpleDialogFragment.createBuilder(FeedBackChatActivity.this, getSupportFragmentManager()).setTitle(getResources().getString(AppResources.string.resend_attention))
                .setPositiveButtonText(getResources().getString(AppResources.string.positive_text))
                .setNegativeButtonText(getResources().getString(AppResources.string.negative_text))
                .show();
            // The bean is remembered at once. onPositiveButtonClicked then marks it as sending and
            // sends pendingBean again.
            pendingBean = chat;
          }
        });
    chatListView.setAdapter(chatAdapter);

    chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
          case SCROLL_STATE_IDLE:
            // A page is requested only when the list is idle with its top item visible, no request
            // is running and more pages may exist.
            if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMore) {

              loadMoreProgress.setVisibility(View.VISIBLE);
              loadingMore = true;
              if (chatBeans != null && chatBeans.size() > 0) {
                // The top, oldest item's id becomes the cursor that the next request sends as
                // last_id.
                lastId = chatBeans.get(0).getId();// 最后一个ID
                loadChatList();
              }
            }
            break;
          default:
            break;
        }
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

      }
    });

    chatListView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list hides the keyboard and closes the media panel; returning false
        // keeps scrolling and clicks working.
        AndroidApiUtils.hideInput(FeedBackChatActivity.this,
            messageInput);
        if (mediaPanel.getVisibility() == View.VISIBLE) {
          mediaPanel.setVisibility(View.GONE);
          mediaToggle.setImageResource(AppResources.drawable.global_bottom_tool_more);
        }
        return false;
      }
    });

    loadingStatus = (RelativeLayout) findViewById(AppResources.id.loading_status);
    emptyView = LayoutInflater.from(this).inflate(AppResources.layout.global_empty_loading, null);
    retryView = LayoutInflater.from(this).inflate(AppResources.layout.global_retry_loading, null);
    retryView.findViewById(AppResources.id.global_retry_loading).setVisibility(View.VISIBLE);
    retryView.setOnClickListener(this);
  }

  public void loadChatList() {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("params[feedback_id]", this.feedbackId);
    params.put("params[last_id]", this.lastId);

    // Request code 100 identifies the chat page in onSuccess and onStart.
    feedbackDao.getUserFeedbackPost(params, TAG, 100, false);
  }

  @Override public void onSuccess(int requestCode, BaseBean obj) {
    FeedBackChatListBean chatPage;
    switch (requestCode) {
      case 100:
        try {
          chatPage = (FeedBackChatListBean) obj;
          // First page: replace everything, mark each bean as a loaded server message, reverse the
          // order and move to the end.
          if (INITIAL_LAST_ID.equals(lastId)) {
            loadingStatus.removeAllViews();
            loadingStatus.setVisibility(View.GONE);
            chatBeans.clear();
            if (chatPage != null && chatPage.getData() != null && chatPage.getData().size() != 0) {
              for (FeedBackChatBean feedBackChatBean : chatPage.getData()) {
                feedBackChatBean.setStatus(STATUS_SUCCESS);
                feedBackChatBean.setIsLocal(false);
              }
              chatBeans.addAll(chatPage.getData());
              Collections.reverse(chatBeans);
              chatAdapter.notifyDataSetChanged();
              // Selecting by the item count scrolls the list to its end.
              chatListView.setSelection(chatBeans.size());
            } else {
              // With no messages, an empty view with a hint stands in for the list.
              chatListView.setEmptyView(EmptyViewUtils.getEmptyView(this,
                  getResources().getString(AppResources.string.chat_attention)));
            }
          } else {
            loadMoreProgress.setVisibility(View.GONE);
            if (chatPage == null || chatPage.getData() == null) {
              // A null page or a null data list ends paging.
              hasMore = false;
            } else {
              for (FeedBackChatBean feedBackChatBean : chatPage.getData()) {
                feedBackChatBean.setStatus(STATUS_SUCCESS);
                feedBackChatBean.setIsLocal(false);
              }

              // An older page is merged by reversing the list, appending the page and reversing
              // the whole list back. For example, list [c, d] and page [b, a] become [d, c], then
              // [d, c, b, a], then [a, b, c, d], so the new items land above the old ones.
              Collections.reverse(chatBeans);

              chatBeans.addAll(chatPage.getData());
              Collections.reverse(chatBeans);
              chatAdapter.notifyDataSetChanged();

              // The number of newly added items. For example, with 20 items before and 15 added,
              // position 15 is selected, which is the item that was at the top before the load.
              int selectionSize = chatBeans.size() - lastItemCount;
              if (selectionSize > 0) {
                chatListView.setSelection(selectionSize);
              }

              // A page smaller than list_size is taken as the last one.
              if (chatPage.getData().size() < chatPage.getList_size()) {
                hasMore = false;
              }
            }
          }

          lastItemCount = chatBeans.size();
          loadingMore = false;
        } catch (Exception e) {
          loadingMore = false;
          break;
        }
        break;
      default:
        break;
    }

  }

  @Override public void onStart(int requestCode) {
    switch (requestCode) {
      case 100:

        // The full-screen loading view appears only while the list is empty; loading more pages
        // uses the small progress bar instead.
        if (chatBeans == null || chatBeans.size() == 0) {
          loadingStatus.removeAllViews();
          loadingStatus.addView(emptyView);
          loadingStatus.setGravity(Gravity.CENTER);
          loadingStatus.setVisibility(View.VISIBLE);
        }
        break;
      default:
        break;
    }
  }

  @Override public void onError(VolleyError error, int requestCode) {
    // With messages already shown, a failure only ends the load-more state; otherwise the retry
    // view replaces the loading view.
    if ((chatBeans != null && chatBeans.size() != 0)) {
      loadMoreProgress.setVisibility(View.GONE);
      loadingMore = false;
    } else {
      loadingStatus.removeAllViews();
      loadingStatus.addView(retryView);
      loadingStatus.setGravity(Gravity.CENTER_HORIZONTAL);
      loadingStatus.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == AppResources.id.global_retry_loading) {
      // Retry starts again from the first page.
      lastId = INITIAL_LAST_ID;
      loadChatList();
    } else if (id == AppResources.id.btn_media_pls) {
      // The toggle switches between the panel with the keyboard hidden and the keyboard with the
      // panel hidden, and changes its icon to match.
      if (mediaPanel.getVisibility() == View.GONE) {
        mediaPanel.setVisibility(View.VISIBLE);
        AndroidApiUtils.hideInput(this, messageInput);
        mediaToggle.setImageResource(AppResources.drawable.btn__toolbar_keyboard_selector);
      } else {
        mediaPanel.setVisibility(View.GONE);
        focusMessageInput();
        AndroidApiUtils.showInput(this, messageInput);
        mediaToggle.setImageResource(AppResources.drawable.global_bottom_tool_more);
      }
    } else if (id == AppResources.id.btn_send_photo) {
      pickImage();
    } else if (id == AppResources.id.btn_camera) {
      openCamera();
    } else if (id == AppResources.id.btn_send_msg) {
      // Empty or whitespace-only input shows a hint and sends nothing.
      messageText = messageInput.getText().toString().trim();
      if (TextUtils.isEmpty(messageText)) {
        ToastUtils.show(this, getResources().getString(AppResources.string.send_msg_attention));
      } else {
        // The input is cleared and the bean appended before the presenter is created, so the
        // message shows at once as sending; the presenter reports back through this activity's
        // SendCallback methods.
        messageInput.setText("");
        addPendingMessage();
        new FeedBackChatPresenter(this, pendingBean, this);
      }
    } else if (id == AppResources.id.et_msg_input) {
      mediaToggle.setImageResource(AppResources.drawable.global_bottom_tool_more);
    }
  }

  private void openCamera() {
    // The camera is only launched when external storage is mounted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      try {
        File appDir = new File(AppConstants.PHOTO_DIR);
        if (!appDir.exists()) {
          appDir.mkdirs();
        }
        // picPath is set before launch so onActivityResult can find the photo; EXTRA_OUTPUT asks
        // the camera app to write the image to that file.
        picPath = AppConstants.PHOTO_DIR + getPhotoName() + ".jpg";
        Log.d(TAG, "pic file path:" + picPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
        startActivityForResult(intent, REQUEST_CAPTURE);
      } catch (Exception e) {
        ToastUtils.show(this, getResources().getString(AppResources.string.start_camera_failed) + e.toString());
      }
    } else {
      ToastUtils.show(this, getResources().getString(AppResources.string.sd_no_exist));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK are ignored.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_PICK_IMAGE) {
        if (data != null) {
          // Only the first returned path is sent.
          ArrayList<String> images = data.getStringArrayListExtra("image_path_array");
          if (images != null && images.size() > 0) {
            picPath = images.get(0);
            addPendingMessage();
            new FeedBackChatPresenter(this, pendingBean, this);
          }
        }
      } else if (requestCode == REQUEST_CAPTURE) {
        if (picPath != null && picPath.length() != 0) {
          File theImgFile = new File(picPath);
          // A captured image is sent only if a file exists at the path chosen in openCamera.
          if (theImgFile != null && theImgFile.exists()) {
            addPendingMessage();
            new FeedBackChatPresenter(this, pendingBean, this);
          } else {
            Log.e(TAG, "mStrPhotoPath file not exists");
          }
        } else {
          Log.e(TAG, "path null");
        }
      }
    }
  }

  private void focusMessageInput() {
    messageInput.requestFocus();
    messageInput.requestFocusFromTouch();
  }

  public void addPendingMessage() {
    pendingBean = new FeedBackChatBean();
    // Creation time in whole seconds since the epoch.
    long time = System.currentTimeMillis() / 1000;
    try {
      pendingBean.setCreate_time(time + "");
    } catch (Exception e) {
    }
    // Text and image path are set only when non-empty, so a bean carries whichever of the two this
    // send supplied.
    if (!TextUtils.isEmpty(messageText)) {
      pendingBean.setContent(new String(messageText));
    }
    if (!TextUtils.isEmpty(picPath)) {
      pendingBean.setPic_path(new String(picPath));
    }
    pendingBean.setIs_user(true);
    pendingBean.setIs_question(false);
    pendingBean.setAttachment_id(attachmentId);
    pendingBean.setStatus(STATUS_SENDING);
    pendingBean.setIsLocal(true);
    pendingBean.setFeedback_id(feedbackId);
    chatBeans.add(pendingBean);

    // Both inputs are cleared after use, so the next message does not pick up this text or image.
    picPath = "";
    messageText = "";
    chatAdapter.notifyDataSetChanged();
  }

  @Override public void onPositiveButtonClicked(int requestCode, Params params) {
    if (pendingBean != null) {
      pendingBean.setStatus(STATUS_SENDING);
      chatAdapter.notifyDataSetChanged();
    }
    new FeedBackChatPresenter(this, pendingBean, this);
  }

  @Override public void onNegativeButtonClicked(int requestCode, Params params) {

  }

  @Override public void onNeutralButtonClicked(int requestCode, Params params) {

  }

  @Override
  public void onSendFailed(FeedBackChatBean chat) {
    // Matches by reference, so only the same bean object that was sent is updated; a separate bean
    // with equal fields would not match.
    for (FeedBackChatBean feedBackChatBean : chatBeans) {
      if (chat != null && chat == feedBackChatBean) {
        chat.setStatus(STATUS_FAILED);
        chatAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onSendSuccess(FeedBackChatBean chat) {
    // Uses the same reference match as onSendFailed, here marking the bean as success.
    for (FeedBackChatBean feedBackChatBean : chatBeans) {
      if (chat != null && chat == feedBackChatBean) {
        chat.setStatus(STATUS_SUCCESS);
        chatAdapter.notifyDataSetChanged();
      }
    }
  }
}
