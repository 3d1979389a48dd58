package com.evvenix.module.user.data;

import com.evvenix.bean.GameBindBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.templet.data.TempletLoader;

/**
 * The user part's local data tables, read like the templets from guide/<table>/total/total.json
 * (the data update's copy first, else the bundled asset): the fields of a game binding and the
 * game moulds with their icons. Null when a table is missing or does not parse.
 */
public class UserDataProvider {

    public static GameBindBean getGameBindBean() {
        return (GameBindBean) TempletLoader.parseTemplet(AppServices.getInstance().getContext(),
                "game_userinfo_bind", GameBindBean.class);
    }

    public static GameMouldBean getGameMouldBean() {
        return (GameMouldBean) TempletLoader.parseTemplet(AppServices.getInstance().getContext(),
                "game_userinfo_bind_rolemodel", GameMouldBean.class);
    }
}
