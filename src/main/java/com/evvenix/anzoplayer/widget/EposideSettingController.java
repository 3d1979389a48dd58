package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvenix.anzoplayer.R;

/**
 * Quality popup: the quality to play now and the default one, each sd, hd or shd. Qualities
 * without an address (isValids false, in the order sd, hd, shd) can't be picked.
 */
public class EposideSettingController extends APopupController {

    public interface IPictureQulityListener {
        void onSubmit(String tCurrentQuality, String tDefaultQuality, int isUseCache);
    }

    private static final String[] QUALITIES = {"sd", "hd", "shd"};

    private final boolean[] mValids;
    private RadioButton[] mCurrentButtons;
    private RadioButton[] mDefaultButtons;
    private RadioGroup mCurrentGroup;
    private RadioGroup mDefaultGroup;
    private IPictureQulityListener mListener;

    public EposideSettingController(Context context, boolean[] isValids) {
        super(context);
        mValids = isValids;
        for (int i = 0; i < QUALITIES.length; i++) {
            mCurrentButtons[i].setEnabled(mValids[i]);
        }
    }

    @Override
    public void initController() {
        mLayoutName = "mediacontroller_setting";
    }

    @Override
    public void initControllerView(View v) {
        mCurrentGroup = (RadioGroup) v.findViewById(R.id.setting_current_quality);
        mDefaultGroup = (RadioGroup) v.findViewById(R.id.setting_default_quality);
        mCurrentButtons = new RadioButton[]{(RadioButton) v.findViewById(R.id.setting_current_sd),
                (RadioButton) v.findViewById(R.id.setting_current_hd), (RadioButton) v.findViewById(R.id.setting_current_shd)};
        mDefaultButtons = new RadioButton[]{(RadioButton) v.findViewById(R.id.setting_default_sd),
                (RadioButton) v.findViewById(R.id.setting_default_hd), (RadioButton) v.findViewById(R.id.setting_default_shd)};
        v.findViewById(R.id.setting_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSubmit(checked(mCurrentButtons), checked(mDefaultButtons), 0);
                }
                hide();
            }
        });
    }

    private String checked(RadioButton[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isChecked()) {
                return QUALITIES[i];
            }
        }
        return null;
    }

    private void check(RadioGroup group, RadioButton[] buttons, String quality) {
        for (int i = 0; i < QUALITIES.length; i++) {
            if (QUALITIES[i].equals(quality)) {
                group.check(buttons[i].getId());
            }
        }
    }

    public void setPictureQulityListener(IPictureQulityListener listener) {
        mListener = listener;
    }

    public void show(String currentQuality, String defaultQuality) {
        check(mCurrentGroup, mCurrentButtons, currentQuality);
        check(mDefaultGroup, mDefaultButtons, defaultQuality);
        show();
    }
}
