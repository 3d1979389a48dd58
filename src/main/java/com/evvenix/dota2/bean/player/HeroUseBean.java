package com.evvenix.dota2.bean.player;

public class HeroUseBean {
    private HeroInfoBean hero_info;
    private String count;
    private String win;

    public HeroInfoBean getHero_info() {
        return hero_info;
    }

    public void setHero_info(HeroInfoBean hero_info) {
        this.hero_info = hero_info;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public static class HeroInfoBean {
        private String hero_name;

        public String getHero_name() {
            return hero_name;
        }

        public void setHero_name(String hero_name) {
            this.hero_name = hero_name;
        }
    }
}
