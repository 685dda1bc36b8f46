/*
 * Base class for the Robolectric tests: it drives the app's screens by finding views, typing and
 * clicking, then idles the main looper so posted work and Volley answers run before the next step.
 * One static stub server is created for the whole JVM and reset before each test, and post()
 * reaches that server directly over HTTP, as a second device would. Screen changes go through
 * next(), which takes the started intent Robolectric recorded, builds the named activity from it
 * and keeps that intent in lastIntent. Dialogs are read through ShadowDialog's latest dialog, and
 * rows() reads the app's SQLite file to check what was saved.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import coop.amul.opderapp.fragment.NewFragment;
import coop.amul.orderapp.add_retailer.TabLayoutActivity;
import coop.amul.orderapp.addconsumer.ListOfRetailerActivity;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import coop.amul.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher against the stub server, which lives in the test JVM and is
 * reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * User and password pairs for the accounts that login() takes.
     */
    protected static final String ADA_USER = "1001", ADA_PASS = "pass1001";
    protected static final String RETAILER_USER = "2001", RETAILER_PASS = "pass2001";
    /**
     * Static, so it outlives each test instance and is shared by every test in the JVM.
     */
    protected static StubServer server;
    /** The intent that opened the activity next() returned last. */
    protected static Intent lastIntent;

    @Before
    public void startServer() throws Exception {
        // The null check starts the server only once, on the first test that runs.
        if (server == null) {
            server = new StubServer("stubs/data.json");
            server.start(1101, 443);
        }
        // Put back to the seed data before each test, so rows that one test writes cannot change
        // what the next one sees.
        server.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run until the condition holds (Volley answers arrive there). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is 20 seconds from now. fail() throws an AssertionError, which the catch
        // for Exception below does not catch, so the timeout message reaches the test unchanged.
        // Exceptions thrown by the condition itself are wrapped instead.
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("Timed out waiting for " + what);
                }
                Thread.sleep(10);
                // Idling after each sleep runs the callbacks posted in the meantime, such as
                // network answers, before the condition is checked again.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle once the condition holds drains any tasks that the last pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, opened the way the system would. */
    protected static <T extends Activity> T next(final Class<T> type) {
        waitFor("start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued until it is known to match, so only the
                // matching intent is consumed below.
                Intent intent = shadowOf(app()).peekNextStartedActivity();
                // Intents with no component, or for another class, are dropped. For example, if A
                // and then B were started and B is asked for, A is discarded and B is kept.
                while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
                    shadowOf(app()).getNextStartedActivity();
                    intent = shadowOf(app()).peekNextStartedActivity();
                }
                return intent != null;
            }
        });
        // Takes the matching intent off the queue and keeps it, so that addFromSearch can pass it
        // back to receiveResult.
        lastIntent = shadowOf(app()).getNextStartedActivity();
        // setup() runs the activity through its lifecycle up to resumed and visible, with the
        // app's own intent as its extras.
        return Robolectric.buildActivity(type, lastIntent).setup().get();
    }

    /** The start: the launcher, a user's name and password, Login, the phone permission, the dashboard. */
    protected static DashBoardActivity login(String user, String password) {
        // The launcher activity is built directly here, with no intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtUserName, user);
        type(login, R.id.edtPassword, password);
        // The phone-state permission is granted before the Login click, so the login flow finds it
        // already granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.btnLogin);
        // If the dashboard is never started, waitFor fails after its deadline.
        return next(DashBoardActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with a clear assertion when the id is not on screen, rather than with a
        // NullPointerException.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Selects an options-menu item as the action bar would. */
    protected static void menu(Activity activity, int itemId) {
        // Expects the AppCompat action bar Toolbar. The handler is then called directly instead of
        // tapping the overflow menu.
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(itemId);
        assertNotNull("menu item", item);
        activity.onOptionsItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickRow(ListView list, int position) {
        // The row view comes from the adapter rather than from the list's laid-out children, so
        // rows that are off screen can be clicked. The id passed is the adapter's item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void longClickRow(ListView list, int position) {
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        // Calls the list's long-click listener directly and passes the position as the id. The
        // list needs a listener set.
        listener.onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert dialog shown last. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Platform AlertDialogs expose their message through the shadow. Any other dialog must
        // hold a TextView with android.R.id.message.
        if (dialog instanceof AlertDialog) {
            return shadowOf((AlertDialog) dialog).getMessage().toString();
        }
        // If there is no dialog or no such view, this throws. waitForAlert counts that as "not
        // shown yet".
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void assertAlert(String expected) {
        assertEquals(expected, alertMessage());
    }

    /** Waits until the alert shown last says message. */
    protected static void waitForAlert(final String message) {
        waitFor("alert " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    // A RuntimeException here means no readable alert yet, so the loop keeps
                    // polling until the deadline.
                    return message.equals(alertMessage());
                } catch (RuntimeException e) {
                    return false;
                }
            }
        });
    }

    /** Presses the positive button of the alert shown last. */
    protected static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the alert shown last. */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The AppCompat and platform AlertDialog types are unrelated, so each needs its own cast.
        // The button is pressed on whichever one is showing.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts form fields to a URL as another device would. */
    protected static String post(String url, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields alternate name and value. For example, post(url, "action", "add", "u", "1") sends
        // "action=add&u=1". Only the values are URL-encoded.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Turning on output makes HttpURLConnection send the request as a POST with this body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The "\A" delimiter makes the whole response a single token. An empty response returns
        // "".
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    protected static <T extends Fragment> T page(Activity host, Class<T> type) {
        // A ViewPager may hold fragments whose views are not created yet. These are skipped, and
        // the first one of the type that has a view is returned.
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static void setField(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Session tile, the first retailer: the order pages. */
    protected static TabLayoutActivity orderPages(DashBoardActivity dashboard, int tile) {
        // Path: session tile, then the retailer list, then its first row, then the tabbed order
        // pages.
        click(dashboard, tile);
        ListOfRetailerActivity retailers = next(ListOfRetailerActivity.class);
        clickRow((ListView) retailers.findViewById(R.id.lvRetailer), 0);
        return next(TabLayoutActivity.class);
    }

    /** Crates and pouches typed in the New page's rows, then Save, Yes and OK on the priced list. */
    protected static Dialog saveNewOrder(TabLayoutActivity tabs, String... cratesAndPouches) {
        View page = page(tabs, NewFragment.class).getView();
        ListView rows = page.findViewById(R.id.lvRetailerOrder);
        // Pairs fill rows 0, 1, 2 and so on. For example, "2", "0", "1", "0" puts 2 crates and 0
        // pouches on row 0 and 1 crate on row 1.
        for (int i = 0; i < cratesAndPouches.length; i += 2) {
            View row = row(rows, i / 2);
            setField(row, R.id.edtAddQuantity, cratesAndPouches[i]);
            setField(row, R.id.edtAddPouch, cratesAndPouches[i + 1]);
        }
        page.findViewById(R.id.btnSaveOrder).performClick();
        // confirm() answers the Save question. After that, the latest dialog is the priced list of
        // lines.
        confirm();
        Dialog priced = ShadowDialog.getLatestDialog();
        priced.findViewById(R.id.btnOK).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The priced dialog is returned so that callers can count its lines.
        return priced;
    }

    /** The view of a list's row, made by its adapter as the list would. */
    protected static View row(ListView list, int position) {
        // Each call builds a new view through the adapter, so fields are set on the view that the
        // adapter returns for that position.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows a query finds in the app's database, each as its columns joined by spaces. */
    protected static List<String> rows(String query, String... args) {
        // The database file is opened read-only for each call and closed before returning.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app().getDatabasePath("OrderApp.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        List<String> found = new ArrayList<>();
        Cursor c = db.rawQuery(query, args);
        while (c.moveToNext()) {
            // Columns are joined by single spaces, so an empty value leaves two spaces, as in "FCM
            // 500  5 110.00".
            StringBuilder row = new StringBuilder(c.getString(0));
            for (int i = 1; i < c.getColumnCount(); i++) {
                row.append(' ').append(c.getString(i));
            }
            found.add(row.toString());
        }
        c.close();
        db.close();
        return found;
    }
}
