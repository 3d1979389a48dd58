package com.evvenix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {
    /** The fragment's root view, set by subclasses in onCreateView. */
    protected View mView;

    /** Hands new arguments to a fragment already shown (e.g. the next hero), then lets it reload. */
    public void updateArguments(Bundle bundle) {
        if (getArguments() != null && bundle != null) {
            getArguments().putAll(bundle);
        }
        restoreState(bundle);
    }

    /** Reloads from the given arguments; fragments that can reload in place override it. */
    public void restoreState(Bundle bundle) {
    }

    /** Repaints after a day/night change; fragments override it. */
    public void onThemeChange() {
    }
}
