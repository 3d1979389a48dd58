package com.evvenix.module.sns.news;

/**
 * The news page that ActivityRouter.registerNewsRoutes registers for route 3 when news videos are
 * not to play in the middle of the page: the same news page, under the name the router looks up.
 */
public class NewsDetailSoftWareActivity extends NewsDetailActivity {
}
