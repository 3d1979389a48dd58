package com.evvenix;

import com.evvenix.common.ActivityRouter;

/**
 * The pages of the sns module, registered by the start: the topic, user and news pages, and the
 * pages of other modules that they open (login, user center, web, live and image pages).
 */
public class SnsRouteConfig extends ActivityRouter {
}
