package com.evvenix.module.sns.topic.activity;

import com.evvenix.ui.WebViewActivity;

/**
 * Plays a video of the Aipai site on its web page: the app's web page screen, opened by the
 * content pages with VIEWTEMPLET_PARAM_WEBURL and VIEWTEMPLET_PARAM_TITLE.
 */
public class AiPaiPlayerActivity extends WebViewActivity {
}
