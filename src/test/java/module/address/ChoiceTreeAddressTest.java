/*
 * Drives the address picker's three lists (province, city, district) through clicks and back
 * steps, and checks the result it returns. Picking a province shows the city list, picking a city
 * fills the district list, and both the back key and the title back button return one level.
 * Picking a district ends the pick: the screen finishes and returns the chosen names and code as
 * extras.
 */
package module.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import module.address.activity.ChoiceTreeAddressAcivity;

/** Province, city and district from the tree_address.txt asset. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTreeAddressTest {

    @Test
    public void pickingDistrictAnswersNamesAndCode() {
        Activity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ChoiceTreeAddressAcivity.class));
        ListView provinces = screen.findViewById(R.id.choice_province_list);
        // The province adapter may not be set right after launch, so the test waits for it before
        // counting the three entries.
        assertTrue(AppHost.await(() -> provinces.getAdapter() != null));
        assertEquals(3, provinces.getAdapter().getCount());
        // Position 2 is the third province; picking it makes the city list visible with that
        // province's two cities.
        shadowOf(provinces).performItemClick(2);
        ListView cities = screen.findViewById(R.id.choice_city_list);
        assertEquals(View.VISIBLE, cities.getVisibility());
        assertEquals(2, cities.getAdapter().getCount());

        // back steps up one level, and down again
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, provinces.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
        shadowOf(provinces).performItemClick(2);
        // The second city fills the district list, whose items are maps with the label under the
        // key "itemtxt".
        shadowOf(cities).performItemClick(1);
        ListView towns = screen.findViewById(R.id.choice_town_list);
        assertEquals("福田区", ((java.util.Map<?, ?>) towns.getAdapter().getItem(0)).get("itemtxt"));
        // The title back button steps up one level just as the back key does, so the city list is
        // shown again.
        screen.findViewById(R.id.top_title_back).performClick();
        assertEquals(View.VISIBLE, cities.getVisibility());
        shadowOf(cities).performItemClick(1);
        // Choosing the second district completes the pick and finishes the screen.
        shadowOf(towns).performItemClick(1);

        assertTrue(screen.isFinishing());
        // The screen reports result code 0x22, not RESULT_OK.
        assertEquals(0x22, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // show_str joins the three names with no separator, while post_str joins them with slashes
        // and adds the district code after a colon.
        assertEquals("广东省深圳市南山区", result.getStringExtra("show_str"));
        assertEquals("广东省/深圳市/南山区:440305", result.getStringExtra("post_str"));
    }
}
