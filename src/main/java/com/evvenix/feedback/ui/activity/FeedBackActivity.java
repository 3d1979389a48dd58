/*
 * Shows the top-level feedback categories and opens the next screen for the one tapped. onCreate
 * builds the list over an empty backing list, then requests the categories with parent id "0". The
 * request callbacks swap a loading view, a retry view or nothing into the loadingStatus container,
 * and onSuccess appends the returned categories to the same list the adapter holds. Tapping a
 * category passes its id, name and prompt to FeedBackContentActivity, and the options menu leads
 * to FeedBackListActivity.
 */
package com.evvenix.feedback.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evvenix.bean.BaseBean;
import com.evvenix.feedback.AppResources;
import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.feedback.dao.FeedbackDao;
import com.evvenix.feedback.ui.adapter.FeedBackTypeAdapter;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements ApiResultListener {
  private static final String TAG = "FeedBackActivity";
  /**
   * Request code that tags the category request; onSuccess only acts on this code.
   */
  private static final int REQUEST_FEEDBACK_TYPES = 1000;
  private ListView listView;
  private FeedBackTypeAdapter typeAdapter;
  private List<FeedBackContentBean.FeedBackContent> feedBackContents;
  private RelativeLayout loadingStatus;
  private FeedbackDao feedBackRequest;
  private View retryView, emptyView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBar();
    setTitle(getResources().getString(AppResources.string.select_feedback_title));
    setContentView(AppResources.layout.activity_feed_back);
    initViews();
    loadFeedBackTypes();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(AppResources.menu.actionbar_menu_myfeedback, menu);
    // Returning true lets the inflated menu be shown.
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      ActivityUtil.finishActivity(this);
    } else if (itemId == AppResources.id.menu_myfeedback) {
      ActivityUtil.startActivity(this, FeedBackListActivity.class);
    } else {
      // Any other item goes to the base class, and its result is returned.
      ret = super.onOptionsItemSelected(item);
    }
    return ret;
  }

  public void initViews() {
    listView = (ListView) findViewById(AppResources.id.feedback_type_listview);

    // The adapter keeps this same list, so entries added to it later appear after
    // notifyDataSetChanged.
    feedBackContents = new ArrayList<FeedBackContentBean.FeedBackContent>();

    typeAdapter = new FeedBackTypeAdapter(this, feedBackContents);
    listView.setAdapter(typeAdapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is checked against the list size before get(position), so a tap past the
        // loaded data is ignored.
        if (feedBackContents != null && position < feedBackContents.size()) {

          FeedBackContentBean.FeedBackContent content = feedBackContents.get(position);
          if (content != null) {
            Bundle bundle = new Bundle();
            bundle.putString("parent_id", content.getId());
            bundle.putString("parent_type", content.getName());
            bundle.putString("parent_prompt", content.getPrompt());
            ActivityUtil.startActivity(BaseActivity.getCurrentActivity(), FeedBackContentActivity.class, bundle);
          }
        }
      }
    });

    loadingStatus = (RelativeLayout) findViewById(AppResources.id.loading_status);
    // Both status views are inflated once without a parent and reused; only one of them sits in
    // loadingStatus at a time.
    emptyView = LayoutInflater.from(this).inflate(AppResources.layout.global_empty_loading, null);
    retryView = LayoutInflater.from(this).inflate(AppResources.layout.global_retry_loading, null);
    retryView.findViewById(AppResources.id.global_retry_loading).setVisibility(View.VISIBLE);
    retryView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tapping anywhere on the retry view sends the same request again.
        loadFeedBackTypes();
      }
    });
  }

  /**
   * 初始化数据
   */
  public void loadFeedBackTypes() {
    // A new dao is built and bound to this activity on every load, retries included, so the result
    // reaches the callbacks below.
    feedBackRequest = new FeedbackDao(this);
    feedBackRequest.setListener(this);
    HashMap<String, String> params = new HashMap<String, String>();
    // Parent id "0" selects the top-level categories.
    params.put("params[parent_id]", "0");
    feedBackRequest.getQuestionList(params, TAG, REQUEST_FEEDBACK_TYPES, false);
  }

  /**
   * 请求成功
   */
  @Override public void onSuccess(int requestCode, BaseBean obj) {

    switch (requestCode) {
      case REQUEST_FEEDBACK_TYPES:
        // The loading view is hidden before the null check, so a null result leaves the list
        // unchanged with no status view shown.
        loadingStatus.removeAllViews();
        loadingStatus.setVisibility(View.GONE);
        if (obj != null) {
          FeedBackContentBean contentBean = (FeedBackContentBean) obj;
          // The new categories are appended to the existing entries rather than replacing them.
          feedBackContents.addAll(contentBean.getData());
          typeAdapter.notifyDataSetChanged();
        }
        break;
      default:
        break;
    }

  }

  /**
   * 请求中
   */
  @Override public void onStart(int requestCode) {
    loadingStatus.removeAllViews();
    loadingStatus.addView(emptyView);
    loadingStatus.setGravity(Gravity.CENTER);
    loadingStatus.setVisibility(View.VISIBLE);
  }

  /**
   * 请求失败
   */
  @Override public void onError(VolleyError error, int requestCode) {
    // Runs for a failed request with any request code and puts the retry view in place of the
    // loading view.
    loadingStatus.removeAllViews();
    loadingStatus.addView(retryView);
    loadingStatus.setGravity(Gravity.CENTER_HORIZONTAL);
    loadingStatus.setVisibility(View.VISIBLE);
  }

}
