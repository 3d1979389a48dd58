package com.evvenix.dota2.ui;

import static com.evvenix.corelib.Steps.find;
import static com.evvenix.dota2.ui.GuideTestSupport.idle;
import static com.evvenix.dota2.ui.GuideTestSupport.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.evvenix.dota2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeroSearchActivityTest {

    @Before
    public void setUp() {
        GuideTestSupport.setUp();
    }

    @Test
    public void findsHeroesByNickname() {
        HeroSearchActivity activity = Robolectric.buildActivity(HeroSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_input)).setText("冰女");
        activity.findViewById(R.id.search_do).performClick();
        idle();
        assertEquals(asList("水晶室女"), names((GridView) activity.findViewById(R.id.gridview)));
    }

    /** Dictation arrives in segments; the field ends with the whole utterance, searched and kept in the history. */
    @Test
    public void voiceSearchEndsWithTheWholeUtterance() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HeroSearchActivity.class).putExtra("search_by_voice", true);
        HeroSearchActivity activity = Robolectric.buildActivity(HeroSearchActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        find(dialog.getWindow().getDecorView(), EditText.class).setText("卓尔 游侠");
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("卓尔游侠", ((EditText) activity.findViewById(R.id.search_input)).getText().toString());
        assertEquals(asList("卓尔游侠"), names((GridView) activity.findViewById(R.id.gridview)));
        SharedPreferences history = app.getSharedPreferences("historySearchKey", Context.MODE_PRIVATE);
        assertEquals("卓尔游侠", history.getString("key1", ""));
    }
}
