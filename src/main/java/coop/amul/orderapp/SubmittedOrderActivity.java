/*
 * Lists the orders stored on the device for the saved user id and opens a detail screen for a
 * tapped order. init reads the getAllOrderHistory cursor into SubmitOrderVO objects and shows them
 * through the inner SubmittedOrderAdapter. A row click saves that order's id and JSON before
 * starting SubmittedOrderDetailsActivity. The options menu is trimmed by the saved UserType and
 * routes to other screens. Sign-out clears the saved data and every table after the user confirms.
 */
package coop.amul.orderapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.SubmitOrderVO;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class SubmittedOrderActivity extends AppCompatActivity {

    private ListView lvSubmittedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_order);
        init();
    }

    private void init() {
        lvSubmittedOrder = findViewById(R.id.lvSubmittedOrder);
        // The list is loaded once, from onCreate. It is not reloaded when the user returns here
        // from another screen.
        getSubmittedOrderData();
    }

    private void getSubmittedOrderData() {
        ArrayList<SubmitOrderVO> subList = new ArrayList<SubmitOrderVO>();
        // A helper is created for this load and closed at the end, so no open database outlives
        // this call.
        DataBaseHelper db = new DataBaseHelper(SubmittedOrderActivity.this);
        db.open();
        Cursor cursor = db.getAllOrderHistory(Utility.getSavedData(SubmittedOrderActivity.this, "userid"));
        // A null or empty cursor skips the loop, and the adapter is built over an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    SubmitOrderVO vo = new SubmitOrderVO();
                    String orderID = cursor.getString(cursor.getColumnIndex("orderid"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String vechicle = cursor.getString(cursor.getColumnIndex("vehiclecode"));
                    // The order's raw JSON text is kept unparsed here. It is only handed on to the
                    // details screen when a row is clicked.
                    String json = cursor.getString(cursor.getColumnIndex("jsonData"));

                    vo.setOrderid(orderID);
                    vo.setType(type);
                    vo.setDate(date);
                    vo.setVehiclecode(vechicle);
                    vo.setJsonData(json);
                    subList.add(vo);

                }
                while (cursor.moveToNext());
            }
        }

        cursor.close();
        db.close();

        // The layout id given to the superclass does not drive drawing, because getView inflates
        // and fills each row itself.
        SubmittedOrderAdapter adapter = new SubmittedOrderAdapter(SubmittedOrderActivity.this, R.layout.list_submitted_order, subList);
        lvSubmittedOrder.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.men_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled menu id maps to one navigation or sign-out action. Any other id falls
        // through to the superclass.
        if (id == R.id.ic_action_addtofavroute) {
            // Unlike the other targets, the favorites screen does not finish this one, so back
            // from there returns here.
            reDirectAddToFavoriteActivity();
            return true;
        } else if (id == R.id.ic_action_profile) {
            reDirectProfileScreen();
            return true;
        } else if (id == R.id.ic_action_signout) {
            onClickSignOutProcess();
            return true;
        } else if (id == R.id.ic_action_submitted_order_list) {
            reDirectSubmittedOrderActivity();
            return true;
        } else if (id == R.id.ic_assign_vehicle) {
            reDirectAssignVechicleActivity();
            return true;
        } else if (id == R.id.ic_action_changepassword) {
            reDirectChangePasswordActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // UserType is compared ignoring case. "A" shows the submitted order list and hides the
        // retailer order, report and pending items, and "R" does the reverse. Any other value
        // leaves the menu's inflated defaults for those four items.
        if (Utility.getSavedData(SubmittedOrderActivity.this,
                "UserType").equalsIgnoreCase("A")) {
            menu.findItem(R.id.ic_action_submitted_retailer_order).setVisible(
                    false);
            menu.findItem(R.id.ic_action_submitted_order_list).setVisible(true);
            menu.findItem(R.id.ic_action_report).setVisible(false);
            menu.findItem(R.id.ic_action_retailer_pending_order).setVisible(
                    false);
        }
        if (Utility.getSavedData(SubmittedOrderActivity.this,
                "UserType").equalsIgnoreCase("R")) {
            menu.findItem(R.id.ic_action_submitted_retailer_order).setVisible(true);
            menu.findItem(R.id.ic_action_submitted_order_list).setVisible(false);
            menu.findItem(R.id.ic_action_report).setVisible(true);
            menu.findItem(R.id.ic_action_retailer_pending_order).setVisible(
                    true);
        }

        // The add-wd item is hidden for every user type.
        menu.findItem(R.id.ic_action_add_wd).setVisible(false);
        return true;
    }

    private void reDirectAddToFavoriteActivity() {
        Intent intent = new Intent(SubmittedOrderActivity.this, AddToFavoriteActivity.class);
        startActivity(intent);
    }

    private void reDirectSubmittedOrderActivity() {
        // Choosing this same screen from its own menu starts a fresh copy and finishes this one,
        // which reloads the order list.
        Intent intent = new Intent(SubmittedOrderActivity.this, SubmittedOrderActivity.class);
        startActivity(intent);
        finish();
    }

    private void reDirectChangePasswordActivity() {
        Intent intent = new Intent(SubmittedOrderActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
        finish();
    }

    private void reDirectProfileScreen() {
        Intent intent = new Intent(SubmittedOrderActivity.this, ProfileActivity.class);
        startActivity(intent);
        finish();
    }

    private void reDirectAssignVechicleActivity() {
        Intent intent = new Intent(SubmittedOrderActivity.this, VechicleActivity.class);
        startActivity(intent);
        finish();
    }

    private void onClickSignOutProcess() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SubmittedOrderActivity.this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_signout));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Saved data is cleared and all tables emptied before finishAffinity closes this
                // activity and the ones below it that share its affinity in the task.
                Utility.clearData(SubmittedOrderActivity.this);
                deleteAllTableData();
                finishAffinity();
            }
        });
        // NO only closes the dialog and keeps the user signed in. setCancelable(false) means only
        // the two buttons can dismiss it.
        builder.setNegativeButton("NO", null);
        builder.setCancelable(false);
        builder.show();

    }

    private void deleteAllTableData() {
        DataBaseHelper db = new DataBaseHelper(SubmittedOrderActivity.this);
        db.open();
        db.deleteAllTableData();
        db.close();
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new dashboard and finishes this screen, rather than returning to the
        // previous activity.
        Intent intent = new Intent(SubmittedOrderActivity.this, DashBoardActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Renders each SubmitOrderVO as a row showing type, formatted date and vehicle code, and
     * attaches that row's click handler.
     */
    private class SubmittedOrderAdapter extends ArrayAdapter<SubmitOrderVO> {

        private ArrayList<SubmitOrderVO> orderList;

        public SubmittedOrderAdapter(Context context, int textViewResourceId, ArrayList<SubmitOrderVO> orderList){
            super(context, textViewResourceId, orderList);
            this.orderList=orderList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) SubmittedOrderActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vv = mInflater.inflate(R.layout.list_submitted_order, null);

            TextView tvOrderType = vv.findViewById(R.id.tvOrderType);
            TextView tvOrderDate = vv.findViewById(R.id.tvOrderDate);
            TextView tvAmount = vv.findViewById(R.id.tvAmount);

            tvOrderType.setText(orderList.get(position).getType());
            // An empty date gives a blank cell. Otherwise DateUtility.getFormatedDate formats the
            // stored date using the dd-MM-yyyy pattern.
            if (Utility.isEmptyString(orderList.get(position).getDate())) {
                tvOrderDate.setText("");
            } else {
                String date = DateUtility.getFormatedDate(orderList.get(position).getDate(), "dd-MM-yyyy");
                tvOrderDate.setText(date);
            }

            // The tvAmount field is filled with the order's vehicle code.
            tvAmount.setText(orderList.get(position).getVehiclecode());

            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id and JSON are passed through saved data under the keys OrderID
                    // and JsonData, not as intent extras. The details screen must read those keys,
                    // and the values stay saved until overwritten.
                    Utility.saveData(SubmittedOrderActivity.this, "OrderID", orderList.get(position).getOrderid());
                    Utility.saveData(SubmittedOrderActivity.this, "JsonData", orderList.get(position).getJsonData());
                    Intent intent = new Intent(SubmittedOrderActivity.this, SubmittedOrderDetailsActivity.class);
                    // This screen is not finished here, so back from the details screen returns to
                    // this list.
                    startActivity(intent);
                }
            });
            return vv;
        }
    }
}
