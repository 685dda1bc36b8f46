/*
 * Shows a dialog listing, per product, the ordered quantities converted into whole crates with ADA
 * and retailer prices, followed by a total row. init runs when the view is created and starts
 * AsyncGenerateReport. Its doInBackground reads the report cursor from DataBaseHelper for the
 * stored userid and builds a list of ReportVO rows: a header row, one row per product, then a
 * total row. onPostExecute hands that list to ReportAdapter for the ListView.
 */
package coop.amul.orderapp;

import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ReportVO;
import coop.amul.orderapp.adapter.ReportAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ReportDialogFragment
 * @Description: Display Crate Convert Report in Single Crate.
 * 
 */
public class ReportDialogFragment extends DialogFragment {
	
	private Button btnOk;
	private DataBaseHelper dataBaseHelper;
	
	private ListView lvReport;
	/**
	 * Public static flag set to true when OK closes the dialog; nothing in this class sets it back
	 * to false.
	 */
	public static boolean isReportDialogFrgmentDismiss = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_report_new,
				container, false);
		init(view);
		return view;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title feature must be removed before the dialog's content is shown, so it is done as
		// soon as the dialog is created.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	/**
	 * init all controls
	 * @param view: view of controls
	 */
	private void init(View view) {
	    
	    // A fresh helper is made per dialog; the background task opens and closes it around the
	    // single report query.
	    dataBaseHelper = new DataBaseHelper(getActivity());
		lvReport = view.findViewById(R.id.lvReport);
		btnOk = view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isReportDialogFrgmentDismiss = true;
				dismiss();
			}
		});
		
		// Started after lvReport is found, because onPostExecute sets the adapter on it.
		new AsyncGenerateReport().execute();
	}
	
	private class AsyncGenerateReport extends AsyncTask<Void, Void, Void>{
	    
	    /**
	     * Filled on the background thread and read only in onPostExecute, which runs after
	     * doInBackground returns.
	     */
	    private ArrayList<ReportVO> arrayReport;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            
            arrayReport = new ArrayList<ReportVO>();
            
            // The header row uses the same ReportVO type so the adapter draws it like any other
            // row; the totals loop below skips index 0 for this reason.
            ReportVO reportVO = new ReportVO();
            reportVO.setProductName("Product Name");
            reportVO.setQty("Qty");
            reportVO.setRetailer_qty("Crate");
            reportVO.setAdaPrice("AMD Price");
            reportVO.setRetailerPrice("Retailer Price");
            
            arrayReport.add(reportVO);
            
            // get all the data from data base
            dataBaseHelper.open();
            Cursor cursorReport = dataBaseHelper.generateReportForAll(Utility.getSavedData(getActivity(), "userid"));

            // check cursor is not null
            if (cursorReport != null && cursorReport.getCount() > 0) {

                cursorReport.moveToFirst();

                for (int i = 0; i < cursorReport.getCount(); i++) {
                    
                    ReportVO reportVoNew = new ReportVO();

                    String name = cursorReport.getString(cursorReport.getColumnIndex("Name"));
                    String crateTotal = cursorReport.getString(cursorReport.getColumnIndex("CrateTotal"));
                    String pouchTotal = cursorReport.getString(cursorReport.getColumnIndex("PouchTotal"));
                    String crateQty = cursorReport.getString(cursorReport.getColumnIndex("CrateQty"));

                    // Empty strings count as zero; any other non-numeric text makes parseDouble
                    // throw.
                    double cTotal = Utility.isEmptyString(crateTotal) ? 0 : Double.parseDouble(crateTotal);
                    double pTotal = Utility.isEmptyString(pouchTotal) ? 0 : Double.parseDouble(pouchTotal);
                    double cQty = Utility.isEmptyString(crateQty) ? 0 : Double.parseDouble(crateQty);

                    // Pouch total divided by crate quantity gives the crates needed for loose
                    // pouches; a zero crate quantity yields 0 instead of dividing by zero.
                    double div = cQty == 0 ? 0 : pTotal / cQty;

                    // get total crate in pouch
                    double totalCrate = Math.ceil(div) + cTotal;
                    int finalCrete = (int) totalCrate;

                    String adaPrice = cursorReport.getString(cursorReport.getColumnIndex("ADAPrice"));
                    double adaPriceCal = Utility.isEmptyString(adaPrice) ? 0 : Double.parseDouble(adaPrice);
                    // Prices are per crate and use the rounded-up crate count; the int cast drops
                    // any fraction, so 10.5 times 5 = 52.5 is shown as 52.
                    double finalAdaPrice = adaPriceCal * totalCrate;
                    int finalAda = (int) finalAdaPrice;

                    String retailerPrice = cursorReport.getString(cursorReport.getColumnIndex("RetailerPrice"));
                    double retailerPriceCal = Utility.isEmptyString(retailerPrice) ? 0
                            : Double.parseDouble(retailerPrice);

                    double finalRetailerPrice = retailerPriceCal * totalCrate;
                    int finalRetailer = (int) finalRetailerPrice;
                    
                    reportVoNew.setProductName(name);
                    // Shows the raw crate and pouch totals as stored, for example "2/25", while
                    // the Crate column holds the converted figure.
                    reportVoNew.setQty(crateTotal+"/"+pouchTotal);
                    reportVoNew.setRetailer_qty(String.valueOf(finalCrete));
                    reportVoNew.setAdaPrice(String.valueOf(finalAda));
                    reportVoNew.setRetailerPrice(String.valueOf(finalRetailer));
                    
                    
                    arrayReport.add(reportVoNew);
                    
                    // move to next record
                    cursorReport.moveToNext();
                    
                }

            }

            cursorReport.close();
            dataBaseHelper.close();
            
            double totalCrate = 0;
            double adaTotal = 0;
            double retailerTotal = 0;
            
            // Starts at 1 to skip the header row, and sums the already truncated whole-number
            // strings of each product row.
            for (int i = 1; i < arrayReport.size(); i++) {
                
                totalCrate +=  Utility.isEmptyString(arrayReport.get(i).getRetailer_qty()) ? Double.parseDouble("0") : Double.parseDouble(arrayReport.get(i).getRetailer_qty());
                adaTotal += Utility.isEmptyString(arrayReport.get(i).getAdaPrice()) ? Double.parseDouble("0") : Double.parseDouble(arrayReport.get(i).getAdaPrice());
                retailerTotal += Utility.isEmptyString(arrayReport.get(i).getRetailerPrice()) ? Double.parseDouble("0") : Double.parseDouble(arrayReport.get(i).getRetailerPrice());
            }
            
            ReportVO reportVOTotal = new ReportVO();
            reportVOTotal.setProductName("Total");
            // String.valueOf on a double gives a decimal form such as "5.0", unlike the integer
            // strings in the product rows.
            reportVOTotal.setRetailer_qty(String.valueOf(totalCrate));
            reportVOTotal.setQty("");
            reportVOTotal.setAdaPrice(String.valueOf(adaTotal));
            reportVOTotal.setRetailerPrice(String.valueOf(retailerTotal));
            
            arrayReport.add(reportVOTotal);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            // Runs on the main thread after the list is complete, so the adapter receives the
            // header, product rows and total together.
            ReportAdapter reportAdapter = new ReportAdapter(getActivity(), arrayReport);
            
            lvReport.setAdapter(reportAdapter);
        }
	    
	    
	}
}
