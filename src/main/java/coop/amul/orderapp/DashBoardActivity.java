/*
 * Serves as the home screen after login, showing either an order-entry dashboard or a retailer
 * dashboard depending on the saved user type, and routing menu, tile and bottom-bar taps to other
 * screens. On creation it prepares the local database, binds the views, and starts two independent
 * server requests: a version check and, unless master data was already synced today, a download of
 * product groups and products. Replies arrive in onSuccessResponse, keyed by response code. The
 * product download chains into a vehicle download, and both the vehicle reply and the version
 * reply then send the notification token. Every local table write opens and closes the shared
 * helper around it.
 */
package coop.amul.orderapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import coop.amul.opderapp.fragment.PendingRetailerOrderActivity;
import coop.amul.opderapp.fragment.SubmittedRetailerOrderActivity;
import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.addconsumer.ListOfRetailerActivity;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.reorder.ReOrderActivity_Retailer;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for every request it sends, so a single onSuccessResponse must separate
 * the replies by response code rather than by which method sent them.
 */
public class DashBoardActivity extends AppCompatActivity implements WSResponseInterface {

    /**
     * Shared helper for all local reads and writes, created once in onCreate; each use opens it
     * first and closes it afterward.
     */
    private DataBaseHelper dbHelper;
    private BottomNavigationView bottomNavigation;

    private LinearLayout llNoofRetailer;
    private TextView tvRetailerName, tvNoOfRetailer;

    private LinearLayout llLayoutADA, llAddOrder, llAMReviewOrder, llAddAPMOrder,
            llPMReviewOrder;
    private LinearLayout llLayoutRetailer, llAMRetailerOrder, llPMRetailerOrder, llRetailerPendingOrder,
            llRetailerSubmitOrder;

    /**
     * Date of the last successful master download as read from the database; compared with today's
     * date to decide whether to sync again.
     */
    private String lastSyncDate = "";

    /**
     * The call order matters: the helper must exist and updateColumn must run before bindData
     * reads retailers and the sync date, and every view must be bound before bindData changes
     * visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initDatabase();
        updateTable();
        initHeader();
        initFooter();
        initADA();
        initRetailer();
        bindData();
        CheckVersionTask();
    }

    private void initDatabase() {
        dbHelper = new DataBaseHelper(this);
    }

    /**
     * Opens the helper, runs updateColumn on the tables, and closes it again before any other
     * database work in onCreate.
     */
    private void updateTable() {
        dbHelper.open();
        dbHelper.updateColumn();
        dbHelper.close();
    }

    private void initHeader() {
        llNoofRetailer = findViewById(R.id.llNoofRetailer);
        tvRetailerName = findViewById(R.id.tvRetailerName);
        tvNoOfRetailer = findViewById(R.id.tvNoOfRetailer);
    }

    /**
     * Item 0 is made unchecked and uncheckable so that no tab looks selected on the dashboard.
     * Each handled item returns true, and any other id returns false, leaving the selection
     * unhandled.
     */
    private void initFooter() {
        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.getMenu().getItem(0).setChecked(false);
        bottomNavigation.getMenu().getItem(0).setCheckable(false);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_product:
                        reDirectAddToFavoriteActivity();
                        return true;
                    case R.id.navigation_retailer:
                        addRetailer();
                        return true;
                    case R.id.navigation_profile:
                        reDirectProfileScreen();
                        return true;
                    // Re-order is the only bottom-bar action that opens the retailer re-order
                    // screen.
                    case R.id.navigation_re_order:

                        reDirectReOrderActivity();

                        return true;

                }
                return false;
            }
        });
    }

    /**
     * Finds and wires the four order-entry tiles. They are shown only when the user type is A,
     * because bindData makes their container visible for that type alone.
     */
    private void initADA() {
        llLayoutADA = findViewById(R.id.llLayoutADA);
        llAddOrder = findViewById(R.id.llAddOrder);
        llAMReviewOrder = findViewById(R.id.llAMReviewOrder);
        llAddAPMOrder = findViewById(R.id.llAddAPMOrder);
        llPMReviewOrder = findViewById(R.id.llPMReviewOrder);

        llAddOrder.setOnClickListener(onClickADA);
        llAMReviewOrder.setOnClickListener(onClickADA);
        llAddAPMOrder.setOnClickListener(onClickADA);
        llPMReviewOrder.setOnClickListener(onClickADA);
    }

    /**
     * Finds and wires the four retailer tiles. Their container becomes visible only when the user
     * type is R.
     */
    private void initRetailer() {
        llLayoutRetailer = findViewById(R.id.llLayoutRetailer);
        llAMRetailerOrder = findViewById(R.id.llAMRetailerOrder);
        llPMRetailerOrder = findViewById(R.id.llPMRetailerOrder);
        llRetailerPendingOrder = findViewById(R.id.llRetailerPendingOrder);
        llRetailerSubmitOrder = findViewById(R.id.llRetailerSubmitOrder);

        llAMRetailerOrder.setOnClickListener(onClickRetailer);
        llPMRetailerOrder.setOnClickListener(onClickRetailer);
        llRetailerPendingOrder.setOnClickListener(onClickRetailer);
        llRetailerSubmitOrder.setOnClickListener(onClickRetailer);
    }

    /**
     * Maps each retailer tile to its screen. The AM and PM tiles share one method and differ only
     * in the session value they save.
     */
    private View.OnClickListener onClickRetailer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llAMRetailerOrder:
                    reDirectAMPMRetailerOrder("AM");
                    break;
                case R.id.llPMRetailerOrder:
                    reDirectAMPMRetailerOrder("PM");
                    break;
                case R.id.llRetailerPendingOrder:
                    reDirectRetailerPendingOrderActivity();
                    break;
                case R.id.llRetailerSubmitOrder:
                    reDirectSubmittedRetailerOrderActivity();
                    break;
            }
        }
    };

    /**
     * Saves the chosen session under the key AM and blanks the three saved retailer keys before
     * starting the retailer list, so that screen begins with no retailer selected. The dashboard
     * is not finished here, so back returns to it.
     */
    private void reDirectAMPMRetailerOrder(String AMPM) {
        Utility.saveData(DashBoardActivity.this, "AM", AMPM);
        Intent intent = new Intent(this, ListOfRetailerActivity.class);
        Utility.saveData(DashBoardActivity.this, "RetailerName", "");
        Utility.saveData(DashBoardActivity.this, "RetailerCode", "");
        Utility.saveData(DashBoardActivity.this, "RetailerID", "");
        startActivity(intent);
    }

    /**
     * Applies the saved user type. A shows the order-entry tiles and hides the bottom bar, while R
     * shows the retailer tiles, the retailer count and the bottom bar. Any other value leaves both
     * tile groups in their layout state. Whatever the type, it then triggers the master-data
     * check.
     */
    private void bindData() {
        tvRetailerName.setText(Utility.getSavedData(this, "username"));
        if (Utility.getSavedData(this, "UserType").equalsIgnoreCase("A")) {
            llLayoutADA.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.GONE);
        }
        if (Utility.getSavedData(this, "UserType").equalsIgnoreCase("R")) {
            llLayoutRetailer.setVisibility(View.VISIBLE);
            llNoofRetailer.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.VISIBLE);

            // The count comes from the number of rows getAllRetailer returns for the saved user
            // id. For example, three stored retailers display as "3". The cursor is closed before
            // the helper is closed.
            dbHelper.open();
            Cursor cursor = dbHelper.getAllRetailer(Utility.getSavedData(this, "userid"));
            int cursorCount = cursor.getCount();
            cursor.close();
            dbHelper.close();

            tvNoOfRetailer.setText("" + cursorCount);
        }
        checkAndDownloadMasterData();
    }

    /**
     * Saves the session under AM before starting the add-order screen. The dashboard stays on the
     * back stack.
     */
    private void reDirectTOAddOrderScreen(String AM_PM) {
        Utility.saveData(this, "AM", AM_PM);
        Intent I = new Intent(this, AddOrderActivity.class);
        startActivity(I);
    }

    /**
     * Saves the session under AM before opening the review list. As with add-order, the dashboard
     * is kept.
     */
    private void reDirectTOAMPMReviewOrderScreen(String AM_PM) {
        Utility.saveData(this, "AM", AM_PM);
        Intent I = new Intent(this, AMPMReviewOrderListActivity.class);
        startActivity(I);
    }

    /**
     * Pairs each order-entry tile with a screen and a session: the add and review tiles each come
     * in an AM and a PM form.
     */
    private View.OnClickListener onClickADA = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llAddOrder:
                    reDirectTOAddOrderScreen("AM");
                    break;
                case R.id.llAMReviewOrder:
                    reDirectTOAMPMReviewOrderScreen("AM");
                    break;
                case R.id.llAddAPMOrder:
                    reDirectTOAddOrderScreen("PM");
                    break;
                case R.id.llPMReviewOrder:
                    reDirectTOAMPMReviewOrderScreen("PM");
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.men_dashboard, menu);
        return true;
    }

    /**
     * Handles every overflow action. The report item branches on user type: A opens the report
     * dialog fragment in place, and R starts the retailer summary screen. Unrecognised ids return
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ic_action_report:
                if (Utility.getSavedData(this, "UserType").equalsIgnoreCase("A")) {
                    reDirectADAReportActivity();
                }
                if (Utility.getSavedData(this, "UserType").equalsIgnoreCase("R")) {
                    reDirectRetailerReportActivity();
                }
                return true;
            case R.id.ic_add_retailer:
                addRetailer();
                return true;
            case R.id.ic_action_addtofavroute:
                reDirectAddToFavoriteActivity();
                return true;
            case R.id.ic_action_notification:
                reDirectNotificationActivity();
                return true;
            case R.id.ic_action_submitted_order_list:
                reDirectSubmittedOrderActivity();
                return true;
            case R.id.ic_action_retailer_pending_order:
                reDirectRetailerPendingOrderActivity();
                return true;
            case R.id.ic_action_submitted_retailer_order:
                reDirectSubmittedRetailerOrderActivity();
                return true;
            case R.id.ic_action_changepassword:
                reDirectChangePasswordActivity();
                return true;
            case R.id.ic_action_profile:
                reDirectProfileScreen();
                return true;
            case R.id.ic_action_signout:
                onClickSignOutProcess();
                return true;
            case R.id.ic_action_check_order:
                checkOrder();
                return true;
            case R.id.ic_Crate_ledger:
                onClickCrateLedger();
                return true;
            case R.id.ic_Balance_ledger:
                onClickCrateBalance();
                return true;

            case R.id.ic_action_add_wd:
                onClickAddWD();
                return true;

            case R.id.ic_assign_vehicle:
                reDirectAssignVechicleActivity();
                return true;


        }
        return false;
    }

    /**
     * Runs before the menu is shown and sets item visibility by user type. A hides the retailer
     * order lists, the report item and add-retailer. R shows its own lists and the report, and
     * hides the favourite route, add-retailer and profile items. Items not mentioned keep the
     * visibility set in the menu resource.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Utility.getSavedData(this, "UserType").equalsIgnoreCase("A")) {
            MenuItem menuReport = menu.findItem(R.id.ic_action_submitted_retailer_order);
            menuReport.setVisible(false);
            MenuItem menuSignOut = menu.findItem(R.id.ic_action_submitted_order_list);
            menuSignOut.setVisible(true);
            MenuItem menuOption = menu.findItem(R.id.ic_action_report);
            menuOption.setVisible(false);

            MenuItem menuRetailer = menu.findItem(R.id.ic_action_retailer_pending_order);
            menuRetailer.setVisible(false);
            MenuItem menuAddRetailer = menu.findItem(R.id.ic_add_retailer);
            menuAddRetailer.setVisible(false);
        }
        if (Utility.getSavedData(this, "UserType").equalsIgnoreCase("R")) {
            MenuItem menuSubmittedRetailerOrder = menu.findItem(R.id.ic_action_submitted_retailer_order);
            menuSubmittedRetailerOrder.setVisible(true);
            MenuItem menuSubmittedADAOrder = menu.findItem(R.id.ic_action_submitted_order_list);
            menuSubmittedADAOrder.setVisible(false);
            MenuItem menuOption = menu.findItem(R.id.ic_action_report);
            menuOption.setVisible(true);

            MenuItem menuRetailerPending = menu.findItem(R.id.ic_action_retailer_pending_order);
            menuRetailerPending.setVisible(true);
            MenuItem menuAddtoFavRoute = menu.findItem(R.id.ic_action_addtofavroute);
            menuAddtoFavRoute.setVisible(false);
            MenuItem menuAddRetailer = menu.findItem(R.id.ic_add_retailer);
            menuAddRetailer.setVisible(false);
            MenuItem menuProfile = menu.findItem(R.id.ic_action_profile);
            menuProfile.setVisible(false);
        }
        return true;
    }

    /**
     * Replaces the dashboard with the retailer module; finish() removes this screen from the back
     * stack.
     */
    private void addRetailer() {
        Intent intent = new Intent(this, RetailerModuleActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike most redirects, this one does not finish the dashboard, so back from the favourites
     * screen returns here.
     */
    private void reDirectAddToFavoriteActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, AddToFavoriteActivity.class);
        startActivity(Obj);
    }

    private void reDirectNotificationActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, NotificationActivity.class);
        startActivity(Obj);
        finish();
    }

    private void reDirectSubmittedOrderActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, SubmittedOrderActivity.class);
        startActivity(Obj);
        finish();
    }

    private void reDirectRetailerPendingOrderActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, PendingRetailerOrderActivity.class);
        startActivity(Obj);
        finish();
    }

    private void reDirectSubmittedRetailerOrderActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, SubmittedRetailerOrderActivity.class);
        startActivity(Obj);
        finish();
    }

    private void reDirectChangePasswordActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, ChangePasswordActivity.class);
        startActivity(Obj);
        finish();
    }

    private void reDirectProfileScreen() {
        Intent Obj = new Intent(DashBoardActivity.this, ProfileActivity.class);
        startActivity(Obj);
        finish();
    }

    private void reDirectAssignVechicleActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, VechicleActivity.class);
        startActivity(Obj);
        finish();
    }

    /**
     * Adds the report dialog as a fragment over the activity's content view instead of starting a
     * new activity, so the dashboard stays alive underneath.
     */
    private void reDirectADAReportActivity() {
        ReportDialogFragment dialogFragment = new ReportDialogFragment();
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, dialogFragment).commit();
    }

    private void reDirectRetailerReportActivity() {
        Intent Obj = new Intent(DashBoardActivity.this, Report_Retailer_Wise_Summary_Activity.class);
        startActivity(Obj);
        finish();
    }

    /**
     * Asks for confirmation before logging out. The dialog cannot be cancelled by tapping outside
     * it or pressing back. Only Yes logs out; NO simply closes it.
     */
    private void onClickSignOutProcess() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getResources().getString(R.string.are_you_sure_you_want_to_signout));

        adb.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_signout_warning_message));
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onClickLogout();

            }
        });
        adb.setNegativeButton("NO", null);
        adb.setCancelable(false);
        adb.show();
    }

    /**
     * Clears all saved preferences, wipes every local table, and then closes all activities in the
     * task. The order puts the saved user id and type out of reach before the data is deleted and
     * the screens close.
     */
    private void onClickLogout() {
        Utility.clearData(this);
        deleteAllTableData();
        finishAffinity();
    }

    /**
     * Uses its own helper instance rather than the field, and opens and closes it around the
     * delete.
     */
    private void deleteAllTableData() {
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        dbHelper.open();
        dbHelper.deleteAllTableData();
        dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks the server for the latest version using the WS_LOGIN code, and sends the username, user
     * id and notification token. The reply is handled in the WS_LOGIN branch of onSuccessResponse.
     */
    private void CheckVersionTask() {
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_LOGIN;
        params.put("action", "getLatestVersion");
        params.put("username", Utility.getSavedData(this, "username"));
        params.put("u_id", Utility.getSavedData(this, "userid"));
        params.put("FireToken", Utility.getSavedData(this, "FireToken"));
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    /**
     * Returns true when no latest version has been saved, or when the saved one differs from
     * Constant_API.APP_VERSION ignoring case. It returns false only on a match. For example, a
     * saved "2.1" against an app version of "2.0" returns true.
     */
    private boolean checkLatestVersion() {
        boolean resp = true;
        if (Utility.isEmptyString(Utility.getSavedData(this, "LatestVersion"))) {
            return true;
        }
        if (Utility.getSavedData(this, "LatestVersion").equalsIgnoreCase(Constant_API.APP_VERSION)) {
            resp = false;
        }
        return resp;
    }

    /**
     * Shows the message as a title coloured red across its whole length. Pressing ok runs the same
     * logout as sign-out, clearing saved data and tables.
     */
    private void showVersionCheckAlert(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(message);
        ssBuilder.setSpan(
                foregroundColorSpan,
                0,
                message.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.setTitle(ssBuilder);
        builder.setPositiveButton("ok", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                onClickLogout();
            }
        });
        builder.create().show();

    }

    private void checkOrder() {
        Intent I = new Intent(this, CheckOrderActivity.class);
        startActivity(I);
        finish();
    }

    /**
     * Each branch checks one response code. Only one branch matches a given reply, because the
     * codes are distinct values.
     */
    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        if (responseCode == Constant_API.ResponseCode.WS_LOGIN) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // An empty latest_version is stored as the app's own version, so
                // checkLatestVersion treats it as current. If parsing throws, the value saved
                // earlier is checked instead, and an empty one counts as outdated.
                String tmpLatestVersion = jsonObject.optString("latest_version");
                if (Utility.isEmptyString(tmpLatestVersion)) {
                    Utility.saveData(this, "LatestVersion", Constant_API.APP_VERSION);
                } else {
                    Utility.saveData(this, "LatestVersion", tmpLatestVersion);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (checkLatestVersion()) {
                showVersionCheckAlert("Please update new version.");
            }
            // The token is sent after the version check whether or not the alert was shown.
            sentNotificationToken();
        }


        // Replaces the user's product groups and products with the server's lists. The favourite
        // flag is kept for products that were already stored as favourites.
        if (responseCode == Constant_API.ResponseCode.WS_LOGIN_DOWNLOAD) {

            try {
                // The helper is opened before parsing. On the JSONException path it is not closed
                // here, while the progress dialog is still hidden.
                dbHelper.open();
                JSONObject object = new JSONObject(response);
                String success = object.optString("successfull");
                String message = object.optString("message");
                if (success.equalsIgnoreCase("true")) {
                    JSONArray jsonArray_group = object.getJSONArray("group");
                    // Deletes all groups for this user before inserting the downloaded ones, so
                    // the table ends up matching the reply exactly.
                    dbHelper.deleteAllProductGroups(Utility.getSavedData(this, "userid"));
                    for (int i = 0; i < jsonArray_group.length(); i++) {
                        JSONObject jsonObject_group = jsonArray_group.getJSONObject(i);
                        String g_code = jsonObject_group.getString("code");
                        String g_name = jsonObject_group.getString("name");
                        dbHelper.insertProductGroups(g_code, g_name, Utility.getSavedData(this, "userid"));
                    }

                    //Taking Old Fav Code and Update status for new product..
                    ArrayList<String> previousDbProduct = new ArrayList<String>();
                    // Collects the codes of all stored products before deleteAllProduct runs
                    // below. Reading after the delete would always yield an empty list.
                    Cursor cursorOld_product = dbHelper.getAllProduct("", Utility.getSavedData(this, "userid"));
                    if (cursorOld_product != null && cursorOld_product.getCount() > 0) {
                        cursorOld_product.moveToFirst();
                        for (int q = 0; q < cursorOld_product.getCount(); q++) {
                            previousDbProduct.add(cursorOld_product.getString(cursorOld_product.getColumnIndex("code")));
                            cursorOld_product.moveToNext();
                        }
                    }
                    cursorOld_product.close();


                    // Collects the codes currently marked as favourite, also before the delete, so
                    // favourites survive the refresh.
                    ArrayList<String> previousDbProductFavList = new ArrayList<String>();
                    Cursor cursorOldFavProduct_product = dbHelper.getAllFavoritProductList(Utility.getSavedData(this, "userid"));
                    if (cursorOldFavProduct_product != null && cursorOldFavProduct_product.getCount() > 0) {
                        cursorOldFavProduct_product.moveToFirst();
                        for (int q = 0; q < cursorOldFavProduct_product.getCount(); q++) {
                            previousDbProductFavList.add(cursorOldFavProduct_product.getString(cursorOldFavProduct_product.getColumnIndex("code")));
                            cursorOldFavProduct_product.moveToNext();
                        }
                    }
                    cursorOldFavProduct_product.close();


                    JSONArray jsonArray_product = object.getJSONArray("product");
                    dbHelper.deleteAllProduct(Utility.getSavedData(this, "userid"));

                    for (int i = 0; i < jsonArray_product.length(); i++) {
                        JSONObject jsonObject_product = jsonArray_product.getJSONObject(i);

                        String g_code = jsonObject_product.getString("g_code");
                        String p_code = jsonObject_product.getString("p_code");
                        String p_s_name = jsonObject_product.getString("p_s_name");
                        String p_name = jsonObject_product.getString("p_name");
                        String p_price = jsonObject_product.getString("p_price");
                        String p_ret_price = jsonObject_product.getString("p_ret_price");
                        String p_quantity = jsonObject_product.getString("quantity");
                        String p_sequence = jsonObject_product.getString("sequence");
                        String p_img_is_favurite = jsonObject_product.getString("is_favourite");
                        // The product's favourite flag from the server is converted by
                        // Utility.Is_Favourite and used unless the product was already a
                        // favourite.
                        String favStatus = Utility.Is_Favourite(p_img_is_favurite);

                        // A product already stored and already a favourite is inserted with "1".
                        // Every other product, whether stored before or new, takes the
                        // server-derived flag. For example, code P10 previously favourited is
                        // inserted with "1" even if the server sends it as not favourite.
                        if (previousDbProduct.contains(p_code)) {
                            if (previousDbProductFavList.contains(p_code)) {
                                // Every product is inserted with the fixed values "0" and "AM" in
                                // those positions, regardless of session.
                                dbHelper.insertProduct(g_code, p_code, p_s_name, p_name, p_price, "0", "1", "AM", Utility.getSavedData(this, "userid"), p_ret_price, p_quantity, p_sequence);
                            } else {
                                dbHelper.insertProduct(g_code, p_code, p_s_name, p_name, p_price, "0", favStatus, "AM", Utility.getSavedData(this, "userid"), p_ret_price, p_quantity, p_sequence);
                            }
                        } else {
                            dbHelper.insertProduct(g_code, p_code, p_s_name, p_name, p_price, "0", favStatus, "AM", Utility.getSavedData(this, "userid"), p_ret_price, p_quantity, p_sequence);
                        }
                    }
                    // The sync date is rewritten only after a successful download, so a failed or
                    // unsuccessful reply leads to another download on the next launch.
                    dbHelper.deleteLastSyncDateMaster();
                    dbHelper.insertLastSyncDateMaster(DateUtility.getDate());
                } else {
                    // An unsuccessful reply deletes the user's products without inserting any.
                    dbHelper.deleteAllProduct(Utility.getSavedData(this, "userid"));
                }
                dbHelper.close();
                Utility.hideProgressDialog();
            } catch (JSONException e) {
                Utility.hideProgressDialog();
                e.printStackTrace();
            }
            // The vehicle sync always follows the product reply, even after a parse failure. Its
            // own reply then sends the token.
            SynchVehicle();
        }
        if (responseCode == Constant_API.ResponseCode.WS_SENT_TOKEN) {

        }

        // Replaces the user's vehicle list with the numbers in the reply. The second insert
        // argument is always empty, and an unsuccessful reply leaves the list empty.
        if (responseCode == Constant_API.ResponseCode.WS_VEHICLE) {

            try {
                JSONObject object = new JSONObject(response);
                String success = object.optString("successfull");
                String message = object.optString("message");
                if (success.equalsIgnoreCase("true")) {
                    dbHelper.open();
                    dbHelper.deleteAllVehicleMaster(Utility.getSavedData(this, "userid"));
                    JSONArray jsonArrayVehicle = object.getJSONArray("vehicle");
                    for (int i = 0; i < jsonArrayVehicle.length(); i++) {
                        JSONObject jsonObjectInner = jsonArrayVehicle.getJSONObject(i);
                        String no = jsonObjectInner.getString("no");
                        dbHelper.insertVehicleMaster(no, "", Utility.getSavedData(this, "userid"));
                    }
                    dbHelper.close();
                } else {
                    dbHelper.open();
                    dbHelper.deleteAllVehicleMaster(Utility.getSavedData(this, "userid"));
                    dbHelper.close();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sentNotificationToken();
        }

        // Runs only when the reply has a retailer array. It deletes the user's stored retailers
        // and reinserts each one with category names looked up locally from its main and sub
        // codes, today's date in both date positions, and status "1".
        if (responseCode == Constant_API.ResponseCode.WS_REFRESH_RETAILER) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("retailer")) {
                    dbHelper.open();
                    dbHelper.deleteAddRetailer(Utility.getSavedData(this, "userid"));

                    JSONArray jsonRetailerArray = object.getJSONArray("retailer");
                    for (int i = 0; i < jsonRetailerArray.length(); i++) {
                        JSONObject jsonObjectInner = jsonRetailerArray.getJSONObject(i);
                        String Main = jsonObjectInner.getString("main_cat");
                        String sub = jsonObjectInner.getString("sub_cat");
                        String retailer = jsonObjectInner.getString("retailer_code");
                        String retailerName = jsonObjectInner.getString("retailer_name");
                        String cName = jsonObjectInner.getString("contact_person");
                        String shop = jsonObjectInner.getString("shop_no");
                        String mobile = jsonObjectInner.getString("mobile_no");
                        String pan = jsonObjectInner.getString("pan_no");
                        String vat = jsonObjectInner.getString("tin_no");
                        String city = jsonObjectInner.getString("city");
                        String address = jsonObjectInner.getString("address");
                        String amul_code = jsonObjectInner.getString("sap_code");
                        String email = jsonObjectInner.getString("email");
                        String pin = jsonObjectInner.getString("pincode");
                        String aadhar = jsonObjectInner.getString("adhar_no");
                        String cnt = jsonObjectInner.getString("contact_no");
                        String ord_type = jsonObjectInner.getString("ord_type");

                        // The category lookups read the local tables, so the names depend on
                        // retailer category data already being stored.
                        String category_name = dbHelper.getRetailerCategoryName(Main);
                        String Sub_category_name = dbHelper.getRetailerSubCategoryName(sub, Main);

                        dbHelper.insertAddRetailer(category_name, Main, Sub_category_name, sub, retailerName, cName, shop, aadhar, mobile, cnt, pan, vat, city, address, pin, amul_code, email, DateUtility.getDate(), Utility.getSavedData(this, "userid"), DateUtility.getDate(), "1" /*Status*/, retailer, ord_type);
                    }

                    dbHelper.close();
                }
            } catch (JSONException e) {
                Utility.hideProgressDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles failures for every request code alike: it closes any progress dialog and shows a
     * dialog built from the Volley error.
     */
    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        Utility.hideProgressDialog();
        Utility.showInfoDialog(this, Utility.onErrorMessage(error));
    }

    /**
     * Chooses the sync work from the stored date. With no date (first sync), only products are
     * downloaded. With today's date, only the token is sent. With any other date, both products
     * and retailers are downloaded. For example, a stored date from yesterday starts both
     * requests.
     */
    private void checkAndDownloadMasterData() {
        dbHelper.open();
        lastSyncDate = dbHelper.getLastSyncDateMaster();
        dbHelper.close();
        if (Utility.isEmptyString(lastSyncDate)) {
            SynchProductGroupListTask();
        } else if (lastSyncDate.equalsIgnoreCase(DateUtility.getDate())) {
            sentNotificationToken();
        } else {
            SynchProductGroupListTask();
            refreshRetailer();
        }
    }

    /**
     * Shows a blocking progress dialog, which is hidden in the WS_LOGIN_DOWNLOAD branch or on
     * error. The second put of version replaces the first, so the server receives
     * Constant_API.APP_VERSION.
     */
    private void SynchProductGroupListTask() {
        String message = getResources().getString(R.string.please_wait_downloading_product);
        Utility.showProgressDialog(message, this);
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_LOGIN_DOWNLOAD;
        params.put("action", "prdGrpList");
        params.put("u_id", Utility.getSavedData(this, "userid"));
        params.put("plant", Utility.getSavedData(this, "plant"));
        params.put("version", Utility.getVersionNumber(this));
        params.put("ada_code", Utility.getSavedData(this, "userid"));
        params.put("version", Constant_API.APP_VERSION);
        params.put("FireToken", Utility.getSavedData(this, "FireToken"));

        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    private void onClickCrateLedger() {
        Intent Obj = new Intent(DashBoardActivity.this, CrateLedgerActivity.class);
        startActivity(Obj);
        finish();
    }

    private void onClickCrateBalance() {
        Intent Obj = new Intent(DashBoardActivity.this, BalanceLedgerActivity.class);
        startActivity(Obj);
        finish();
    }

    private void onClickAddWD() {
        Intent Obj = new Intent(DashBoardActivity.this, WDMapsActivity.class);
        startActivity(Obj);
        finish();
    }

    /**
     * Sends the notification token under WS_SENT_TOKEN. Because both the version reply and the
     * vehicle reply call this, one launch can send it more than once.
     */
    private void sentNotificationToken() {
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_SENT_TOKEN;
        params.put("action", "updateDeviceID");
        params.put("u_id", Utility.getSavedData(this, "userid"));
        params.put("FireToken", Utility.getSavedData(this, "FireToken"));
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    /**
     * As with the product request, the second put of version replaces the first, so only
     * Constant_API.APP_VERSION is sent.
     */
    private void SynchVehicle() {
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_VEHICLE;
        params.put("action", "getVehicle");
        params.put("u_id", Utility.getSavedData(this, "userid"));
        params.put("plant", Utility.getSavedData(this, "plant"));
        params.put("version", Utility.getVersionNumber(this));
        params.put("ada_code", Utility.getSavedData(this, "userid"));
        params.put("version", Constant_API.APP_VERSION);
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    /**
     * Catches any exception thrown while building or queuing the retailer request, so a failure
     * there does not escape into checkAndDownloadMasterData.
     */
    private void refreshRetailer() {
        try {
            SynchRetailerTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The duplicate puts leave a single ada_code and the last-set version of each. No progress
     * dialog is shown for this request.
     */
    private void SynchRetailerTask() {
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_REFRESH_RETAILER;
        params.put("action", "getRetailer");
        params.put("ada_code", Utility.getSavedData(this, "userid"));
        params.put("version", Utility.getVersionNumber(this));
        params.put("ada_code", Utility.getSavedData(this, "userid"));
        params.put("version", Constant_API.APP_VERSION);
        params.put("plant", Utility.getSavedData(this, "plant"));
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    /**
     * Replaces the dashboard with the retailer re-order screen; back will not return here.
     */
    private void reDirectReOrderActivity() {

        Intent obj=new Intent(DashBoardActivity.this, ReOrderActivity_Retailer.class);
        startActivity(obj);
        finish();

    }

    /**
     * Hides any progress dialog still showing, for example from a product download that has not
     * returned, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        Utility.hideProgressDialog();
        super.onDestroy();
    }

}
