/*
 * Drives the app's start under Robolectric: the login form's checks, a login as ADA_USER and as
 * RETAILER_USER, the dashboard each one opens, a new day's refresh of the masters, and the opening
 * of every declared activity. Logging in, typing, clicking, waiting and reading alerts go through
 * the AppTest helpers; `server` is read for the push token each login must deliver. The checks
 * that depend on the dashboard's background calls sit in `waitFor` conditions, because those calls
 * are not finished when setup returns.
 */
package coop.amul.orderapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.database.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the login of each user type and the dashboard it opens. */
public class StartTest extends AppTest {

    @Test
    public void loginFormAsksForUserName() {
        // `setup()` runs create, start and resume, so the views exist before the form is checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.edtPassword));
        assertNotNull((Button) login.findViewById(R.id.btnLogin));
        // The grant comes before the click, as in the wrong-password test, so the only thing left
        // for the press to fail on is the empty user name.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.btnLogin);
        assertAlert(login.getString(R.string.enter_username));
    }

    @Test
    public void distributorReachesDashboard() {
        final DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        // The dashboard reads the saved `userid`, so the login must have stored it before the
        // dashboard opened.
        assertEquals("1001", Utility.getSavedData(dashboard, "userid"));
        assertEquals("Shree Ganesh Agency", text(dashboard, R.id.tvRetailerName));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llLayoutADA).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.llLayoutRetailer).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.bottomNavigation).getVisibility());
        // The menu is read from the support action bar's Toolbar; which items are visible tells
        // the two user types apart, and the retailer test checks the opposite pair.
        Menu menu = ((Toolbar) dashboard.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.ic_action_submitted_order_list).isVisible());
        assertFalse(menu.findItem(R.id.ic_action_retailer_pending_order).isVisible());
        // the dashboard's own calls: the version check answers, the token reaches the server
        waitFor("version check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both halves must hold at once: the saved LatestVersion of 3.4 shows the version
                // check came back, and a token for user 1001 shows the push token reached the
                // server.
                return "3.4".equals(Utility.getSavedData(dashboard, "LatestVersion")) && server.token("1001") != null;
            }
        });
        assertFalse(dashboard.isFinishing());
        // The product and vehicle masters are already local after login: 5 products and 2 vehicles
        // for user 1001.
        DataBaseHelper db = new DataBaseHelper(dashboard);
        db.open();
        assertEquals(5, db.getAllProduct("", "1001").getCount());
        assertEquals(2, db.getAllVehicleMaster("1001").getCount());
        db.close();
    }

    @Test
    public void retailerUserReachesDashboard() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llLayoutRetailer).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bottomNavigation).getVisibility());
        assertEquals("1", text(dashboard, R.id.tvNoOfRetailer));
        assertEquals(4, ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).getMenu().size());
        Menu menu = ((Toolbar) dashboard.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.ic_action_retailer_pending_order).isVisible());
        assertFalse(menu.findItem(R.id.ic_action_submitted_order_list).isVisible());
    }

    @Test
    public void dashboardRefreshesMastersOnNewDay() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        final DataBaseHelper db = new DataBaseHelper(dashboard);
        db.open();
        // Writing an old sync date and emptying both masters means that a dashboard passing the
        // check below must have fetched the masters again and stored a new date.
        db.deleteLastSyncDateMaster();
        db.insertLastSyncDateMaster("2026-01-01");
        db.deleteAllProduct(ADA_USER);
        db.deleteAllVehicleMaster(ADA_USER);
        db.close();
        final DashBoardActivity nextDay = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        waitFor("masters refreshed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The database is opened and closed on each call, so each check reads the latest
                // rows and leaves no handle open between calls.
                db.open();
                boolean done = db.getAllProduct("", ADA_USER).getCount() == 5 && db.getAllVehicleMaster(ADA_USER).getCount() == 2
                        && !db.getLastSyncDateMaster().equals("2026-01-01");
                db.close();
                // The last dialog must also be closed, so the refresh has finished as well as
                // written its rows.
                return done && server.token(ADA_USER) != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(nextDay.isFinishing());
    }

    /** Each activity of the manifest opens with its layout; two need extras and open in their jobs' tests. */
    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        // Logging in first leaves the retailer user's saved data in place for the activities built
        // below.
        login(RETAILER_USER, RETAILER_PASS);
        ActivityInfo[] activities = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Adding or removing an activity in the manifest breaks this count.
        assertEquals(30, activities.length);
        for (ActivityInfo info : activities) {
            // Matching is by name suffix, so any other class whose name ends the same way is
            // skipped too.
            if (!info.name.endsWith("EditConsumerActivity") && !info.name.endsWith("Report_Display_Activity")) {
                // `asSubclass` throws if a declared name is not an Activity, and the whole
                // lifecycle runs for each one.
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
                // The activity's name is the failure message, so a failing run names the activity.
                assertNotNull(info.name, activity.findViewById(android.R.id.content));
            }
        }
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // This click has no assertion; it passes as long as the click throws nothing.
        click(test, R.id.llAMAddOrder);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtUserName, ADA_USER);
        type(login, R.id.edtPassword, "wrong");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.btnLogin);
        waitFor("error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reading the alert throws until one is showing, so that case counts as not yet.
                try {
                    return "Invalid user name or password".equals(alertMessage());
                } catch (RuntimeException e) {
                    return false;
                }
            }
        });
        assertFalse(login.isFinishing());
        // No next started activity means a failed login leaves the user on the form.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
