/*
 * Drives the order and login screens under Robolectric against a MockWebServer on port 8089, where
 * their posts land. Each test queues a canned reply, taps a button, waits until the screen's
 * progress dialog closes, then checks the recorded request, the latest toast and whether the
 * screen is finishing.
 */
package com.rs.bsx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.yun.beng.carsheb.R;

import java.net.URLDecoder;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh server with an empty queue
     * and request count.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start(8089);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds {"status":N,"message":"回复N"}, so the toast text shows which reply the screen handled.
     */
    private static MockResponse tip(int status) {
        return new MockResponse().setBody("{\"status\":" + status + ",\"message\":\"回复" + status + "\"}");
    }

    /** Taps the button, answers its post with the reply and waits for the screen to take it. */
    private void tap(BaseActivity activity, int button, MockResponse reply) throws Exception {
        // Queued before the click, because the post goes out asynchronously and the server answers
        // requests in queue order.
        server.enqueue(reply);
        activity.findViewById(button).performClick();
        // Waits at most 100 × 50 ms, about 5 s. The reply's callback is posted to the main looper,
        // which runs only when idled here; the loop ends once a callback dismisses the dialog, and
        // is skipped if no dialog was shown.
        for (int i = 0; i < 100 && activity.myDialog != null && activity.myDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void type(BaseActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void memberBooksPump() throws Exception {
        YuyueOrderActivity order = Robolectric.buildActivity(YuyueOrderActivity.class).setup().get();
        // Saving a name first makes the order screen treat the user as logged in; the same name
        // must come back as nickname.
        order.member().edit().putString("name", "13800000000").commit();
        type(order, R.id.s_name, "张三");
        type(order, R.id.s_tel, "13900000000");
        type(order, R.id.s_address, "长沙");
        type(order, R.id.s_size, "30");
        type(order, R.id.s_remark, "9am");
        ((Spinner) order.findViewById(R.id.s_type)).setSelection(1);
        // Idling lets the spinner's selection take effect before the submit reads it; index 1 is
        // expected to post stype=潜水泵.
        shadowOf(Looper.getMainLooper()).idle();

        // A status 0 reply only shows its message; the order screen must stay open.
        tap(order, R.id.submit, tip(0));
        RecordedRequest request = server.takeRequest();
        assertEquals("/shop/index.php?s=/java/javaPostToEmail", request.getPath());
        // Decoding the form body lets the Chinese values and the remark, expected wrapped as <p
        // dir="ltr">9am</p>, be matched as typed.
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        for (String field : new String[] {"nickname=13800000000", "sname=张三", "stel=13900000000",
                "saddress=长沙", "ssize=30", "stype=潜水泵", "remark=<p dir=\"ltr\">9am</p>"}) {
            assertTrue(body, body.contains(field));
        }
        assertEquals("回复0", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());

        // The second submit gets status 1, so the screen must finish after toasting 回复1.
        tap(order, R.id.submit, tip(1));
        assertEquals("回复1", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
    }

    @Test
    public void emptyFieldPostsNothingAndGuestMustLogIn() throws Exception {
        YuyueOrderActivity order = Robolectric.buildActivity(YuyueOrderActivity.class).setup().get();
        type(order, R.id.s_name, "张三");
        type(order, R.id.s_tel, "13900000000");
        type(order, R.id.s_address, "长沙");
        order.findViewById(R.id.submit).performClick();
        assertEquals("必填项不能为空-=！", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent started by the second click.
        assertNull(shadowOf(order).getNextStartedActivity());

        type(order, R.id.s_size, "30");
        order.findViewById(R.id.submit).performClick();
        assertEquals(SMSLogActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void smsLogin() throws Exception {
        SMSLogActivity login = Robolectric.buildActivity(SMSLogActivity.class).setup().get();
        // With the phone field still empty, the tap must not reach the server.
        login.findViewById(R.id.login).performClick();
        assertEquals(0, server.getRequestCount());

        type(login, R.id.tel, "13800000000");
        tap(login, R.id.login, new MockResponse().setResponseCode(500));
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        // The 500 reply's request is the first one recorded, so this reads the login form as sent:
        // tel and nothing else.
        assertEquals("tel=13800000000", server.takeRequest().getBody().readUtf8());
        tap(login, R.id.login, tip(0));
        assertEquals("回复0", ShadowToast.getTextOfLatestToast());
        // A status 0 reply must leave nothing saved under "name".
        assertFalse(login.isMember());

        // Only the status 1 reply saves the phone and closes the login screen.
        tap(login, R.id.login, tip(1));
        assertTrue(login.isMember());
        assertEquals("13800000000", login.getMemberName());
        assertTrue(login.isFinishing());
    }
}
