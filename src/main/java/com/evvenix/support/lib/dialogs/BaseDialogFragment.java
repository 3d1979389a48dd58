package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.evvenix.bean.Params;

/**
 * A dialog with a title, a message and up to three buttons, built with a Builder. A tap is told
 * to the listener set on it, else to the fragment or activity that opened it when that one is a
 * listener of the dialog's kind.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected CharSequence title;
    protected CharSequence message;
    protected CharSequence positiveText;
    protected CharSequence negativeText;
    protected int requestCode;
    protected Params params;

    private static final String ARG_TITLE = "base_dialog_title";
    private static final String ARG_MESSAGE = "base_dialog_message";
    private static final String ARG_POSITIVE = "base_dialog_positive";
    private static final String ARG_NEGATIVE = "base_dialog_negative";
    private static final String ARG_REQUEST_CODE = "base_dialog_request_code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_REQUEST_CODE)) {
            title = args.getCharSequence(ARG_TITLE);
            message = args.getCharSequence(ARG_MESSAGE);
            positiveText = args.getCharSequence(ARG_POSITIVE);
            negativeText = args.getCharSequence(ARG_NEGATIVE);
            requestCode = args.getInt(ARG_REQUEST_CODE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, clicks);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, clicks);
        }
        build(builder);
        return builder.create();
    }

    /** Adds the dialog's own content. */
    protected void build(AlertDialog.Builder builder) {
    }

    private final DialogInterface.OnClickListener clicks = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onButton(which);
        }
    };

    /** Tells the listener of a button (DialogInterface.BUTTON_*). */
    protected abstract void onButton(int which);

    /** The listener of the given kind: the one set, else the opening fragment or activity. */
    protected <L> L findListener(Class<L> type, Object set) {
        if (type.isInstance(set)) {
            return type.cast(set);
        }
        if (type.isInstance(getTargetFragment())) {
            return type.cast(getTargetFragment());
        }
        return type.isInstance(getActivity()) ? type.cast(getActivity()) : null;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T, F>, F extends BaseDialogFragment> {
        protected final Context context;
        private final FragmentManager fragmentManager;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int requestCode;
        private Params params;
        private boolean cancelable = true;

        protected Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public T setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public T setTitle(CharSequence title) {
            this.title = title;
            return (T) this;
        }

        public T setMessage(int messageRes) {
            return setMessage(context.getText(messageRes));
        }

        public T setMessage(CharSequence message) {
            this.message = message;
            return (T) this;
        }

        public T setPositiveButtonText(int textRes) {
            return setPositiveButtonText(context.getString(textRes));
        }

        public T setPositiveButtonText(CharSequence text) {
            positiveText = text;
            return (T) this;
        }

        public T setNegativeButtonText(int textRes) {
            return setNegativeButtonText(context.getString(textRes));
        }

        public T setNegativeButtonText(CharSequence text) {
            negativeText = text;
            return (T) this;
        }

        public T setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return (T) this;
        }

        public T setParams(Params params) {
            this.params = params;
            return (T) this;
        }

        public T setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (T) this;
        }

        protected abstract F newFragment();

        /** The dialog, not shown yet. */
        public F build() {
            F fragment = newFragment();
            fragment.title = title;
            fragment.message = message;
            fragment.positiveText = positiveText;
            fragment.negativeText = negativeText;
            fragment.requestCode = requestCode;
            fragment.params = params;
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
                fragment.setArguments(args);
            }
            args.putCharSequence(ARG_TITLE, title);
            args.putCharSequence(ARG_MESSAGE, message);
            args.putCharSequence(ARG_POSITIVE, positiveText);
            args.putCharSequence(ARG_NEGATIVE, negativeText);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            fragment.setCancelable(cancelable);
            return fragment;
        }

        public F show() {
            return show(build());
        }

        public F show(F fragment) {
            fragment.show(fragmentManager, fragment.getClass().getSimpleName());
            return fragment;
        }
    }
}
