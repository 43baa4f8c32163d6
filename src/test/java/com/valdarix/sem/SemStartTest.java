package com.valdarix.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** SEM's splash, its fail screen and the product page's preselection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SemStartTest {
    private Phone phone;

    @Before
    public void freshStart() {
        phone = newProcess();
    }

    /** The product page preselects once per process (static); each test starts as a new process. */
    static Phone newProcess() {
        ProductListAdapter.firstTime = true;
        Arrays.fill(ProductListAdapter.checked, false);
        return new Phone();
    }

    /** The product rows whose SELECTED mark shows. */
    static List<Integer> marked(Activity page) {
        ListView list = page.findViewById(R.id.product_list);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.circle_selected).getVisibility() == View.VISIBLE)
                rows.add(list.getFirstVisiblePosition() + i);
        return rows;
    }

    // The splash, also with no paired supported device; the launches share one process, as a
    // relaunch after the speaker disconnects does.
    @Test
    public void splashPassesOnOnlyWithAConnectedSupportedSpeaker() {
        phone.pair(List.of("SDIG_X-3808"), List.of("SDIG_X-3808"));
        Activity page = phone.launch(SplashScreenActivity.class);
        assertTrue(page instanceof ProductPageActivity);
        assertEquals(List.of(1), marked(page)); // SPLASH

        phone.pair(List.of("SDIG_X-3808"), List.of());
        assertTrue(phone.launch(SplashScreenActivity.class) instanceof SplashFailActivity);

        phone.pair(List.of("JBL Flip"), List.of("JBL Flip"));
        assertTrue(phone.launch(SplashScreenActivity.class) instanceof SplashFailActivity);
        assertEquals("No supported device", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    // The fail screen: the user connects the speaker in Bluetooth settings, comes back and tries again.
    @Test
    public void failScreenOpensBluetoothSettingsAndRetries() {
        phone.pair(List.of("SDIG_X-3808"), List.of());
        phone.launch(SplashScreenActivity.class);
        phone.tap("fail_middle");
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, phone.outside.getAction());

        phone.pair(List.of("SDIG_X-3808"), List.of("SDIG_X-3808"));
        phone.back();
        phone.tap("fail_bottom");
        phone.waitUntil(5000, () -> phone.top() instanceof ProductPageActivity);
        assertTrue(phone.top() instanceof ProductPageActivity);
    }

    // Rule: supported names match in any case; a connected one is kept uppercased, with its part
    // after the underscore; unsupported or disconnected names are not.
    @Test
    public void splashKeepsConnectedSupportedNamesAndTheirModel() {
        phone.pair(List.of("sdig_x-3808", "MOCREO CLIPR", "JBL_Flip", "CARKIT_TW"),
                List.of("sdig_x-3808", "MOCREO CLIPR", "JBL_Flip"));
        phone.launch(SplashScreenActivity.class);
        assertEquals(Set.of("SDIG_X-3808", "X-3808", "MOCREO CLIPR"), SplashScreenActivity.connectedDevices.keySet());
    }

    // Rule: the model without its dash also matches; only the first matching row is preselected,
    // and only on the process's first product page, so the user's own choice stays.
    @Test
    public void preselectsTheFirstConnectedProductOnce() {
        phone.pair(List.of("SDIG_X-2808", "SDIG_X3808"), List.of("SDIG_X-2808", "SDIG_X3808"));
        assertEquals(List.of(1), marked(phone.launch(SplashScreenActivity.class))); // SPLASH, not SUBMARINE

        phone.tap("SELECT"); // the last row's, NEO PRO
        assertEquals(List.of(9), marked(phone.top()));
        assertEquals(List.of(9), marked(phone.launch(SplashScreenActivity.class)));
    }
}
