package com.evvenix;

import com.evvenix.common.ActivityRouter;

import java.util.HashMap;

/**
 * The pages of the sns module, registered by the start: the topic, user and news pages, and the
 * pages of other modules that they open (login, user center, web, live and image pages).
 */
public class SnsRouteConfig extends ActivityRouter {

    private final HashMap<Integer, Class> altRoutes = new HashMap<>();

    /** Keeps the alternate (other modules') pages too, which AppEngine's TopicHelper takes. */
    @Override
    public void registerRoutes(HashMap<Integer, Class> routes, HashMap<Integer, Class> altRoutes) {
        super.registerRoutes(routes, altRoutes);
        this.altRoutes.putAll(altRoutes);
    }

    public HashMap<Integer, Class> getAltRoutes() {
        return altRoutes;
    }
}
