/*
 * Robolectric tests of the registration form. fill types a form given as one space-separated
 * string, then a click on submit leads to one of two outcomes. Either a local check shows a dialog
 * and no request starts, or a request reaches a local WashboardStubServer and its answer finishes
 * the activity with a result or shows a dialog. submitAndWait treats the progress bar as the
 * request's sign: visible when the request starts, gone when an answer arrives. Other tests cover
 * the country spinner, US number formatting, the terms and privacy links, and a failure that
 * arrives after the screen is destroyed.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;

import stubserver.WashboardStubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationV2ActivityTest {
    /**
     * FORM holds email, password, confirmation and "yes" for the terms box. Its trailing space
     * lets a phone be appended, and FORM alone leaves the legacy phone empty.
     */
    private static final String ASSET = "file:///android_asset/", FORM = "new@example.com secret1 secret1 yes ";
    private WashboardStubServer server;

    @Before
    public void setUp() throws Exception {
        File data = File.createTempFile("washboard", ".json");
        data.deleteOnExit();
        Files.writeString(data.toPath(), "{\"users\":[{\"email\":\"taken@example.com\",\"phone\":\"5550001111\"}]}");
        server = WashboardStubServer.start(0, data);
        AppConfig.WASHBOARD_URL = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // The statics are reset to fixed values rather than to saved ones, and
        // LAUNDRY_PORTAL_VERSION goes back to "" after the test that sets it.
        AppConfig.WASHBOARD_URL = "";
        AppConfig.LAUNDRY_PORTAL_VERSION = "";
        AppConfig.CURRENT_LANGUAGE = "en";
    }

    @Test
    public void validFormIsValidatedAndReturnsPhoneAndData() throws Exception {
        RegistrationV2Activity a = open();
        fill(a, FORM + "5551234567");
        submitAndWait(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The phone extra is the country code and the digits joined by "-". In the data map,
        // country_code and language are both "1" for this default English form.
        assertEquals("1-5551234567", result.getStringExtra("phone"));
        Map<?, ?> sent = (Map<?, ?>) result.getSerializableExtra("register_data");
        assertEquals("new@example.com secret1 5551234567 1 1", sent.get("email") + " " + sent.get("password") + " "
                + sent.get("phone") + " " + sent.get("country_code") + " " + sent.get("language"));
    }

    @Test
    public void eachSubmitRuleShowsItsDialogAndSendsNothing() {
        RegistrationV2Activity a = open();
        int fail = R.string.regist_unsuccess;
        // Each case breaks exactly one rule: an email without a dotted domain, a mismatched
        // confirmation, a five-character password, a nine-digit phone, an unchecked terms box, and
        // an empty phone.
        refused(a, "new@example secret1 secret1 yes 5551234567", fail, R.string.email_not_valid);
        refused(a, "new@example.com secret1 secret2 yes 5551234567", fail, R.string.password_not_match);
        refused(a, "new@example.com abcde abcde yes 5551234567", R.string.password_between_6_16, R.string.re_enter_password);
        refused(a, FORM + "555123456", fail, R.string.number_10_digits);
        // A title id of 0 means the dialog has no title, and refused compares it as "".
        refused(a, "new@example.com secret1 secret1 no 5551234567", 0, R.string.agree_terms);
        refused(a, FORM, fail, R.string.enter_mobile_number);
    }

    @Test
    public void countrySpinnerFillsCodeAndUsNumberFormatsWhileTyped() throws Exception {
        // The version is set before the screen is created. With it, the phone is taken from the
        // formatted reg_phone field, while fill leaves the legacy reg_phone2 empty.
        AppConfig.LAUNDRY_PORTAL_VERSION = "2.3.80";
        RegistrationV2Activity a = open();
        AdapterView<?> spinner = a.findViewById(R.id.sp_area);
        // The spinner lists 224 countries, and United States is at index 213.
        assertEquals(224, spinner.getCount());
        assertEquals("United States", spinner.getItemAtPosition(213));
        spinner.setSelection(213);
        // Idling runs the selection callback posted to the main looper, which fills in the "+1"
        // code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+1", ((TextView) a.findViewById(R.id.text_countryCode)).getText().toString());

        EditText phone = a.findViewById(R.id.reg_phone); // typed as by a keyboard
        // Committing characters one at a time through an InputConnection goes through the same
        // path as a keyboard, so the formatter runs on each key. The "x" is dropped and the ten
        // digits are grouped as (555) 123-4567.
        InputConnection keyboard = phone.onCreateInputConnection(new EditorInfo());
        for (char c : "5551x234567".toCharArray()) keyboard.commitText(String.valueOf(c), 1);
        assertEquals("(555) 123-4567", phone.getText().toString());

        fill(a, FORM);
        submitAndWait(a);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("1-5551234567", result.getStringExtra("phone"));
        assertEquals("US", ((Map<?, ?>) result.getSerializableExtra("register_data")).get("country"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndFailureShowsServerErrorDialog() throws Exception {
        RegistrationV2Activity a = open();
        fill(a, "taken@example.com secret1 secret1 yes 5551234567");
        submitAndWait(a);
        // A refusal from the server shows the server's message under an empty title.
        assertDialog("", "The email has already been taken.");
        server.stop();
        // The stopped server makes the next submit fail to connect. The field is set to null so
        // that tearDown does not stop the server a second time.
        server = null;
        submitAndWait(a);
        assertDialog(a.getString(R.string.err_title_server_new), a.getString(R.string.err_msg_try_again_new));
        // After a failure the form stays open so the user can try again.
        assertFalse(a.isFinishing());
    }

    @Test
    public void failureArrivingAfterTheScreenClosedShowsNothing() throws Exception {
        // buildActivity keeps a controller so the test can destroy the activity while its request
        // is still pending.
        ActivityController<RegistrationV2Activity> c = Robolectric.buildActivity(RegistrationV2Activity.class).setup();
        // A loopback ServerSocket with a backlog of 1 accepts the connection but never answers,
        // which holds the request open.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AppConfig.WASHBOARD_URL = "http://127.0.0.1:" + silent.getLocalPort();
        fill(c.get(), FORM + "5551234567");
        c.get().findViewById(R.id.tv_submit).performClick();
        // accept blocks until the submitted request has connected.
        Socket request = silent.accept(); // the request is out, unanswered
        c.pause().stop().destroy();
        silent.close();
        // Closing the accepted socket drops the connection, so the call fails only after the
        // activity is destroyed.
        request.close(); // only now does it fail
        // Waits up to 500 × 20 ms (10 s) for the failure callback to be posted to the main looper,
        // that is, until the looper stops being idle. The following idle then runs it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity must ignore the late failure rather than show a dialog on a destroyed
        // screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPageOrTheOfflineDialog() throws Exception {
        RegistrationV2Activity a = open();
        assertEquals(ASSET + "cleanpay_terms_and_conditions_english.html", openLink(a, "Terms and Conditions"));
        assertEquals(ASSET + "cleanpay_privacy_policy_english.html", openLink(a, "Privacy Policy"));

        // A null active network makes the link show the refill dialog instead of the page.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        span(a, "Terms and Conditions").onClick(a.findViewById(R.id.tv_note2));
        assertDialog(a.getString(R.string.err_refill_title), a.getString(R.string.err_refill_msg));
    }

    @Test
    public void frenchAndSpanishFormsLinkTheirTranslatedWords() throws Exception {
        // The language is saved before each screen is opened, and the links must sit on the
        // translated words.
        ConfigManager.saveCurrentLanguage("fr");
        RegistrationV2Activity fr = open();
        assertEquals(ASSET + "cleanpay_terms_and_conditions_french.html", openLink(fr, "Conditions d'utilisation"));
        assertEquals(ASSET + "cleanpay_privacy_policy_french.html", openLink(fr, "Politique de confidentialité"));

        ConfigManager.saveCurrentLanguage("es");
        RegistrationV2Activity es = open();
        // For Spanish only the presence of the two links is checked; span throws if either one is
        // missing.
        span(es, "Condiciones de Servicio");
        span(es, "Política de Privacidad");
    }

    private static RegistrationV2Activity open() {
        return Robolectric.setupActivity(RegistrationV2Activity.class);
    }

    /** form: "email password confirmation yes|no [legacy phone]" */
    private static void fill(Activity a, String form) {
        // The extra " " and the -1 limit keep trailing empty fields. For example, FORM + " "
        // splits into six parts with f[4] equal to "", and FORM plus a phone puts the phone in
        // f[4].
        String[] f = (form + " ").split(" ", -1);
        ((EditText) a.findViewById(R.id.reg_email)).setText(f[0]);
        ((EditText) a.findViewById(R.id.reg_pwrd)).setText(f[1]);
        ((EditText) a.findViewById(R.id.reg_pwrd_confirm)).setText(f[2]);
        ((CheckBox) a.findViewById(R.id.cb_note2)).setChecked(f[3].equals("yes"));
        ((EditText) a.findViewById(R.id.reg_phone2)).setText(f[4]);
    }

    private static void refused(Activity a, String form, int title, int message) {
        fill(a, form);
        a.findViewById(R.id.tv_submit).performClick();
        assertDialog(title == 0 ? "" : a.getString(title), a.getString(message));
        // Progress staying GONE shows that validation stopped the submit before any request
        // started.
        assertEquals(View.GONE, a.findViewById(R.id.reg_progress).getVisibility()); // nothing sent
        // This dialog is closed before the next case fills the form.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Submits, then waits (10 s at most) for the answer that turns the progress bar off. */
    private static void submitAndWait(Activity a) throws InterruptedException {
        View progress = a.findViewById(R.id.reg_progress);
        a.findViewById(R.id.tv_submit).performClick();
        // Progress being visible right after the click shows that a request was sent.
        assertEquals(View.VISIBLE, progress.getVisibility());
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    private static void assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Title and message are joined with "|" so one assertion covers both.
        assertEquals(title + "|" + message, shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage());
    }

    /** The link on exactly these words. */
    private static ClickableSpan span(Activity a, String words) {
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.tv_note2)).getText();
        for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Only a span covering exactly these characters counts, not one that merely contains
            // them.
            if (text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString().equals(words)) return s;
        }
        throw new AssertionError("no link on " + words);
    }

    /** Clicks a link: its dialog shows a page (a bundled one must exist). */
    private static String openLink(Activity a, String words) throws Exception {
        span(a, words).onClick(a.findViewById(R.id.tv_note2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's WebView has the id mv, and the shadow reports the last URL it loaded.
        String url = shadowOf((WebView) dialog.findViewById(R.id.mv)).getLastLoadedUrl();
        // For a bundled page, the named asset is opened and closed; open throws if the file is
        // missing, which fails the test.
        if (url.startsWith(ASSET)) a.getAssets().open(url.substring(ASSET.length())).close();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return url;
    }
}
