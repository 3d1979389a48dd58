package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * A dialog asking for one text; its buttons go to an InputDialogListener with the text.
 */
public class InputDialogFragment extends BaseDialogFragment {
    private CharSequence hint;
    private CharSequence inputText;
    private boolean multiLine;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int maxLength;
    private EditText input;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    protected void build(AlertDialog.Builder builder) {
        input = new EditText(getActivity());
        input.setHint(hint);
        input.setInputType(inputType | (multiLine ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
        input.setSingleLine(!multiLine);
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        input.setText(inputText);
        builder.setView(input);
    }

    @Override
    protected void onButton(int which) {
        InputDialogListener l = findListener(InputDialogListener.class, null);
        if (l == null) {
            return;
        }
        String text = input.getText().toString();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            l.onInputConfirmed(requestCode, text);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            l.onInputCancelled(requestCode, text);
        } else {
            l.onInputNeutral(requestCode, text);
        }
    }

    public static class Builder extends BaseDialogFragment.Builder<Builder, InputDialogFragment> {
        private CharSequence hint;
        private CharSequence inputText;
        private boolean multiLine;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private int maxLength;

        Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder setInputText(CharSequence text) {
            inputText = text;
            return this;
        }

        public Builder setMultiLine(boolean multiLine) {
            this.multiLine = multiLine;
            return this;
        }

        /** An InputType class (e.g. 4 = date/time); 0 keeps plain text. */
        public Builder setInputType(int inputType) {
            if (inputType != 0) {
                this.inputType = inputType;
            }
            return this;
        }

        /** 0 or less: no limit. */
        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        @Override
        protected InputDialogFragment newFragment() {
            InputDialogFragment fragment = new InputDialogFragment();
            fragment.hint = hint;
            fragment.inputText = inputText;
            fragment.multiLine = multiLine;
            fragment.inputType = inputType;
            fragment.maxLength = maxLength;
            return fragment;
        }
    }
}
