/*
 * Robolectric tests of the distributor's order flow against the test server. They cover adding an
 * order from favourites and search, reviewing, editing and deleting it, placing it with a vehicle
 * and returned crates, checking server orders, downloading the order sheet, and marking
 * favourites. Private helpers play the user's steps: pick drives the search box's item click, and
 * saveOrder and placeOrder chain the screens. storedOrders and reviewList read results back from
 * the database and the review pager. The worked totals rest on FCM 500 at 240.00 and a starting
 * balance of 50000.00.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.database.DataBaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distributor's (type A) order jobs, from the dashboard. */
public class AdaOrderTest extends AppTest {

    /**
     * Types a quantity into the row's edit box; row comes from AppTest.
     */
    private static void quantity(ListView list, int position, String quantity) {
        ((EditText) row(list, position).findViewById(R.id.edtAddQuantity)).setText(quantity);
    }

    /** Picks a product from the search box's suggestions, as the user does. */
    private static void pick(android.app.Activity activity, String name) {
        // Fills the box, finds the name's position in the box's suggestion adapter, and calls the
        // box's item-click listener with a list view holding that adapter, as a tap on that
        // suggestion would.
        AutoCompleteTextView search = activity.findViewById(R.id.autoCompleteTextView);
        search.setText(name);
        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(search.getAdapter());
        int position = 0;
        // The loop has no upper bound, so the name must be one of the suggestions.
        while (!name.equals(search.getAdapter().getItem(position))) {
            position++;
        }
        // The position also serves as the id, and no row view is passed.
        search.getOnItemClickListener().onItemClick(suggestions, null, position, position);
    }

    /** Picks a product from the search box's suggestions and adds it. */
    private static void addProduct(android.app.Activity activity, String name) {
        pick(activity, name);
        click(activity, R.id.btnAddProduct);
    }

    /** Lines (code, qty) of the user's orders of a type that are not deleted, newest order first. */
    private static List<String> storedOrders(String type) {
        DataBaseHelper db = new DataBaseHelper(app());
        db.open();
        List<String> orders = new ArrayList<>();
        // Each master row gives an orderid whose lines are read and joined as code=qty, for
        // example P100=5 P200=4.
        Cursor master = db.getAllSubmittedOrderMaster(type, ADA_USER);
        while (master.moveToNext()) {
            Cursor lines = db.getAllSubmittedOrder(master.getString(master.getColumnIndex("orderid")), ADA_USER);
            StringBuilder order = new StringBuilder();
            while (lines.moveToNext()) {
                order.append(lines.getString(lines.getColumnIndex("code"))).append('=').append(lines.getString(lines.getColumnIndex("qty"))).append(' ');
            }
            orders.add(order.toString().trim());
        }
        db.close();
        return orders;
    }

    /** Saves a new order of favourites FCM 500 and TM 500 with these crates; back on the dashboard. */
    private static DashBoardActivity saveOrder(DashBoardActivity dashboard, int tile, String fcm, String tm) {
        click(dashboard, tile);
        AddOrderActivity add = next(AddOrderActivity.class);
        ListView list = add.findViewById(R.id.lvAddOrder);
        quantity(list, 0, fcm);
        quantity(list, 1, tm);
        click(add, R.id.btnSaveOrder);
        // confirm answers the save dialog, and next returns the dashboard the app goes back to.
        confirm();
        return next(DashBoardActivity.class);
    }

    /** The list of the review page shown, with its last row (totals and buttons). */
    private static ListView reviewList(AMPMReviewOrderListActivity review) {
        ViewPager pager = review.findViewById(R.id.pager);
        // Pages are found by their counter text because the pager may hold neighbouring pages as
        // children too. For example, current item 0 is matched by "Showing 1 From".
        String shown = "Showing " + (pager.getCurrentItem() + 1) + " From";
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.tvOrderCount)).getText().toString().startsWith(shown)) {
                return pager.getChildAt(i).findViewById(R.id.lvReview);
            }
        }
        throw new AssertionError("no page " + shown);
    }

    private static View lastRow(ListView list) {
        // The last row holds the totals and buttons and comes after the order lines.
        return row(list, list.getAdapter().getCount() - 1);
    }

    /** Place order on the review page, returned crates, the first vehicle, Yes. */
    private static void placeOrder(AMPMReviewOrderListActivity review, String crates) {
        lastRow(reviewList(review)).findViewById(R.id.btnPlaceOrder).performClick();
        // The vehicle choice opens as the latest dialog, holding the crate box and the vehicle
        // list.
        Dialog vehicles = ShadowDialog.getLatestDialog();
        ((EditText) vehicles.findViewById(R.id.edtReturnCrate)).setText(crates);
        // Row 0 picks the first vehicle, and confirm then answers Yes.
        clickRow((ListView) vehicles.findViewById(R.id.lvReview), 0);
        confirm();
    }

    /** A new order of 5 FCM 500 and 3 TM 500, reviewed and placed with 2 crates returned: the submitted list. */
    private static SubmittedOrderActivity submitNewOrder(DashBoardActivity dashboard, int addTile, int reviewTile) {
        // saveOrder returns the dashboard, and the review tile is clicked on it.
        click(saveOrder(dashboard, addTile, "5", "3"), reviewTile);
        placeOrder(next(AMPMReviewOrderListActivity.class), "2");
        // After the server's success alert, confirming leads to the submitted orders list.
        waitForAlert("Order submitted successfully");
        confirm();
        return next(SubmittedOrderActivity.class);
    }

    @Test
    public void addOrderFromFavouritesSearchAndFilter() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        click(dashboard, R.id.llAddOrder);
        AddOrderActivity add = next(AddOrderActivity.class);
        ListView list = add.findViewById(R.id.lvAddOrder);
        // Two favourites are listed before anything is added.
        assertEquals(2, list.getAdapter().getCount());

        // the group filter narrows the search to the ticked group; a product picked before it
        // has to be picked again
        pick(add, "CHO 1L");
        // CHO 1L was picked before row 1's group was ticked and applied, so the Add below must add
        // nothing.
        click(add, R.id.llFilter);
        Dialog filter = ShadowDialog.getLatestDialog();
        clickRow((ListView) filter.findViewById(R.id.lvFilterDialog), 1);
        filter.findViewById(R.id.btnFilter).performClick();
        click(add, R.id.btnAddProduct);
        assertEquals(2, list.getAdapter().getCount());
        AutoCompleteTextView search = add.findViewById(R.id.autoCompleteTextView);
        // The search now offers only the ticked group's two products, VAN 1L first.
        assertEquals(2, search.getAdapter().getCount());
        assertEquals("VAN 1L", search.getAdapter().getItem(0));

        addProduct(add, "VAN 1L");
        assertEquals(3, list.getAdapter().getCount());
        quantity(list, 0, "4");
        quantity(list, 1, "5");
        quantity(list, 2, "2");
        // Row 2 is filled and then emptied, so it must be left out of the order.
        quantity(list, 2, "");
        click(add, R.id.btnSaveOrder);
        confirm();
        next(DashBoardActivity.class);
        // The saved order ties row 0's 4 to P200 and row 1's 5 to P100, so the added product sits
        // in row 0. The emptied row is dropped.
        assertEquals("[P100=5 P200=4]", storedOrders("AM").toString());
    }

    @Test
    public void orderWithoutQuantityIsRefused() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        click(dashboard, R.id.llAddAPMOrder);
        AddOrderActivity add = next(AddOrderActivity.class);
        click(add, R.id.btnSaveOrder);
        // Saving with every quantity empty must show the required-quantity message and store no PM
        // order.
        assertAlert(add.getString(R.string.Quantity_is_reqired));
        assertEquals(0, storedOrders("PM").size());
    }

    @Test
    public void reviewEditAndDeleteOrder() {
        DashBoardActivity dashboard = saveOrder(login(ADA_USER, ADA_PASS), R.id.llAddOrder, "5", "0");
        click(dashboard, R.id.llAMReviewOrder);
        AMPMReviewOrderListActivity review = next(AMPMReviewOrderListActivity.class);
        ListView lines = reviewList(review);
        assertEquals(1, lines.getAdapter().getCount());
        // One line, 5 × 240.00 = 1200.0, shown on the totals row and also stored in OrderMaster.
        assertEquals("1200.0", ((TextView) lastRow(lines).findViewById(R.id.tvTotalAmount)).getText().toString());
        assertEquals("[1200.0]", rows("SELECT total FROM OrderMaster").toString());

        lastRow(lines).findViewById(R.id.llEditOrder).performClick();
        EditOrderActivity edit = next(EditOrderActivity.class);
        ListView editLines = edit.findViewById(R.id.lvEditOrder);
        // Row 0 is FCM 500 here. Each added product then takes row 0, so row 0 becomes BM 500 and
        // row 1 TM 500, which is deleted.
        quantity(editLines, 0, "7");
        addProduct(edit, "TM 500");
        addProduct(edit, "BM 500");
        quantity(editLines, 0, "2");
        row(editLines, 1).findViewById(R.id.imgDelete).performClick();
        assertEquals(2, editLines.getAdapter().getCount());
        click(edit, R.id.btnSaveOrder);
        confirm();
        review = next(AMPMReviewOrderListActivity.class);
        assertEquals("[P100=7 P102=2]", storedOrders("AM").toString());
        // The edited order is P100 × 7 and P102 × 2. The 7 × 240.00 = 1680.0 is part of the 1980.0
        // total, which both the screen and OrderMaster must show.
        assertEquals("1980.0", ((TextView) lastRow(reviewList(review)).findViewById(R.id.tvTotalAmount)).getText().toString());
        assertEquals("[1980.0]", rows("SELECT total FROM OrderMaster").toString());

        lastRow(reviewList(review)).findViewById(R.id.llDeleteOrder).performClick();
        confirm();
        // After Yes the order no longer counts among the stored AM orders.
        assertEquals(0, storedOrders("AM").size());
    }

    @Test
    public void submitOrderWithVehicleAndCrates() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        SubmittedOrderActivity submitted = submitNewOrder(dashboard, R.id.llAddOrder, R.id.llAMReviewOrder);
        // 5 FCM 500 and 3 TM 500 come to 1800.0, so the saved balance falls from 50000.00 to
        // 48200.00.
        assertEquals("48200.00", Utility.getSavedData(submitted, "balance"));

        ListView orders = submitted.findViewById(R.id.lvSubmittedOrder);
        assertEquals(1, orders.getAdapter().getCount());
        // A submitted order row shows its vehicle code in tvAmount.
        assertEquals("GJ01AB1234", ((TextView) row(orders, 0).findViewById(R.id.tvAmount)).getText().toString());
        row(orders, 0).performClick();
        SubmittedOrderDetailsActivity details = next(SubmittedOrderDetailsActivity.class);
        ListView detailLines = details.findViewById(R.id.lvSubmittedOrder);
        assertEquals(2, detailLines.getAdapter().getCount());
        // Two product lines whose total row reads 1800.0.
        assertEquals("1800.0", ((TextView) lastRow(detailLines).findViewById(R.id.tvTotalAmount)).getText().toString());

        menu(submitted, R.id.ic_action_profile);
        ProfileActivity profile = next(ProfileActivity.class);
        // The profile shows the same reduced balance.
        assertEquals("48200.00", text(profile, R.id.tvBalance));
    }

    @Test
    public void orderRefusedByServerStaysUnplaced() throws Exception {
        // another device already placed tomorrow's AM order on this vehicle
        post("https://orders.example:1101/mobileapp/orderapp/v4/index.php", "action", "saveOrder", "record",
                "{\"u_id\":\"1001\",\"o_type\":\"AM\",\"date\":\"" + Utility.getAMPMDateByOrder("AM") + "\",\"plant\":\"P01\","
                        + "\"vehicle\":\"GJ01AB1234\",\"crate\":\"0\",\"prd\":[]}");
        DashBoardActivity dashboard = saveOrder(login(ADA_USER, ADA_PASS), R.id.llAddOrder, "5", "3");
        click(dashboard, R.id.llAMReviewOrder);
        AMPMReviewOrderListActivity review = next(AMPMReviewOrderListActivity.class);
        placeOrder(review, "2");
        // The server refuses a second AM order on the same vehicle. The saved balance must stay
        // 50000.00, and no order history is written.
        waitForAlert("An order is already placed for this vehicle");
        assertEquals("50000.00", Utility.getSavedData(review, "balance"));
        DataBaseHelper db = new DataBaseHelper(review);
        db.open();
        assertEquals(0, db.getAllOrderHistory(ADA_USER).getCount());
        db.close();
    }

    @Test
    public void balanceWarningComparesTheShownOrder() {
        // Two AM orders: 1 FCM 500 worth 240.0, then 300 × 240.00 = 72000.0, more than the
        // 50000.00 balance.
        DashBoardActivity dashboard = saveOrder(login(ADA_USER, ADA_PASS), R.id.llAddOrder, "1", "0");
        dashboard = saveOrder(dashboard, R.id.llAddOrder, "300", "0");
        click(dashboard, R.id.llAMReviewOrder);
        AMPMReviewOrderListActivity review = next(AMPMReviewOrderListActivity.class);
        // the shown page is the newest order (72000.0, over the balance); the pager has laid out the next page too
        ListView lines = reviewList(review);
        // The button comes from the shown list's last laid-out child, its totals row. It must
        // produce the over-balance toast rather than open the vehicle dialog.
        lines.getChildAt(lines.getChildCount() - 1).findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(review.getString(R.string.order_amount_is_grather_then_your_current_balance),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithoutVehiclesAsksForOne() {
        // A second distributor account; asking for the sheet must first demand a vehicle.
        DashBoardActivity dashboard = login("1002", "pass1002");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(dashboard, R.id.ic_action_check_order);
        CheckOrderActivity check = next(CheckOrderActivity.class);
        menu(check, R.id.action_search_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
        assertAlert(check.getString(R.string.Please_select_vehicle));
    }

    @Test
    public void checkServerOrdersAndDownloadSheet() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        // A PM order of 5 FCM 500 and 3 TM 500 is placed and submitted first.
        submitNewOrder(dashboard, R.id.llAddAPMOrder, R.id.llPMReviewOrder);

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(dashboard, R.id.ic_action_check_order);
        final CheckOrderActivity check = next(CheckOrderActivity.class);
        menu(check, R.id.action_search_order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sprSelectType)).setSelection(1);
        dialog.findViewById(R.id.btnOK).performClick();
        final LinearLayout grid = check.findViewById(R.id.linearLayout1);
        waitFor("grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for more than the header row.
                return grid.getChildCount() > 1;
            }
        });
        assertEquals(2, grid.getChildCount());
        // gridText joins every cell, so the check does not depend on where the cell sits.
        assertTrue(gridText(grid).contains("5/0"));

        // an AM search finds nothing: the server's message
        menu(check, R.id.action_search_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitForAlert("No order found");

        // the order sheet: built by the server, fetched by DownloadManager, removed once downloaded
        menu(check, R.id.action_search_order);
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sprSelectType)).setSelection(1);
        dialog.findViewById(R.id.btnDownload).performClick();
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) check.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        waitFor("download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This is the test's first download, so its id is 0, the value broadcast below.
                return downloads.getRequestCount() == 1;
            }
        });
        final String link = shadowOf(downloads.getRequest(0)).getUri().toString();
        assertTrue(server.hasFile(link));
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // 0L is a long because the completion extra is read as a long.
        check.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitForAlert("File Download Successfully...");
        assertTrue(!server.hasFile(link));
    }

    private static String gridText(LinearLayout grid) {
        // Joins the text of every cell in every row, each followed by |, header row included.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            LinearLayout gridRow = (LinearLayout) grid.getChildAt(i);
            for (int j = 0; j < gridRow.getChildCount(); j++) {
                text.append(((TextView) gridRow.getChildAt(j)).getText()).append('|');
            }
        }
        return text.toString();
    }

    @Test
    public void markFavouriteAndRefreshProducts() {
        DashBoardActivity dashboard = login(ADA_USER, ADA_PASS);
        menu(dashboard, R.id.ic_action_addtofavroute);
        AddToFavoriteActivity favourites = next(AddToFavoriteActivity.class);
        ListView products = favourites.findViewById(R.id.lvFavorite);
        // All five products are listed, favourites or not.
        assertEquals(5, products.getAdapter().getCount());
        row(products, 2).findViewById(R.id.llMainLayout).performClick();   // BM 500 becomes a favourite
        row(products, 0).findViewById(R.id.llMainLayout).performClick();   // FCM 500 no longer

        menu(favourites, R.id.action_refresh);
        // The refresh asks for confirmation before reloading products.
        confirm();
        waitFor("products refreshed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once a dialog has been shown and is no longer showing.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        click(dashboard, R.id.llAddOrder);
        AddOrderActivity add = next(AddOrderActivity.class);
        ListView list = add.findViewById(R.id.lvAddOrder);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tvProudctName)).getText().toString());
        }
        // The add-order list must show these three in this order: FCM 500 is still listed after
        // the refresh, and BM 500 now appears with it.
        assertEquals("[FCM 500, TM 500, BM 500]", names.toString());
    }
}
