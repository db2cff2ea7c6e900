/*
 * Builds WelcomeActivity with Robolectric and checks its splash image. It then advances the main
 * looper past the fade to reach the consent dialog and clicks each ClickableSpan in the privacy
 * text. For each link it checks which BaseWebViewActivity URL is started, based on the link's
 * visible title.
 */
package com.meldabex.cphr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.common.BaseWebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher starts, shows its splash and, on a first run, the privacy dialog with its two
 * links (service agreement and privacy policy), each opening its web page.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstRunShowsSplashAndPrivacyDialogWithTwoLinks() {
        // setup() runs create, start and resume, so the splash views exist at once.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();

        // the splash
        View splash = activity.findViewById(R.id.splash_root);
        assertNotNull(splash);
        ImageView image = (ImageView) activity.findViewById(R.id.splash_image_view);
        assertNotNull(image.getDrawable());

        // the 200 ms fade ends, then the consent dialog opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the latest dialog is checked; the idle above must have let it open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("privacy dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("同意", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("暂不使用", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // The privacy text sits in the dialog's own view, and its text is a Spanned with exactly
        // two clickable spans.
        TextView text = (TextView) dialog.findViewById(R.id.privacy_text);
        String shown = text.getText().toString();
        assertTrue(shown.contains("《服务协议》") && shown.contains("《隐私政策》"));
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // each link opens its page in the web view
        for (ClickableSpan link : links) {
            // The text under the span tells which link it is, and so which page to expect.
            String title = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            link.onClick(text);
            // Each call removes the intent it returns, so every loop pass sees only its own link's
            // start.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
            String url = started.getStringExtra("url");
            if (title.equals("《隐私政策》"))
                assertTrue(url, url.endsWith("privacy.html"));
            else
                assertTrue(url, url.endsWith("users.html"));
        }
    }
}
