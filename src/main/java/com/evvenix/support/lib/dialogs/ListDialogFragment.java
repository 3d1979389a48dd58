package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * A dialog listing entries; a pick goes to its DialogItemListener with the entry's position as group
 * (what callers read) and as index, since a flat list has one level.
 */
public class ListDialogFragment extends BaseDialogFragment {
    private String[] items;
    private DialogItemListener itemListener;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    protected void build(AlertDialog.Builder builder) {
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogItemListener l = findListener(DialogItemListener.class, itemListener);
                if (l != null) {
                    l.onItemClick(items[which], which, which);
                }
            }
        });
    }

    @Override
    protected void onButton(int which) {
        DialogItemListener l = findListener(DialogItemListener.class, itemListener);
        if (l != null) {
            l.onCancel(requestCode);
        }
        dismiss();
    }

    public static class Builder extends BaseDialogFragment.Builder<Builder, ListDialogFragment> {
        private String[] items = new String[0];
        private DialogItemListener itemListener;

        Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setItemListener(DialogItemListener listener) {
            itemListener = listener;
            return this;
        }

        @Override
        protected ListDialogFragment newFragment() {
            ListDialogFragment fragment = new ListDialogFragment();
            fragment.items = items;
            fragment.itemListener = itemListener;
            return fragment;
        }
    }
}
