/*
 * Holds the entry list a popup shows and an optional click listener. Each entry carries an id, a
 * name, a display name, a category, a checked flag and a flag for checked styling, plus an
 * optional nested MenuData for a second stage. The popups change only the checked flags, keeping
 * one entry checked per list.
 */
package com.evvenix.ui.widget.labelview;

import android.widget.AdapterView;

import java.util.List;

public class MenuData {

    /**
     * No equals or hashCode override, so popups that match entries with equals compare object
     * identity. Two entries with the same id and name are still different entries.
     */
    public static class MenuMasterData {
        private int menuId;
        private String menuName;
        private boolean showIfCheck = true;// 是否显示被选中后的样式
        /**
         * Popups set this to true on the clicked entry and to false on every other entry in the
         * same list.
         */
        private boolean isChecked = false;
        /**
         * Used by CommonPopupWindow2 to group entries into sections; a null or empty value puts
         * the entry in the "all" group.
         */
        private String mCategoryName;
        private String showName;

        /**
         * Entries a two-stage popup lists beside this one when it is picked; null for a leaf.
         */
        private MenuData stageTwoMenu;

        public MenuData getStageTwoMenu() {
            return stageTwoMenu;
        }

        public void setStageTwoMenu(MenuData stageTwoMenu) {
            this.stageTwoMenu = stageTwoMenu;
        }

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public boolean isShowIfCheck() {
            return showIfCheck;
        }

        public void setShowIfCheck(boolean showIfCheck) {
            this.showIfCheck = showIfCheck;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getmCategoryName() {
            return mCategoryName;
        }

        public void setmCategoryName(String mCategoryName) {
            this.mCategoryName = mCategoryName;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }
    }

    /**
     * CommonPopupWindow2 treats a null list as having no entries.
     */
    private List<MenuMasterData> menuDataList;
    private AdapterView.OnItemClickListener menuItemClickListener;

    public List<MenuMasterData> getMenuDataList() {
        return menuDataList;
    }

    public void setMenuDataList(List<MenuMasterData> menuDataList) {
        this.menuDataList = menuDataList;
    }

    public AdapterView.OnItemClickListener getMenuItemClickListener() {
        return menuItemClickListener;
    }

    public void setMenuItemClickListener(AdapterView.OnItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }
}
