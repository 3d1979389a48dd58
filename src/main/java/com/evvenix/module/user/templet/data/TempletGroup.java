/*
 * Holds picker data: a group owns a list of items, and each item carries a value that the adapters
 * use as its identity, a label, a display subtitle, an icon URL, a selected flag and a link back
 * to its group. Adapters change the selected flag on these shared objects in place.
 */
package com.evvenix.module.user.templet.data;

import java.util.List;

public class TempletGroup {
    private List<TempletItem> items = null;

    public List<TempletItem> getItems() {
        return items;
    }

    /**
     * Stores the list as given and does not set each item's group field, so callers must link the
     * items themselves.
     */
    public void setItems(List<TempletItem> items) {
        this.items = items;
    }

    public static class TempletItem {
        /**
         * Adapters match items on this field with TextUtils.equals, so items with equal or
         * both-null values are treated as the same choice.
         */
        private String value = null;
        private String label = null;
        private String subtitle = null;
        private String iconUrl = null;
        /**
         * Changed in place by the adapters, so every list that holds the same item object sees the
         * change.
         */
        private boolean selected = false;

        private TempletGroup group = null;

        public TempletGroup getGroup() {
            return group;
        }

        public void setGroup(TempletGroup group) {
            this.group = group;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

    }

}
