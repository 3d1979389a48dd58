package com.evvenix.ui.widget.labelview;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one filter label: the menu its popup shows, with their label-only flags.
 */
public class LabelGroup extends MenuData {

    public static class Item extends MenuData.MenuMasterData {
        private String groupName;
        private boolean isDefault;
        private boolean disabled;

        /** Name of the label (filter) the entry belongs to. */
        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        /** The entry the label shows while nothing is picked. */
        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public LabelGroup getChildren() {
            return (LabelGroup) getStageTwoMenu();
        }

        public void setChildren(LabelGroup children) {
            setStageTwoMenu(children);
        }
    }

    private List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
        setMenuDataList(new ArrayList<MenuData.MenuMasterData>(items));
    }

    /** Text of the label: the checked entry, else the default one, else null. */
    String getPickedName() {
        Item picked = null;
        for (Item item : items) {
            if (item.isChecked() && item.isShowIfCheck()) {
                return item.getShowName() != null ? item.getShowName() : item.getMenuName();
            }
            if (item.isDefault() && picked == null) {
                picked = item;
            }
        }
        return picked != null ? picked.getMenuName() : null;
    }
}
