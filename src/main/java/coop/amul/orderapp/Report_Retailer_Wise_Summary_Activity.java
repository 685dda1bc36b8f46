/*
 * Builds a grid of ordered quantities, with one header row of product codes and one row per
 * retailer, for the current AM or PM order slot and the stored userid. displayReport clears the
 * container and queries the retailers. For each retailer it then queries the product codes for all
 * those retailers and the quantity rows per code, and adds a horizontal LinearLayout of TextViews
 * for each grid row. The AM and PM menu items change isOrderAMPM and rebuild the grid, while home
 * and back both start the dashboard and finish this screen.
 */
package coop.amul.orderapp;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class Report_Retailer_Wise_Summary_Activity extends AppCompatActivity {
    private LinearLayout layout;
    /**
     * Order slot passed to every query; starts at "AM" and is changed only by the menu.
     */
    private String  isOrderAMPM = "AM";
    /**
     * Opened at the start of displayReport and closed at its end, so each rebuild uses one
     * open/close pair.
     */
    private DataBaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_wise_summary_report);
        init();
    }

    private void init() {
        dbHelper = new DataBaseHelper(this);
        layout = findViewById(R.id.linearLayout1);
        displayReport();
    }

    /**
     * display report
     */
    private void displayReport() {
        // Clears the previous grid first, so switching between AM and PM replaces the rows instead
        // of appending to them.
        layout.removeAllViews();
        dbHelper.open();
        ArrayList<String> arrayRetailerName = new ArrayList<String>();
        ArrayList<String> arrayRetailerCode = new ArrayList<String>();
        // Collects every retailer code as a quoted, comma-separated list such as 'R1','R2', for
        // use in the product-code query.
        StringBuilder sb = new StringBuilder();
        Cursor cursorRetailerCode = dbHelper.getRetailerUserCode(isOrderAMPM,Utility.getSavedData(this,
                "userid"));
        // With no retailers both lists stay empty, so nothing is drawn and the container stays
        // blank.
        if (cursorRetailerCode != null && cursorRetailerCode.getCount() > 0) {

            cursorRetailerCode.moveToFirst();

            for (int i = 0; i < cursorRetailerCode.getCount(); i++) {
                String retailerName = cursorRetailerCode.getString(cursorRetailerCode.getColumnIndex("retailername"));
                arrayRetailerName.add(retailerName);
                String retailerCode = cursorRetailerCode.getString(cursorRetailerCode.getColumnIndex("retailercode"));
                arrayRetailerCode.add(retailerCode);
                sb.append("'" + retailerCode + "'");
                sb.append(",");

                cursorRetailerCode.moveToNext();
            }

        }
        if (cursorRetailerCode != null) {
            cursorRetailerCode.close();
        }

        // Display retailername as header first colum And Pcode as Fist Row
        String retailerCode, pCode;
        // Both lists were filled in the same loop, so index i gives a retailer's code and name
        // together.
        if (arrayRetailerCode.size() > 0) {

            // Display retailer name
            for (int i = 0; i < arrayRetailerCode.size(); i++) {

                retailerCode = arrayRetailerCode.get(i).toString();

                ArrayList<String> arrayColums = new ArrayList<String>();
                // Takes the whole retailer list, with its trailing comma passed through
                // Utility.removeLastCharacter, so each iteration asks for the same set of product
                // codes.
                Cursor cursorColums = dbHelper.getRetailerColums(isOrderAMPM, Utility.removeLastCharacter(sb.toString()),Utility.getSavedData(this,
                        "userid"));
                if (cursorColums != null && cursorColums.getCount() > 0) {
                    cursorColums.moveToFirst();
                    for (int k = 0; k < cursorColums.getCount(); k++) {
                        pCode = cursorColums.getString(cursorColums.getColumnIndex("PCode"));
                        arrayColums.add(pCode);
                        cursorColums.moveToNext();
                    }
                }
                if (cursorColums != null) {
                    cursorColums.close();
                }

                ArrayList<String> arrayTotalOrderQty = new ArrayList<String>();
                ArrayList<String> arrayTotalpouch = new ArrayList<String>();
                if (arrayColums.size() > 0) {

                    // Collect Total Order Qty
                    for (int orderQty = 0; orderQty < arrayColums.size(); orderQty++) {

                        pCode = arrayColums.get(orderQty).toString();

                        // One query per product code for this retailer; each row it returns adds
                        // one Qty and one Pouch entry, so the two lists grow together in
                        // product-code order.
                        Cursor cursorPcode = dbHelper.getRetailerRow(pCode, isOrderAMPM, retailerCode,Utility.getSavedData(this,
                                "userid"));
                        if (cursorPcode != null && cursorPcode.getCount() > 0) {

                            cursorPcode.moveToFirst();

                            for (int l = 0; l < cursorPcode.getCount(); l++) {

                                String totalOrderQty = cursorPcode.getString(cursorPcode
                                        .getColumnIndex("Qty"));

                                // Null or empty values become "0" so every cell shows a number.
                                if (Utility.isEmptyString(totalOrderQty)) {
                                    totalOrderQty = "0";
                                }

                                arrayTotalOrderQty.add(totalOrderQty);

                                // Collect pouch count
                                String pouch = cursorPcode.getString(cursorPcode
                                        .getColumnIndex("Pouch"));

                                if (Utility.isEmptyString(pouch)) {
                                    pouch = "0";
                                }

                                arrayTotalpouch.add(pouch);

                                cursorPcode.moveToNext();
                            }

                        }
                        if (cursorPcode != null) {
                            cursorPcode.close();
                        }
                    }

                }

                // The header is built once, from the product codes of the first retailer, with a
                // leading RetailerName cell above the name column.
                if (i == 0) {

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.addView(addTextVIew("RetailerName"));

                    for (int j = 0; j < arrayColums.size(); j++) {
                        linearLayout.addView(addTextVIew(arrayColums.get(j)
                                .toString().trim()));

                    }
                    layout.addView(linearLayout);
                }

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The row starts with the retailer name, and the cells after it follow the order
                // in which the quantity rows were collected.
                linearLayout.addView(addTextVIewColor(arrayRetailerName.get(i).toString()));

                for (int k = 0; k < arrayTotalOrderQty.size(); k++) {
                    
                    String pouch = arrayTotalOrderQty.get(k).toString();
                    if(Utility.isEmptyString(pouch)){
                        pouch = "0";

                    }else{
                        pouch = arrayTotalOrderQty.get(k).toString();
                    }
                    
                    String crate = arrayTotalpouch.get(k).toString();
                    if(Utility.isEmptyString(crate)){
                        crate = "0";

                    }else{
                        crate = arrayTotalpouch.get(k).toString();
                    }
                    
                    // Each cell reads Qty/Pouch, for example 3/12; arrayTotalpouch is indexed with
                    // k, which relies on both lists having equal length.
                    linearLayout.addView(addTextVIewColor(pouch+"/"+crate));

                }

                layout.addView(linearLayout);

            }

        }

        // Closed only after every nested query has run, since they all use the same open helper.
        dbHelper.close();

    }

    /**
     * Return TextVIew
     * 
     * @param text : text in string
     * @return : TextView type
     */
    private TextView addTextVIew(String text) {

        TextView tv = new TextView(this);
        // A fixed 300-pixel width on both header and data cells keeps the columns of separate row
        // layouts lined up.
        tv.setWidth(300);
        tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        tv.setText(text);
        tv.setTypeface(Typeface.DEFAULT_BOLD);

        tv.setGravity(Gravity.CENTER);
        // An opaque light grey background with bold text sets the header cells apart from the
        // bordered data cells.
        tv.setBackgroundColor(0xFFE0E0E0);

        tv.setPadding(5, 25, 5, 25);
        return tv;
    }

    /**
     * Return TextView Color
     * 
     * @param text : text in string
     * @return : TextView type
     */
    private TextView addTextVIewColor(String text) {

        // Data cell with the same width as the header so columns align, a bordered drawable
        // background and slightly less vertical padding.
        TextView tv = new TextView(this);
        tv.setWidth(300);
        tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        tv.setText(text);

        tv.setGravity(Gravity.CENTER);

        tv.setPadding(5, 20, 5, 20);
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_border_squre));
        return tv;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report, menu);
        // Returning true shows the menu holding the AM and PM items handled below.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each slot choice stores the new value before rebuilding, since displayReport reads the
        // field.
        if (id == R.id.ic_action_am) {
            isOrderAMPM = "AM";
            displayReport();
            return true;
        }else if( id == R.id.ic_action_pm){
            isOrderAMPM = "PM";
            displayReport();
            return true;
        }else if(id == android.R.id.home){
            reDirectDashBoard();
            return true;
        }
        // Items not handled here return false so default handling can take them.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the dashboard is then started and this screen
        // finished.
        super.onBackPressed();
        Utility.hideKeyBoard(this);
        reDirectDashBoard();
    }
    
    /**
     * redirect dash board activity
     */
    private void reDirectDashBoard(){
        // The dashboard opens as a new activity, and this screen is finished so it is not kept on
        // the back stack.
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }

}
