/*
 * Walks through the retailer user's jobs end to end: new orders on the order pages; the Today,
 * Previous and All pages; pending orders submitted with a vehicle; repeat orders; and adding,
 * editing, refreshing and searching retailers. Each test logs in fresh against the reset stub
 * server and works the screens through AppTest's helpers. It then checks the result three ways:
 * through the alerts and toasts shown, the rows in the local RetailerOrder and RetailerOrderMaster
 * tables, and what the stub server returns to a direct post(). The private helpers bundle the
 * steps that several tests repeat, such as reaching one order page, adding a product through the
 * search screen, editing the Previous page's first order and submitting pending orders.
 */
package coop.amul.orderapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import coop.amul.opderapp.fragment.AMPendingOrderFragment;
import coop.amul.opderapp.fragment.AllFragment;
import coop.amul.opderapp.fragment.NewFragment;
import coop.amul.opderapp.fragment.PMPendingOrderFragment;
import coop.amul.opderapp.fragment.PendingRetailerOrderActivity;
import coop.amul.opderapp.fragment.PreviousFragment;
import coop.amul.opderapp.fragment.SubmittedRetailerOrderActivity;
import coop.amul.opderapp.fragment.TodaysFragment;
import coop.amul.orderapp.add_retailer.EditRetailerOrderActivity;
import coop.amul.orderapp.add_retailer.TabLayoutActivity;
import coop.amul.orderapp.addconsumer.AddConsumerActivity;
import coop.amul.orderapp.addconsumer.EditConsumerActivity;
import coop.amul.orderapp.addconsumer.ListOfRetailerActivity;
import coop.amul.orderapp.addconsumer.SearchAddedConsumerActivity;
import coop.amul.orderapp.adapter.RetailerModuleAdapter;
import coop.amul.orderapp.reorder.ReOrderActivity_Retailer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The retailer-side (type R) jobs, from the dashboard. */
public class RetailerTest extends AppTest {

    /**
     * Server endpoint that tests post "action" fields to. They use it to add retailers as another
     * device would, or to read back what the app sent.
     */
    private static final String GET_RETAILER = "https://orders.example:1101/mobileapp/orderapp/v4/index.php";

    /**
     * setSelectedItemId fires the navigation listener as a tap would, so the tab's activity gets
     * started.
     */
    private static void bottomNavigation(DashBoardActivity dashboard, int itemId) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(itemId);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The AM order pages, moved to one page: its list. */
    private static ListView orderPage(DashBoardActivity dashboard, int index, Class<? extends Fragment> type) {
        // Goes through the AM session tile. The tests use index 1 for Today, 2 for Previous and 3
        // for All.
        TabLayoutActivity tabs = orderPages(dashboard, R.id.llAMRetailerOrder);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page(tabs, type).getView().findViewById(R.id.lvRetailerOrder);
    }

    private static List<String> orders(String where, String... args) {
        // Column order is code, session, total, placed flag, vehicle. For example, "R0001 AM
        // 1030.0 0 VehicleCode" is an unplaced AM order still carrying VehicleCode where a
        // submitted one carries a real vehicle.
        return rows("SELECT retailercode, ordertype, total, isPlacedOrder, vehiclecode FROM RetailerOrder WHERE " + where, args);
    }

    /** Add on an order screen: the product that the search screen finds by a part of its name. */
    private static void addFromSearch(Activity host, View add, String name) {
        add.performClick();
        final SearchProductActivity search = next(SearchProductActivity.class);
        // The intent that opened the search screen is kept right after next(), so the result can
        // be routed back to the request that made it.
        android.content.Intent request = lastIntent;
        type(search, R.id.edtSearchRetailer, name);
        // Waits for exactly one match, so the name part given must be unique among the products.
        waitFor("filter", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) search.findViewById(R.id.lvRetailer)).getAdapter().getCount() == 1;
            }
        });
        clickRow((ListView) search.findViewById(R.id.lvRetailer), 0);
        // The two activities were built separately, so Robolectric does not hand the result back
        // by itself. It is delivered to the host by hand as RESULT_OK.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void newOrderIsPricedAndSaved() {
        // a device that writes decimals with a comma
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        // The default locale set above stays set for the code that runs after it.
        TabLayoutActivity tabs = orderPages(login(RETAILER_USER, RETAILER_PASS), R.id.llAMRetailerOrder);
        View page = page(tabs, NewFragment.class).getView();
        ListView rows = page.findViewById(R.id.lvRetailerOrder);
        // The New page starts with two product rows before anything is added.
        assertEquals(2, rows.getAdapter().getCount());

        // a product from the search screen, filtered by name
        addFromSearch(tabs, page.findViewById(R.id.btnADD), "van");
        // The product chosen on the search screen adds a third row.
        assertEquals(3, rows.getAdapter().getCount());

        // VAN 1L 2 pouches (660/6 a pouch), FCM 500 2 crates 3 pouches (264/12), TM 500 1 crate (216/12)
        Dialog priced = saveNewOrder(tabs, "0", "2", "2", "3", "1", "0");
        ListView lines = priced.findViewById(R.id.lvFilterDialog);
        assertEquals(3, lines.getAdapter().getCount());
        // After the save, the pager moves to page 3, the All page.
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        // The stored total reads 1030.0 with a point even under the German locale. The order is
        // unplaced and has no vehicle yet.
        assertEquals("[R0001 AM 1030.0 0 VehicleCode]", orders("u_id = ?", RETAILER_USER).toString());
        ListView all = page(tabs, AllFragment.class).getView().findViewById(R.id.lvRetailerOrder);
        assertEquals(1, all.getAdapter().getCount());
    }

    @Test
    public void emptyOrderIsRefusedAndNoKeepsEditing() {
        TabLayoutActivity tabs = orderPages(login(RETAILER_USER, RETAILER_PASS), R.id.llPMRetailerOrder);
        View page = page(tabs, NewFragment.class).getView();
        page.findViewById(R.id.btnSaveOrder).performClick();
        // A Save with no crates or pouches typed anywhere is refused with this alert.
        assertAlert(tabs.getString(R.string.Quantity_Pouch_is_reqired));
        // Save, No, then the other row filled too: both rows are in the order
        setField(row((ListView) page.findViewById(R.id.lvRetailerOrder), 0), R.id.edtAddQuantity, "2");
        page.findViewById(R.id.btnSaveOrder).performClick();
        // The negative button on the Save question leaves the page open with row 0 still filled.
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        // Row 0 is set to 2 crates again, and row 1 gets 1 crate, so two lines are priced.
        Dialog priced = saveNewOrder(tabs, "2", "0", "1", "0");
        assertEquals(2, ((ListView) priced.findViewById(R.id.lvFilterDialog)).getAdapter().getCount());
    }

    @Test
    public void allPageReordersForTheOrdersRetailer() throws Exception {
        // Gives the same user a second retailer on the server before login, so the retailer list
        // holds two.
        post(GET_RETAILER, "action", "add_retailer", "ada_code", RETAILER_USER, "retailer_name", "Om Traders", "main_cat", "2", "sub_cat", "21", "ord_type", "B");
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        saveNewOrder(orderPages(dashboard, R.id.llAMRetailerOrder), "2", "0");
        // The first token of the row is the retailer code of the order just saved.
        String first = orders("u_id = ?", RETAILER_USER).get(0).split(" ")[0];
        // the order pages of the other retailer, found by name after a name that matches none:
        // its All page lists the first one's order
        click(dashboard, R.id.llAMRetailerOrder);
        ListOfRetailerActivity retailers = next(ListOfRetailerActivity.class);
        final ListView list = retailers.findViewById(R.id.lvRetailer);
        // Typing "x" must first empty the list, proving that the filter runs. Then the other
        // retailer's name must leave exactly one row: "Om" when the order went to R0001, otherwise
        // "Shree".
        for (final String name : new String[]{"x", first.equals("R0001") ? "Om" : "Shree"}) {
            type(retailers, R.id.edtSearchRetailer, name);
            waitFor("retailers " + name, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getCount() == (name.equals("x") ? 0 : 1);
                }
            });
        }
        clickRow(list, 0);
        TabLayoutActivity tabs = next(TabLayoutActivity.class);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickRow((ListView) page(tabs, AllFragment.class).getView().findViewById(R.id.lvRetailerOrder), 0);
        confirm();   // Re-Order
        // The re-order copy keeps the original order's retailer code, giving two orders for it,
        // and copies its lines into RetailerOrderMaster as well.
        assertEquals(2, orders("u_id = ? AND retailercode = ?", RETAILER_USER, first).size());
        assertEquals(2, rows("SELECT retailercode FROM RetailerOrderMaster WHERE retailercode = ?", first).size());
    }

    @Test
    public void reopenedOrderKeepsItsAmountsAfterProductRefresh() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        // a product refresh gives the products new local ids
        bottomNavigation(dashboard, R.id.navigation_product);
        AddToFavoriteActivity favourites = next(AddToFavoriteActivity.class);
        // The refresh from the options menu asks first, and confirm() accepts.
        menu(favourites, R.id.action_refresh);
        confirm();
        // The refresh counts as finished once the latest dialog, shown while it runs, is no longer
        // showing.
        waitFor("products refreshed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        TabLayoutActivity tabs = orderPages(dashboard, R.id.llAMRetailerOrder);
        saveNewOrder(tabs, "2", "3");
        // 2 crates at 264 plus 3 pouches at 22 makes 594, stored as 594.0.
        assertEquals("[R0001 AM 594.0 0 VehicleCode]", orders("u_id = ?", RETAILER_USER).toString());

        tabs = orderPages(dashboard, R.id.llAMRetailerOrder);
        ListView rows = page(tabs, NewFragment.class).getView().findViewById(R.id.lvRetailerOrder);
        // Reopening the pages shows the saved 2 crates on row 0, even after the refresh.
        assertEquals("2", ((EditText) row(rows, 0).findViewById(R.id.edtAddQuantity)).getText().toString());
        saveNewOrder(tabs, "2", "3");
        // Saving the same amounts again still leaves a single order at 594.0, not a second order
        // or a changed total.
        assertEquals("[R0001 AM 594.0 0 VehicleCode]", orders("u_id = ?", RETAILER_USER).toString());
    }

    @Test
    public void todayPageViewsAndDeletesOrder() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        saveNewOrder(orderPages(dashboard, R.id.llAMRetailerOrder), "2", "0");
        ListView today = orderPage(dashboard, 1, TodaysFragment.class);
        assertEquals(1, today.getAdapter().getCount());
        // Tapping an order opens a choice dialog. Here the positive button views the order and the
        // negative button deletes it.
        clickRow(today, 0);
        confirm();   // View
        Dialog view = ShadowDialog.getLatestDialog();
        // The view dialog lists the order's one line.
        assertEquals(1, ((ListView) view.findViewById(R.id.lvFilterDialog)).getAdapter().getCount());
        view.findViewById(R.id.btnOK).performClick();

        clickRow(today, 0);
        press(android.content.DialogInterface.BUTTON_NEGATIVE);   // Delete
        // The negative choice removes the order from the local table.
        assertEquals(0, orders("u_id = ?", RETAILER_USER).size());
    }

    /** The order pages, Previous page: the choices for its first order. */
    private static void previousOrder(DashBoardActivity dashboard) {
        clickRow(orderPage(dashboard, 2, PreviousFragment.class), 0);
    }

    private static EditRetailerOrderActivity editPreviousOrder(DashBoardActivity dashboard) {
        previousOrder(dashboard);
        press(android.content.DialogInterface.BUTTON_NEGATIVE);   // Edit
        return next(EditRetailerOrderActivity.class);
    }

    /** Crates and pouches typed in the given rows of the Edit screen, then Save, Yes and OK. */
    private static void saveEdit(EditRetailerOrderActivity edit, String... rowCratesAndPouches) {
        ListView lines = edit.findViewById(R.id.lvRetailerOrder);
        // Values come in triples of row index, crates and pouches. For example, "1", "3", "5" puts
        // 3 crates and 5 pouches on row 1.
        for (int i = 0; i < rowCratesAndPouches.length; i += 3) {
            View row = row(lines, Integer.parseInt(rowCratesAndPouches[i]));
            setField(row, R.id.edtAddQuantity, rowCratesAndPouches[i + 1]);
            setField(row, R.id.edtAddPouch, rowCratesAndPouches[i + 2]);
        }
        // Save asks first and confirm() accepts it. The priced dialog's OK then sends the edit,
        // and the helper waits for the success alert.
        click(edit, R.id.btnSaveOrder);
        confirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitForAlert("Details Saved Successfully");
    }

    @Test
    public void previousPageEditsAndReorders() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        saveNewOrder(orderPages(dashboard, R.id.llAMRetailerOrder), "2", "0");
        // TM 500 (216 a crate of 12), added from the search at the top, 4 pouches; FCM 500 (264 a
        // crate of 12) 3 crates 5 pouches
        EditRetailerOrderActivity edit = editPreviousOrder(dashboard);
        // "TM 5" matches only TM 500, and the added product appears as row 0.
        addFromSearch(edit, edit.findViewById(R.id.btnADD), "TM 5");
        // Worked totals: row 0, TM, gets 4 pouches at 18 for 72; row 1, FCM, gets 3 crates at 264
        // and 5 pouches at 22 for 902. Together that makes 974.
        saveEdit(edit, "0", "0", "4", "1", "3", "5");
        String lines = "SELECT productname, qty, pouch, price FROM RetailerOrderMaster WHERE u_id = ? ORDER BY productname";
        // Lines are ordered by product name, so FCM comes before TM whatever the row order.
        assertEquals("[FCM 500 3 5 902.00, TM 500 0 4 72.00]", rows(lines, RETAILER_USER).toString());
        assertEquals("[974.0]", rows("SELECT total FROM RetailerOrder WHERE u_id = ?", RETAILER_USER).toString());
        // FCM 500, now the first line, with its crates box cleared
        saveEdit(editPreviousOrder(dashboard), "0", "", "5");
        // The cleared crates box is stored as an empty qty, which shows as the double space. FCM's
        // 5 pouches at 22 make 110, and with TM's 72 the order total is 182.
        assertEquals("[FCM 500  5 110.00, TM 500 0 4 72.00]", rows(lines, RETAILER_USER).toString());
        assertEquals("[182.0]", rows("SELECT total FROM RetailerOrder WHERE u_id = ?", RETAILER_USER).toString());

        previousOrder(dashboard);
        confirm();   // Re-Order: a copy for today
        waitForAlert("Order Submit Successfully.");
        // The re-order adds a second order for the user next to the edited one.
        assertEquals(2, orders("u_id = ?", RETAILER_USER).size());
    }

    /** Submit on a pending page: the product summary of the pending orders. */
    private static void showSummary(View page) {
        // The summary loads before its dialog appears, so the helper waits for a showing dialog
        // that holds the report list.
        page.findViewById(R.id.btnSubmittedPendingOrder).performClick();
        waitFor("report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.lvReport) != null;
            }
        });
    }

    private static void submitPending(DashBoardActivity dashboard, Class<? extends Fragment> session, String crates) {
        click(dashboard, R.id.llRetailerPendingOrder);
        PendingRetailerOrderActivity pending = next(PendingRetailerOrderActivity.class);
        // The AM page is the pager's default, so only PM needs the pager moved to page 1.
        if (session == PMPendingOrderFragment.class) {
            ((ViewPager) pending.findViewById(R.id.viewpager)).setCurrentItem(1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View page = page(pending, session).getView();
        showSummary(page);
        ListView report = ShadowDialog.getLatestDialog().findViewById(R.id.lvReport);
        // Row 0 of the report is a heading holding the Product_Name string. The products start at
        // row 1.
        assertEquals(pending.getString(R.string.Product_Name), ((TextView) row(report, 0).findViewById(R.id.tvProudctName)).getText().toString());
        assertEquals("FCM 500", ((TextView) row(report, 1).findViewById(R.id.tvProudctName)).getText().toString());
        // OK on the summary opens the vehicle dialog, which becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog vehicles = ShadowDialog.getLatestDialog();
        // The checks run in order: first a vehicle is required, then a return crate count. Each
        // missing value gives its own toast and nothing is placed.
        vehicles.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(pending.getString(R.string.Please_select_vehicle), ShadowToast.getTextOfLatestToast());
        clickRow((ListView) vehicles.findViewById(R.id.lvReview), 0);
        vehicles.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(pending.getString(R.string.Please_enter_return_crate), ShadowToast.getTextOfLatestToast());
        // The return crate field sits in the dialog's window, so it is found through the window's
        // decor view.
        setField(vehicles.getWindow().getDecorView(), R.id.edtReturnCrate, crates);
        vehicles.findViewById(R.id.btnPlaceOrder).performClick();
        confirm();
    }

    @Test
    public void pendingOrdersAreSubmittedWithVehicle() throws Exception {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        saveNewOrder(orderPages(dashboard, R.id.llPMRetailerOrder), "2", "3");
        submitPending(dashboard, PMPendingOrderFragment.class, "4");
        // The alert counts one retailer order submitted. Accepting it leads back to the dashboard.
        waitForAlert("1 retailer orders submitted successfully");
        confirm();
        next(DashBoardActivity.class);
        // The local order is now placed (1) and carries GJ07AB1111, the vehicle in row 0 of the
        // dialog.
        assertEquals("[R0001 PM 594.0 1 GJ07AB1111]", orders("u_id = ?", RETAILER_USER).toString());
        // The server received the line as product P100 with 2 crates and 3 pouches, found by the
        // PM session date that Utility computes.
        assertTrue(post(GET_RETAILER, "action", "getServerOrder", "u_id", RETAILER_USER, "type", "PM", "date",
                coop.amul.orderapp.Utils.Utility.getAMPMDateByOrder("PM"), "vehicle", "GJ07AB1111").contains("\"r_code\":\"R0001\",\"code\":\"P100\",\"qty\":\"2\",\"pouch\":\"3\""));

        click(dashboard, R.id.llRetailerSubmitOrder);
        SubmittedRetailerOrderActivity submitted = next(SubmittedRetailerOrderActivity.class);
        ListView groups = submitted.findViewById(R.id.lvRetailerOrder);
        assertEquals(1, groups.getAdapter().getCount());
        // The Submitted screen opens in steps: its one group shows a dialog of retailers, and that
        // dialog's one retailer shows a dialog of lines.
        clickRow(groups, 0);
        ListView retailers = ShadowDialog.getLatestDialog().findViewById(R.id.lvFilterDialog);
        assertEquals(1, retailers.getAdapter().getCount());
        clickRow(retailers, 0);
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFilterDialog)).getAdapter().getCount());
    }

    /** A vehicle picked far down the list, Cancel, then the first one in the dialog opened again. */
    @Test
    public void pmVehicleDialogReopenedAfterScrolling() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        saveNewOrder(orderPages(dashboard, R.id.llPMRetailerOrder), "2", "3");
        click(dashboard, R.id.llRetailerPendingOrder);
        PendingRetailerOrderActivity pending = next(PendingRetailerOrderActivity.class);
        ((ViewPager) pending.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = page(pending, PMPendingOrderFragment.class).getView();
        // Picks position 7, which needs scrolling, and then position 0 twice. Each pick reopens
        // the dialog after a Cancel.
        for (int position : new int[]{7, 0, 0}) {
            showSummary(page);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog vehicles = ShadowDialog.getLatestDialog();
            ListView list = vehicles.findViewById(R.id.lvReview);
            // setSelection scrolls the list so that the row is laid out before it is read as a
            // child.
            list.setSelection(position);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Child indexes count from the first visible row. For example, with row 3 at the top,
            // position 7 is child 4.
            View tapped = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(tapped, position, position);
            // Only the tapped row is checked for the selected-row colour. This is checked on every
            // pass, including after reopening.
            assertEquals(pending.getColor(R.color.selected_place_order), ((android.graphics.drawable.ColorDrawable) tapped.getBackground()).getColor());
            vehicles.findViewById(R.id.btnPlaceOrderCancel).performClick();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repeatOrderCopiesSubmittedOrders() {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        bottomNavigation(dashboard, R.id.navigation_re_order);
        ReOrderActivity_Retailer reorder = next(ReOrderActivity_Retailer.class);
        ((Spinner) reorder.findViewById(R.id.sprSelectType)).setSelection(1);
        click(reorder, R.id.btnSave);
        waitForAlert("No order found for this date and vehicle");

        saveNewOrder(orderPages(dashboard, R.id.llPMRetailerOrder), "2", "3");
        submitPending(dashboard, PMPendingOrderFragment.class, "4");
        waitForAlert("1 retailer orders submitted successfully");
        confirm();
        dashboard = next(DashBoardActivity.class);

        bottomNavigation(dashboard, R.id.navigation_re_order);
        reorder = next(ReOrderActivity_Retailer.class);
        ((Spinner) reorder.findViewById(R.id.sprSelectType)).setSelection(1);
        click(reorder, R.id.btnSave);
        waitForAlert("1 orders copied");
        // The filter on isPlacedOrder = '0' leaves out the submitted original. The copy is
        // unplaced, goes back to VehicleCode and has its total written as 594.00.
        assertEquals("[R0001 PM 594.00 0 VehicleCode]", orders("u_id = ? AND isPlacedOrder = '0'", RETAILER_USER).toString());
    }

    @Test
    public void repeatOrderWithoutVehiclesAsksForOne() {
        bottomNavigation(login("2002", "pass2002"), R.id.navigation_re_order);
        ReOrderActivity_Retailer reorder = next(ReOrderActivity_Retailer.class);
        // With nothing selected, Save asks for a vehicle.
        click(reorder, R.id.btnSave);
        assertAlert(reorder.getString(R.string.Please_select_vehicle));
    }

    @Test
    public void retailerOfCategoryWithoutSubCategoriesIsSaved() throws Exception {
        bottomNavigation(login(RETAILER_USER, RETAILER_PASS), R.id.navigation_retailer);
        menu(next(RetailerModuleActivity.class), R.id.action_add);
        AddConsumerActivity add = next(AddConsumerActivity.class);
        // Dairy Parlour, Urban Parlour, then Hotel, which has no sub-categories
        ((Spinner) add.findViewById(R.id.sprMainCategory)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) add.findViewById(R.id.sprSubCategory)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) add.findViewById(R.id.sprMainCategory)).setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(add, R.id.edtRetailerName, "Hotel Raj");
        type(add, R.id.edtContactPerson, "Raj Mehta");
        type(add, R.id.edtMobileNo, "9825012345");
        type(add, R.id.edtCity, "Anand");
        // Save asks first and confirm() accepts it before the success alert.
        click(add, R.id.btnSaveConsumer);
        confirm();
        waitForAlert("Retailer saved successfully");
        String listed = post(GET_RETAILER, "action", "getRetailer", "ada_code", RETAILER_USER);
        // Switching the main category after a sub-category was picked saves the retailer with an
        // empty sub_cat.
        assertTrue(listed, listed.contains("\"main_cat\":\"3\",\"sub_cat\":\"\",\"retailer_name\":\"Hotel Raj\""));
    }

    @Test
    public void retailersAreAddedEditedRefreshedAndSearched() throws Exception {
        DashBoardActivity dashboard = login(RETAILER_USER, RETAILER_PASS);
        bottomNavigation(dashboard, R.id.navigation_retailer);
        RetailerModuleActivity module = next(RetailerModuleActivity.class);
        // The seed data lists one retailer for this user.
        assertEquals(1, ((ListView) module.findViewById(R.id.lvRetailerModule)).getAdapter().getCount());

        menu(module, R.id.action_add);
        AddConsumerActivity add = next(AddConsumerActivity.class);
        ((Spinner) add.findViewById(R.id.sprMainCategory)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With only the main category chosen, the name is the first field to be checked.
        click(add, R.id.btnSaveConsumer);
        assertAlert("Enter Retailer Name.");
        type(add, R.id.edtRetailerName, "Gokul Store");
        type(add, R.id.edtContactPerson, "Ravi Shah");
        type(add, R.id.edtMobileNo, "9898989898");
        type(add, R.id.edtCity, "Nadiad");
        type(add, R.id.edtEmailID, "not-an-email");
        click(add, R.id.btnSaveConsumer);
        assertAlert("Enter Valid EmailID.");
        // An empty email is accepted. Only a filled one is checked.
        type(add, R.id.edtEmailID, "");
        ((Spinner) add.findViewById(R.id.sprSubCategory)).setSelection(2);   // after "Choose": Rural Parlour
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(add, R.id.btnSaveConsumer);
        confirm();
        waitForAlert("Retailer saved successfully");
        confirm();
        dashboard = next(DashBoardActivity.class);
        String listed = post(GET_RETAILER, "action", "getRetailer", "ada_code", RETAILER_USER);
        // The new retailer gets code R0002, with main category 1 and sub-category 12.
        assertTrue(listed, listed.contains("\"retailer_code\":\"R0002\",\"main_cat\":\"1\",\"sub_cat\":\"12\",\"retailer_name\":\"Gokul Store\""));

        // edit the new retailer's city; its sub-category stays
        bottomNavigation(dashboard, R.id.navigation_retailer);
        module = next(RetailerModuleActivity.class);
        ListView list = module.findViewById(R.id.lvRetailerModule);
        // The list order is not assumed, so the new retailer's row is found by name.
        int gokul = "Gokul Store".equals(((RetailerModuleAdapter) list.getAdapter()).getItem(0).getRetailerName()) ? 0 : 1;
        // A long click opens the edit screen for that row.
        longClickRow(list, gokul);
        EditConsumerActivity edit = next(EditConsumerActivity.class);
        type(edit, R.id.edtCity, "Anand");
        click(edit, R.id.btnSaveConsumer);
        confirm();
        waitForAlert("Retailer saved successfully");
        confirm();
        module = next(RetailerModuleActivity.class);
        listed = post(GET_RETAILER, "action", "getRetailer", "ada_code", RETAILER_USER);
        // Only the city changed. The sub-category and the other fields come back as they were
        // saved.
        assertTrue(listed, listed.contains("\"sub_cat\":\"12\",\"retailer_name\":\"Gokul Store\",\"contact_person\":\"Ravi Shah\",\"shop_no\":\"\",\"mobile_no\":\"9898989898\",\"pan_no\":\"\",\"tin_no\":\"\",\"city\":\"Anand\""));

        // another device removes nothing but adds one: the refresh shows the server's list
        post(GET_RETAILER, "action", "add_retailer", "ada_code", RETAILER_USER, "retailer_name", "Om Traders", "main_cat", "2", "sub_cat", "21", "ord_type", "B");
        // The sync menu reloads the list from the server, which now holds three retailers.
        menu(module, R.id.action_synch);
        final ListView refreshed = module.findViewById(R.id.lvRetailerModule);
        waitFor("refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refreshed.getAdapter().getCount() == 3;
            }
        });

        // the search screen (nothing in the app starts it) opens the tapped retailer
        final SearchAddedConsumerActivity searchScreen = Robolectric.buildActivity(SearchAddedConsumerActivity.class).setup().get();
        type(searchScreen, R.id.edtSearchRetailer, "om");
        waitFor("filter", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) searchScreen.findViewById(R.id.lvRetailer)).getAdapter().getCount() == 1;
            }
        });
        clickRow((ListView) searchScreen.findViewById(R.id.lvRetailer), 0);
        EditConsumerActivity opened = next(EditConsumerActivity.class);
        // The tapped row opens the edit screen filled with that retailer's name.
        assertEquals("Om Traders", text(opened, R.id.edtRetailerName));
    }
}
