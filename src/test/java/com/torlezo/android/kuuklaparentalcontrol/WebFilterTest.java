package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebFilterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void blacklistedSitesAreStoppedAndOthersLoad() {
        assertEquals("blocked.example/page", ActivityWebFiltering.shortenWebAddress("https://www.blocked.example/page"));

        ActivityWebFiltering filtering = Robolectric.buildActivity(ActivityWebFiltering.class).setup().get();
        EditText site = (EditText) filtering.findViewById(R.id.editWebSite);
        // The trailing slash is not kept: this entry is stored as blocked.example.
        site.setText("https://www.blocked.example/");
        filtering.findViewById(R.id.btn_add_site).performClick();
        site.setText("www.other.example");
        filtering.findViewById(R.id.btn_add_site).performClick();
        site.setText("127.0.0.1");
        filtering.findViewById(R.id.btn_add_site).performClick();
        ListView list = (ListView) filtering.findViewById(R.id.webFilterList);
        assertEquals(3, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.chkSite)).performClick();
        filtering.findViewById(R.id.btn_remove_sites).performClick();
        ((Switch) filtering.findViewById(R.id.switchWebFilter)).setChecked(true);
        // Save stores the list and the switch state together.
        filtering.findViewById(R.id.btn_save_sites).performClick();
        assertEquals(List.of("blocked.example", "127.0.0.1"), PrefStore.getWebFilterBlacklist(app));
        assertTrue(PrefStore.isWebFilterEnabled(app));

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.webView);
        ((EditText) browser.findViewById(R.id.urlText)).setText("allowed.example");
        Finger.tap(browser.findViewById(R.id.goButton));
        assertEquals("http://allowed.example", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling onPageStarted directly plays a navigation to that URL; a blocked one shows the
        // request_url_in_blacklist toast.
        client.onPageStarted(web, "http://blocked.example", null);
        assertEquals(app.getString(R.string.request_url_in_blacklist), ShadowToast.getTextOfLatestToast());
        // Counting toasts lets the next steps tell whether a new one appeared.
        int toasts = ShadowToast.shownToastCount();
        client.onPageStarted(web, "https://www.allowed.example/", null);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // a blacklisted address is found behind the host name, also when the path has dots
        client.onPageStarted(web, "http://localhost/docs/v1.2.html", null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
