package com.evvenix.dota2.bean.player;

public class GameInfoBindBean {
    private String game;
    private GameInfoBindMasterBean data;

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public GameInfoBindMasterBean getData() {
        return data;
    }

    public void setData(GameInfoBindMasterBean data) {
        this.data = data;
    }

    public static class GameInfoBindMasterBean {
        private String id;
        private String name;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
