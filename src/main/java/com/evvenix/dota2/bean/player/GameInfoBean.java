/*
 * Model classes for a game's detail payload. The outer bean pairs a game name with a nested
 * record. The nested record holds a display name, avatar address, id, queue and wait strings, and
 * two flags for collected and bound. Only the nested record is Parcelable, so it can travel
 * through Intents or Bundles on its own. Its writeToParcel and CREATOR must keep exactly the same
 * field order.
 */
package com.evvenix.dota2.bean.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏详情Bean
 */
public class GameInfoBean {

	/**
	 * Nested detail record; null until set, since nothing here creates it.
	 */
	private GameInfoMasterBean data;
	/**
	 * 游戏名称
	 */
	private String               game;




	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public GameInfoMasterBean getData() {
		return data;
	}

	public void setData(GameInfoMasterBean data) {
		this.data = data;
	}

	/**
	 * Parcelable so the record can be passed between Android components; the outer GameInfoBean is
	 * not, so only this part can be parcelled.
	 */
	public static class GameInfoMasterBean implements Parcelable {
		/**
		 * 名称
		 */
		private String             name;
		/**
		 * 头像地址
		 */
		private String             avatar;
		private String             id;



		/**
		 * 是否收藏
		 */
		private boolean            isCollecting;

		/**
		 * 队列
		 */
		private String queue;
		/**
		 * 等待
		 */
		private String wait;
		/**
		 * 游戏是否绑定
		 */
		private boolean             isBinded;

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

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public boolean isCollecting() {
			return isCollecting;
		}

		public void setCollecting(boolean collecting) {
			isCollecting = collecting;
		}

		public String getQueue() {
			return queue;
		}

		public void setQueue(String queue) {
			this.queue = queue;
		}

		public String getWait() {
			return wait;
		}

		public void setWait(String wait) {
			this.wait = wait;
		}

		public boolean isBinded() {
			return isBinded;
		}

		public void setBinded(boolean binded) {
			isBinded = binded;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Field order here is the wire format: name, avatar, id, collecting flag, queue, wait,
		 * bound flag; createFromParcel reads in this same order, so adding or reordering a field
		 * means changing both.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
			out.writeString(avatar);
			out.writeString(id);
			// Booleans are written as ints, with 1 for true and 0 for false.
			out.writeInt(isCollecting ? 1 : 0);
			out.writeString(queue);
			out.writeString(wait);
			out.writeInt(isBinded ? 1 : 0);
		}
		/**
		 * Rebuilds a record through its setters in the exact order writeToParcel used; a mismatch
		 * would put values into the wrong fields.
		 */
		public static final Creator<GameInfoMasterBean> CREATOR = new Creator<GameInfoMasterBean>(){
			@Override
			public GameInfoMasterBean createFromParcel(Parcel parcel)// 从Parcel 中读取数据
			{
				GameInfoMasterBean gameInfo = new GameInfoMasterBean();
				gameInfo.setName(parcel.readString());
				gameInfo.setAvatar(parcel.readString());
				gameInfo.setId(parcel.readString());
				// Only the value 1 reads back as true; any other int becomes false.
				gameInfo.setCollecting(parcel.readInt() == 1);
				gameInfo.setQueue(parcel.readString());
				gameInfo.setWait(parcel.readString());
				gameInfo.setBinded(parcel.readInt() == 1);
				return gameInfo;
			}

			@Override
			public GameInfoMasterBean[] newArray(int size)

			{
				return new GameInfoMasterBean[size];
			}
		};
	}

}
