/*
 * Robolectric tests that drive the app's account screens end to end against the test server. They
 * log in through AppTest's helpers, tap views, and check alerts, saved preferences and database
 * rows. Several tests post straight to the server endpoint to act as a second device, so the app
 * has to pick up changes it did not make itself. Asynchronous work is awaited with waitFor or
 * waitForAlert, which poll until a condition holds. A latest dialog that is no longer showing
 * marks the end of a sync. Downloads go through Robolectric's shadow DownloadManager: a test sets
 * a request's status and then sends the completion broadcast itself.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import coop.amul.opderapp.fragment.Report_Display_Activity;
import coop.amul.orderapp.Utils.ObjectSerializer;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.WDRetailerVO;
import coop.amul.orderapp.database.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account, ledgers, notifications, reports, vehicles, WD locations, version check and sign-out. */
public class AccountTest extends AppTest {

    /**
     * Server endpoint for the direct posts that play another device; the action form field picks
     * what the server does.
     */
    private static final String INDEX = "https://orders.example:1101/mobileapp/orderapp/v4/index.php";

    /** Today's PM order of the distributor, placed from another device: 5 crates of FCM 500, 2 returned. */
    private static void orderFromAnotherDevice() throws Exception {
        // The date comes from the same helper the app uses for the PM session, so the order lands
        // on the day the app shows. At 5 × 240.00 it is worth 1200.00.
        post(INDEX, "action", "saveOrder", "record", "{\"u_id\":\"1001\",\"o_type\":\"PM\",\"date\":\"" + Utility.getAMPMDateByOrder("PM")
                + "\",\"plant\":\"P01\",\"vehicle\":\"GJ01AB1234\",\"crate\":\"2\",\"prd\":[{\"p_code\":\"P100\",\"p_qty\":\"5\",\"p_price\":\"240.00\"}]}");
    }

    @Test
    public void profileShowsServerBalance() throws Exception {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        orderFromAnotherDevice();
        menu(dashboard, R.id.ic_action_profile);
        ProfileActivity profile = next(ProfileActivity.class);
        // The profile first shows the balance saved at login, which was before the other device's
        // order. Only Check Balances asks the server, which has by then taken off 1200.00, so
        // 50000.00 − 1200.00 = 48800.00.
        assertEquals("50000.00", text(profile, R.id.tvBalance));
        click(profile, R.id.btnCheckBalances);
        waitForAlert("Your Current Balance : 48800.00\nCrate : 23");
    }

    @Test
    public void passwordIsChanged() throws Exception {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        menu(dashboard, R.id.ic_action_changepassword);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // A wrong old password with matching new ones must be refused with the alert below, before
        // anything is saved.
        type(change, R.id.edtOldPassword, "wrong");
        type(change, R.id.edtNewPassword, "secret7");
        type(change, R.id.edtConfirmPassword, "secret7");
        click(change, R.id.btnSubmit);
        assertAlert("enter valid existing password");

        // Only the old password is retyped; the new and confirm fields still hold secret7 from the
        // first attempt.
        type(change, R.id.edtOldPassword, ADA_PASS);
        click(change, R.id.btnSubmit);
        waitForAlert("Password changed successfully");
        // A successful change also replaces the password saved on the device.
        assertEquals("secret7", Utility.getSavedData(change, "password"));
        // The server must now reject the old password, and the next line logs in with the new one.
        assertTrue(post(INDEX, "action", "login", "username", ADA_USER, "password", ADA_PASS).contains("Invalid user name or password"));
        login(ADA_USER, "secret7");

        // changed meanwhile from another device: the server refuses the old one
        post(INDEX, "action", "changePass", "u_id", ADA_USER, "old_pass", "secret7", "pass", "other9");
        // The device's saved password is still secret7 while the server holds other9, so this
        // refusal has to come from the server's answer.
        type(change, R.id.edtOldPassword, "secret7");
        type(change, R.id.edtNewPassword, "third3");
        type(change, R.id.edtConfirmPassword, "third3");
        click(change, R.id.btnSubmit);
        waitForAlert("Old password is wrong");
    }

    @Test
    public void vehiclesAreListedAndRefreshed() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        menu(dashboard, R.id.ic_assign_vehicle);
        final VechicleActivity vehicles = next(VechicleActivity.class);
        final ListView list = vehicles.findViewById(R.id.lvVehicle);
        // The list is filled only after the vehicle fetch, so the test polls until an adapter
        // exists and holds both vehicles.
        waitFor("vehicles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        DataBaseHelper db = new DataBaseHelper(vehicles);
        db.open();
        // With the local vehicle table emptied, only the refresh menu can bring the two vehicles
        // back, and it must get them from the server.
        db.deleteAllVehicleMaster(ADA_USER);
        db.close();
        menu(vehicles, R.id.action_refresh);
        waitFor("refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DataBaseHelper db = new DataBaseHelper(vehicles);
                db.open();
                int count = db.getAllVehicleMaster(ADA_USER).getCount();
                db.close();
                // Done once the table holds two vehicles again and the latest dialog has closed.
                return count == 2 && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The first row shows the vehicle code in the platform's text1 view.
        assertEquals("GJ01AB1234", ((TextView) row(list, 0).findViewById(android.R.id.text1)).getText().toString());
    }

    /** Picks this month, Save, then the download and its completion; returns the ledger's text. */
    private static String downloadLedger(final android.app.Activity ledger) throws Exception {
        // Save with no month chosen must be refused with an alert.
        click(ledger, R.id.btnSave);
        assertAlert("Please select date.");
        click(ledger, R.id.llDateSelection);
        // Accepting the picker unchanged selects the current month, shown as the full month name
        // and year in the default locale.
        confirm();
        String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date());
        assertEquals(month, text(ledger, R.id.tvDate));
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) ledger.getSystemService(Context.DOWNLOAD_SERVICE));
        // Counting requests before Save lets the wait below catch exactly the download this Save
        // starts, even after an earlier ledger added one.
        final int before = downloads.getRequestCount();
        click(ledger, R.id.btnSave);
        waitFor("download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloads.getRequestCount() > before;
            }
        });
        String link = shadowOf(downloads.getRequest(before)).getUri().toString();
        // The file is read now, while the server still has it. The whole stream comes back as one
        // token because the \A delimiter matches only at the start of input.
        String content = new java.util.Scanner(new java.net.URL(link).openStream(), "UTF-8").useDelimiter("\\A").next();
        // another app's download ends, then this one fails: the ledger stays on the server
        ledger.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, before + 100L));
        // Marking the request failed before the broadcast makes the app see a failed download for
        // its own id.
        shadowOf(downloads.getRequest(before)).setStatus(DownloadManager.STATUS_FAILED);
        // The id goes in as a long because the completion extra is read as a long, and an int
        // extra would not be found.
        ledger.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) before));
        waitForAlert("File Download Failed...");
        assertTrue(server.hasFile(link));
        shadowOf(downloads.getRequest(before)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ledger.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) before));
        // After a successful download the app reports success, and the server copy is then gone.
        waitForAlert("File Download Successfully...");
        assertFalse(server.hasFile(link));
        return content;
    }

    @Test
    public void balanceAndCrateLedgersAreDownloaded() throws Exception {
        // The other device's order is placed before login, so both ledgers already contain it.
        orderFromAnotherDevice();
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(dashboard, R.id.ic_Balance_ledger);
        String balance = downloadLedger(next(BalanceLedgerActivity.class));
        // The balance ledger must list the PM order on its vehicle at 1200.00 and close at
        // 48800.00, which is 50000.00 minus that order.
        assertTrue(balance, balance.contains("PM,GJ01AB1234,,1200.00") && balance.contains("Balance,,,,48800.00"));

        menu(dashboard, R.id.ic_Crate_ledger);
        CrateLedgerActivity crates = next(CrateLedgerActivity.class);
        ((Spinner) crates.findViewById(R.id.sprName)).setSelection(1);   // MILK CRATE 10 LTR 1.2KG
        String crateLedger = downloadLedger(crates);
        // The crate ledger for the chosen crate type must hold the expected entry and total line.
        assertTrue(crateLedger, crateLedger.contains("000000000006000003") && crateLedger.contains("Total,,,,5"));
    }

    @Test
    public void pushMessageIsStoredAndNotified() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        // Robolectric builds the messaging service, and the test hands it a data message directly,
        // as the push service would.
        MyFirebaseService service = Robolectric.setupService(MyFirebaseService.class);
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("title", "Rate change");
        data.put("body", "Milk rates change from Monday");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The message must produce exactly one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        menu(dashboard, R.id.ic_action_notification);
        NotificationActivity list = next(NotificationActivity.class);
        ListView rows = list.findViewById(R.id.lvNotification);
        // The message is also stored, so the notification list shows it as its only row.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Rate change", ((TextView) row(rows, 0).findViewById(R.id.tvNotificationTitle)).getText().toString());

        // a new token is kept and sent to the server
        service.onNewToken("ignored");
        // Passes once the saved token is not empty and equals the token the server holds for this
        // user. This checks both the local save and the upload.
        waitFor("token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String token = Utility.getSavedData(app(), "FireToken");
                return !token.isEmpty() && token.equals(server.token(RETAILER_USER));
            }
        });
    }

    @Test
    public void retailerWiseSummaryShowsTodaysOrders() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        // Saves one AM order for the retailer with quantities 2 and 3 on its order pages.
        saveNewOrder(orderPages(dashboard, R.id.llAMRetailerOrder), "2", "3");
        menu(dashboard, R.id.ic_action_report);
        Report_Retailer_Wise_Summary_Activity report = next(Report_Retailer_Wise_Summary_Activity.class);
        LinearLayout grid = report.findViewById(R.id.linearLayout1);
        // Two children: the header row and the one retailer that ordered today.
        assertEquals(2, grid.getChildCount());
        StringBuilder cells = new StringBuilder();
        LinearLayout shreeDairy = (LinearLayout) grid.getChildAt(1);
        // The cell texts are joined with | so that a failed assertion prints the whole row.
        for (int i = 0; i < shreeDairy.getChildCount(); i++) {
            cells.append(((TextView) shreeDairy.getChildAt(i)).getText()).append('|');
        }
        assertTrue(cells.toString(), cells.toString().contains("Shree Dairy") && cells.toString().contains("2/3"));
        menu(report, R.id.ic_action_pm);
        // Switching to PM leaves at most the header, because today's only order is AM.
        assertTrue(grid.getChildCount() <= 1);
    }

    @Test
    public void crateReportDialogShowsProductTotals() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        // The report item is taken from the dashboard's action bar menu and passed straight to
        // onOptionsItemSelected.
        dashboard.onOptionsItemSelected(((androidx.appcompat.widget.Toolbar) dashboard.findViewById(androidx.appcompat.R.id.action_bar))
                .getMenu().findItem(R.id.ic_action_report));
        final DashBoardActivity shown = dashboard;
        // Polls until the report list is found and has an adapter.
        waitFor("report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = shown.findViewById(R.id.lvReport);
                return list != null && list.getAdapter() != null;
            }
        });
        ListView rows = dashboard.findViewById(R.id.lvReport);
        assertEquals("Product Name", ((TextView) row(rows, 0).findViewById(R.id.tvProudctName)).getText().toString());
        // The first row must be the header; the last, at adapter count − 1, the totals row.
        assertEquals("Total", ((TextView) row(rows, rows.getAdapter().getCount() - 1).findViewById(R.id.tvProudctName)).getText().toString());
    }

    @Test
    public void reportTableShowsHeadersAndCells() throws Exception {
        // A 3 × 3 grid: one header row and two retailer rows.
        String[][] data = {{"Retailer", "P100", "P101"}, {"Shree Dairy", "2/3", "1/0"}, {"Gokul Store", "0/6", "4/0"}};
        Intent intent = new Intent(app(), Report_Display_Activity.class)
                .putExtra(Report_Display_Activity.REPORT_TITLE, "Summary")
                .putExtra(Report_Display_Activity.REPORT_DATA, ObjectSerializer.serialize(data));
        Report_Display_Activity report = Robolectric.buildActivity(Report_Display_Activity.class, intent).setup().get();
        TableFixHeaders table = report.findViewById(R.id.table);
        // The table lays out one child per cell: 3 × 3 = 9.
        assertEquals(9, table.getChildCount());
        // Children follow the rows, three per row, so child 6 is row 2, column 0, and child 8 is
        // row 2, column 2.
        assertEquals("Gokul Store", ((TextView) table.getChildAt(6).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("4/0", ((TextView) table.getChildAt(8).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void retailerLocationIsSaved() throws Exception {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        // Fine location is granted first so the map screen can receive GPS fixes.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu(dashboard, R.id.ic_action_add_wd);
        final WDMapsActivity map = next(WDMapsActivity.class);
        click(map, R.id.llSelectWD);
        ListView retailers = ShadowDialog.getLatestDialog().findViewById(R.id.lvViewSynchData);
        // The first retailer has no saved location yet, so its flag is 0 and WDAdapterListVOGreen
        // draws it plain.
        assertEquals(0, ((WDRetailerVO) retailers.getAdapter().getItem(0)).getIsAlreadyExist());
        clickRow(retailers, 0);
        assertEquals("Shree Dairy", text(map, R.id.tvWD));
        click(map, R.id.btnSave);
        // Save before any fix must ask the user to wait for the location.
        assertAlert("Please wait for your location.");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5645);
        fix.setLongitude(72.9289);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the screen before Save is pressed
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        click(map, R.id.btnSave);
        waitForAlert("Location of Shree Dairy saved");
        // the located list is asked again: the retailer is now marked
        waitFor("located", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll opens the retailer list, reads its first item and dismisses the
                // dialog, so the next poll works on a newly opened list.
                click(map, R.id.llSelectWD);
                ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvViewSynchData);
                ShadowDialog.getLatestDialog().dismiss();
                return ((WDRetailerVO) list.getAdapter().getItem(0)).getIsAlreadyExist() == 1;
            }
        });

        // the sync menu brings the retailers another device added
        post(INDEX, "action", "add_retailer", "ada_code", RETAILER_USER, "retailer_name", "Om Traders", "main_cat", "2", "sub_cat", "21", "ord_type", "B");
        menu(map, R.id.action_synch);
        waitFor("synced", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DataBaseHelper db = new DataBaseHelper(app());
                db.open();
                int count = db.getAllRetailer(RETAILER_USER).getCount();
                db.close();
                // Done once the local table holds two retailers and the latest dialog has closed.
                return count == 2 && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void newVersionSignsOut() {
        // The server reports a newer version before login, so the check runs during this session.
        server.setLatestVersion("3.5");
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        // Polls until the app has saved the version the server reported.
        waitFor("update alert", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3.5".equals(Utility.getSavedData(app(), "LatestVersion"));
            }
        });
        // Accepting the alert must close the dashboard and clear the saved user id.
        confirm();
        assertTrue(dashboard.isFinishing());
        assertEquals("", Utility.getSavedData(app(), "userid"));
    }

    @Test
    public void signOutClearsSessionAndTables() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        menu(dashboard, R.id.ic_action_signout);
        // Sign-out acts only after its confirmation.
        confirm();
        assertTrue(dashboard.isFinishing());
        assertEquals("", Utility.getSavedData(app(), "userid"));
        DataBaseHelper db = new DataBaseHelper(app());
        db.open();
        // Sign-out must also empty the product and retailer tables and the last sync date, not
        // just the session.
        assertEquals(0, db.getAllProduct("", RETAILER_USER).getCount());
        assertEquals(0, db.getAllRetailer(RETAILER_USER).getCount());
        assertEquals("", db.getLastSyncDateMaster());
        db.close();
    }
}
