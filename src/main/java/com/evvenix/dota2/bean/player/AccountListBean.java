package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

/** 玩家搜索结果 */
public class AccountListBean extends BaseBean {
    private AccountListMasterBean data;

    public AccountListMasterBean getData() {
        return data;
    }

    public void setData(AccountListMasterBean data) {
        this.data = data;
    }

    public static class AccountListMasterBean extends ListBean {
        private ArrayList<AccountBean> players;

        public ArrayList<AccountBean> getPlayers() {
            return players;
        }

        public void setPlayers(ArrayList<AccountBean> players) {
            this.players = players;
        }

        @Override
        public List getItemList() {
            return players;
        }
    }
}
