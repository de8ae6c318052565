/*
 * Robolectric tests of MainActivity's subscription flow against a MockWebServer: the phone popup's
 * checks, the PIN popup, the three calls for each kind of number, error answers, start-up status
 * checks of a saved row, the database upgrade and OkHTTPClient's form posts. Each test queues JSON
 * answers in the order the app will call, then reads each recorded request's path and body back in
 * that order. Answers arrive asynchronously, so the tests wait for the popup, alert or toast they
 * expect.
 */
package com.pelverio.gymworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The carrier billing server's answers are given here by a MockWebServer that the app's
 * gymworkout.api_url and gymworkout.sub_url settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Start of the alert shown when a saved subscriber is not registered; it is matched by prefix.
     */
    private static final String UNSUBSCRIBED = "You are unsubscribed our service. please subscribe again..";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server.start();
        // System properties are JVM-wide, so each test's new server replaces the previous one's
        // address.
        System.setProperty("gymworkout.api_url", server.url("/").toString());
        System.setProperty("gymworkout.sub_url", server.url("/api-v2.php").toString());
        // uSub and uRef are static, so values left by an earlier test could otherwise satisfy a
        // later wait at once.
        MainActivity.uSub = null;
        MainActivity.uRef = null;
    }

    @After
    public void stopTheServer() throws Exception {
        server.shutdown();
    }

    private void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types into a popup's field and taps its submit button. */
    private static EditText submit(Dialog popup, String text) {
        // The field is returned so the caller can read the error set on it.
        EditText field = popup.findViewById(R.id.edtEmail);
        field.setText(text);
        popup.findViewById(R.id.tvSubmit).performClick();
        return field;
    }

    /** Waits for an alert whose message starts with the text: the progress dialog has a message too. */
    private static Dialog waitForAlert(String start) {
        Ui.waitUntil(() -> {
            TextView message = Ui.dialog().findViewById(android.R.id.message);
            // A dialog without a message view, such as a popup, gives null here and keeps the wait
            // going.
            return message != null && message.getText().toString().startsWith(start);
        });
        return Ui.dialog();
    }

    private static void waitForToast(String text) {
        Ui.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private RecordedRequest request(String path) throws InterruptedException {
        // takeRequest returns requests in arrival order, so request calls must follow the order
        // the app made them.
        RecordedRequest request = server.takeRequest();
        assertEquals(path, request.getPath());
        return request;
    }

    /** Subscribes the number through the popups and checks the three calls and the saved row. */
    private void subscribe(String phone, String tel, String pinPath, String verifyPath, String statusPath)
            throws Exception {
        // Answers in call order: the PIN request returns ref-1, verify returns sub-1, and status
        // returns UNREGISTERED.
        answer("{\"statusCode\":\"S1000\",\"statusDetail\":\"Success\",\"referenceNo\":\"ref-1\"}");
        answer("{\"statusCode\":\"S1000\",\"statusDetail\":\"Success\",\"subscriberId\":\"sub-1\"}");
        answer("{\"statusCode\":\"S1000\",\"statusDetail\":\"Success\",\"subscriptionStatus\":\"UNREGISTERED\"}");
        start();
        submit(Ui.dialog(), phone);
        Dialog pin = Ui.dialog();
        assertEquals("{\r\n\"subscriberId\":\"" + tel + "\"}", request(pinPath).getBody().readUtf8());
        // uRef is set only once the first answer is handled, so the PIN is not submitted before
        // then.
        Ui.waitUntil(() -> "ref-1".equals(MainActivity.uRef));

        // A five-digit PIN fails on the field alone; the next request recorded is still the verify
        // call.
        assertEquals("Please enter the 6-digit PIN", submit(pin, "12345").getError().toString());
        submit(pin, "123456");
        waitForToast("Successful Register");
        // Verify sends the PIN with ref-1, then status sends sub-1 under the key subscribId as
        // spelled.
        assertEquals("{\r\n\"otp\":\"123456\",\"referenceNo\":\"ref-1\"}", request(verifyPath).getBody().readUtf8());
        assertEquals("{\r\n\"subscribId\":\"sub-1\"}", request(statusPath).getBody().readUtf8());
        // A successful flow leaves a row whose columns 1 and 2 hold the tel: number and the
        // subscriber id.
        Cursor row = MainActivity.myDb.getAllData();
        assertTrue(row.moveToFirst());
        assertEquals(tel, row.getString(1));
        assertEquals("sub-1", row.getString(2));
    }

    @Test
    public void subscribesADialogNumberAfterCheckingIt() throws Exception {
        start();
        Dialog phone = Ui.dialog();
        // Empty, non-digit, nine-digit and eleven-digit input each get a field error, and none of
        // them reaches the server.
        assertEquals("Please enter your mobile number", submit(phone, "").getError().toString());
        for (String wrong : new String[]{"abcdefghij", "077123456", "07712345678"}) {
            assertEquals(wrong, "Please enter a valid 10-digit mobile number", submit(phone, wrong).getError().toString());
        }
        assertEquals(0, server.getRequestCount());

        subscribe("0771234567", "tel:94771234567", "/subscribe", "/verify", "/status");
    }

    @Test
    public void subscribesAMobitelNumberThroughItsOwnCalls() throws Exception {
        // A 071 number uses the /mobi, /mobiverify and /mobistatus calls instead.
        subscribe("0711234567", "tel:94711234567", "/mobi", "/mobiverify", "/mobistatus");
    }

    @Test
    public void aWrongPinRetryARegisteredUserAnotherCodeAndNoServer() throws Exception {
        answer("{\"statusCode\":\"S1000\",\"statusDetail\":\"Success\",\"referenceNo\":\"ref-1\"}");
        // An invalid-PIN answer shows its statusDetail as a toast and a new popup whose Retry
        // reopens the phone popup.
        answer("{\"statusCode\":\"E1850\",\"statusDetail\":\"Invalid PIN\"}");
        start();
        submit(Ui.dialog(), "0771234567");
        Dialog pin = Ui.dialog();
        Ui.waitUntil(() -> "ref-1".equals(MainActivity.uRef));
        submit(pin, "111111");
        waitForToast("Invalid PIN");
        Dialog again = Ui.dialog();
        assertNotSame(pin, again);
        again.findViewById(R.id.btnreTry).performClick();
        Dialog phone = Ui.dialog();
        assertNull("the phone popup has no Retry", phone.findViewById(R.id.btnreTry));

        answer("{\"statusCode\":\"S1000\",\"statusDetail\":\"Success\",\"referenceNo\":\"ref-2\"}");
        answer("{\"statusCode\":\"E1351\",\"statusDetail\":\"Already registered\"}");
        submit(phone, "0771234567");
        pin = Ui.dialog();
        Ui.waitUntil(() -> "ref-2".equals(MainActivity.uRef));
        submit(pin, "222222");
        waitForAlert("User Already Registered");

        // An error on the PIN request shows its statusDetail in an alert.
        answer("{\"statusCode\":\"E1302\",\"statusDetail\":\"Subscriber not allowed\"}");
        start();
        submit(Ui.dialog(), "0771234567");
        waitForAlert("Subscriber not allowed");

        // With the server down, the call fails and the generic error toast appears.
        server.shutdown();
        start();
        submit(Ui.dialog(), "0771234567");
        waitForToast("Error..!! Please try again..");
    }

    @Test
    public void startUpCheckOfADialogNumber() throws Exception {
        // A saved row makes start-up post a status check with its subscriber id; REGISTERED sets
        // uSub to SUB.
        new dbHelper(RuntimeEnvironment.getApplication()).insertData("tel:94771234567", "sub-1");
        answer("{\"statusCode\":\"S1000\",\"statusDetail\":\"Success\",\"subscriptionStatus\":\"REGISTERED\"}");
        start();
        Ui.waitUntil(() -> "SUB".equals(MainActivity.uSub));
        assertEquals("{\r\n\"subscribId\":\"sub-1\"}", request("/status").getBody().readUtf8());

        answer("{\"statusCode\":\"E1302\",\"statusDetail\":\"Subscriber not allowed\"}");
        start();
        waitForToast("Subscriber not allowed");
    }

    @Test
    public void startUpCheckOfAMobitelNumber() throws Exception {
        // This saved number checks through /mobistatus; UNREGISTERED brings the unsubscribed
        // alert, whose positive button reopens the phone popup.
        new dbHelper(RuntimeEnvironment.getApplication()).insertData("tel:94701234567", "sub-2");
        answer("{\"statusCode\":\"S1000\",\"statusDetail\":\"Success\",\"subscriptionStatus\":\"UNREGISTERED\"}");
        start();
        Dialog prompt = waitForAlert(UNSUBSCRIBED);
        assertEquals("{\r\n\"subscribId\":\"sub-2\"}", request("/mobistatus").getBody().readUtf8());
        Ui.button(prompt, DialogInterface.BUTTON_POSITIVE);
        assertTrue("the phone popup reopens", Ui.dialog().findViewById(R.id.edtEmail) != null);

        // E1325 also brings a new unsubscribed alert and leaves uSub null.
        answer("{\"statusCode\":\"E1325\",\"statusDetail\":\"Not subscribed\"}");
        start();
        assertNotSame(prompt, waitForAlert(UNSUBSCRIBED));
        assertNull(MainActivity.uSub);
    }

    @Test
    public void aSchemaUpgradeKeepsTheTableForLaterSubscriptions() {
        dbHelper db = new dbHelper(RuntimeEnvironment.getApplication());
        // After onUpgrade from 1 to 2, one insert and a count of one show the table is there.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.insertData("tel:94771234567", "sub-1"));
        assertEquals(1, db.getAllData().getCount());
    }

    @Test
    public void paymentsAndEmailChecksPostTheirFormFields() throws Exception {
        answer("saved");
        answer("exists");
        OkHTTPClient client = new OkHTTPClient();
        assertEquals("saved", client.SavePayment("tel:94771234567", "a@b.example", "sub-1"));
        assertEquals("exists", client.checkEmailAlredyExist("a@b.example"));
        String payment = request("/api-v2.php").getBody().readUtf8();
        // The payment post is multipart form data. Each part's Content-Length is its value's byte
        // count, such as 15 for the tel: number.
        for (String field : new String[]{"email\"\r\nContent-Length: 11\r\n\r\na@b.example",
                "tel\"\r\nContent-Length: 15\r\n\r\ntel:94771234567", "subID\"\r\nContent-Length: 5\r\n\r\nsub-1"}) {
            assertTrue(payment, payment.contains("name=\"" + field));
        }
        // The email check posts a single get_email field to the same path.
        assertTrue(request("/api-v2.php").getBody().readUtf8().contains("name=\"get_email\"\r\nContent-Length: 11\r\n\r\na@b.example"));
    }
}
