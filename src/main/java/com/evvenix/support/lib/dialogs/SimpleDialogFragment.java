package com.evvenix.support.lib.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * A message dialog; its buttons go to a DialogButtonListener.
 */
public class SimpleDialogFragment extends BaseDialogFragment {
    private DialogButtonListener listener;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void setDialogListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButton(int which) {
        DialogButtonListener l = findListener(DialogButtonListener.class, listener);
        if (l == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            l.onPositiveButtonClicked(requestCode, params);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            l.onNegativeButtonClicked(requestCode, params);
        } else {
            l.onNeutralButtonClicked(requestCode, params);
        }
    }

    public static class Builder extends BaseDialogFragment.Builder<Builder, SimpleDialogFragment> {
        private DialogButtonListener listener;

        Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setDialogListener(DialogButtonListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        protected SimpleDialogFragment newFragment() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.listener = listener;
            return fragment;
        }
    }
}
