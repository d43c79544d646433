/*
 * Opens the QR share panel over the tools screen with a title and link parsed from JSON. It checks
 * that the panel shows the title and a drawn code image, then taps the save action. It expects the
 * save-failure toast and a closed panel, since the test environment has no album to save into.
 */
package module.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import module.home.entiy.SHARE_INFO;
import module.wsTools.activity.WsToolsActivity;

/** The QR share panel: the link drawn as a QR code, shared as an image or saved to the album. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void qrPanelDrawsTheLinkAndASaveWithoutAnAlbumSaysSo() {
        // Any launched activity can host the panel; the list view found in it is the anchor passed
        // to showQRShare.
        Activity host = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WsToolsActivity.class));
        SHARE_INFO info = new Gson().fromJson("{\"title\":\"扫码领K豆\",\"url\":\"http://127.0.0.1:9/invite?u=11\"}", SHARE_INFO.class);
        ShareUtils.showQRShare(host, host.findViewById(R.id.listView), info);
        // The panel is read back from the shadow application, so it must be the latest popup
        // shown.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        assertEquals("扫码领K豆", ((TextView) panel.getContentView().findViewById(R.id.qr_share_tv)).getText().toString());
        assertNotNull(((ImageView) panel.getContentView().findViewById(R.id.qcode_img)).getDrawable());
        AbsListView items = (AbsListView) panel.getContentView().findViewById(R.id.gvShare);
        // Save is taken to be the last item of the share grid; if the grid's order changed, this
        // tap would hit another item.
        int save = items.getAdapter().getCount() - 1;
        items.performItemClick(null, save, save);
        // Settling lets the click's posted work run before the toast and the panel are checked.
        AppHost.settle(50);
        assertEquals("保存失败，请尝试分享出去再保存", ShadowToast.getTextOfLatestToast());
        assertTrue(!panel.isShowing());
    }
}
