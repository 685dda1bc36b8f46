/*
 * Shows the user's locally stored orders, for the order type saved under the "AM" key, as
 * swipeable pages with one page per order id, and lets the user edit, delete or send each order to
 * the server. fetchAMPMOrderData reads the order ids and hands them to ViewPagerAdapter. That
 * adapter builds each page, and OrderReviewSubAdapter fills it with product rows, totals and
 * action buttons. Sending runs through a vehicle and return-crate dialog, a yes/no confirmation
 * and then PlaceOrderTask, which posts the JSON built by makeJsonStringPlaceOrder.
 * onSuccessResponse records the server reply against the order id kept in strorderID and then
 * opens SubmittedOrderActivity.
 */
package coop.amul.orderapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ProductGroupVO;
import coop.amul.orderapp.VO.ProductListVO;
import coop.amul.orderapp.VO.VehicleDetailsVO;
import coop.amul.orderapp.adapter.VehicleListAdapter;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the save-order web service callbacks through WSResponseInterface; this activity is
 * passed as the listener in PlaceOrderTask.
 */
public class AMPMReviewOrderListActivity extends AppCompatActivity implements
		WSResponseInterface {

	private ViewPagerAdapter adapter;
	private ViewPager viewPager;

	private DataBaseHelper dbHelper;
	/**
	 * Holds one entry per order id, and only the order id is filled in. The same list is shared
	 * with ViewPagerAdapter, so deleting a page also removes it from here.
	 */
	private ArrayList<ProductGroupVO> listAMPMOrderVO;

	/**
	 * Set by PlaceOrderTask and read later in onSuccessResponse, because the response callback
	 * does not carry the order id itself.
	 */
	private String strorderID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_am_pm_order_review_screen);
		init();
	}

	/**
	 * dbHelper must be created before fetchAMPMOrderData runs, since that method and every page
	 * builder use it.
	 */
	private void init() {

		dbHelper = new DataBaseHelper(AMPMReviewOrderListActivity.this);
		viewPager = findViewById(R.id.pager);

		fetchAMPMOrderData();

	}

	/**
	 * Loads the order master rows for the saved order type and user, then builds the pager only if
	 * at least one order exists; with no rows the pager keeps no adapter and stays empty.
	 */
	private void fetchAMPMOrderData() {

		listAMPMOrderVO = new ArrayList<ProductGroupVO>();
		dbHelper.open();
		Cursor cursor = dbHelper.getAllSubmittedOrderMaster(
				Utility.getSavedData(this, "AM"),
				Utility.getSavedData(AMPMReviewOrderListActivity.this,
						"userid"));
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ProductGroupVO vo = new ProductGroupVO();
						// Only the order id is read here; each page loads its own product rows
						// later, in getSubOrderData.
						vo.setOrderID(cursor.getString(cursor
								.getColumnIndex("orderid")));
						listAMPMOrderVO.add(vo);
					} while (cursor.moveToNext());
				}

			}
		}
		cursor.close();
		dbHelper.close();

		// setAdapter is skipped for an empty list, so ViewPagerAdapter never has to handle a
		// zero-page start.
		if (listAMPMOrderVO != null && listAMPMOrderVO.size() > 0) {
			setAdapter();
		}

	}

	private void setAdapter() {
		adapter = new ViewPagerAdapter(listAMPMOrderVO);
		viewPager.setAdapter(adapter);
	}

	/**
	 * Builds the form parameters for the "saveOrder" action and posts them. strorderID is stored
	 * first so that the success callback knows which local order to mark as placed.
	 */
	private void PlaceOrderTask(String orderid, String vechicle, String returncrate) {
		strorderID = orderid;
		Map<String, String> params = new HashMap<>();
		Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_SAVE_ORDER;
		params.put("action", "saveOrder");
		// This call also writes the chosen vehicle and return crate into the local order tables
		// before the request is sent, so those updates stay in place even if the request later
		// fails.
		String strRequest = makeJsonStringPlaceOrder(orderid, vechicle, returncrate);
		params.put("record", strRequest);
		params.put("version", Utility.getVersionNumber(this));
		params.put("ada_code", Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
		params.put("version", Constant_API.APP_VERSION);

		// The result arrives asynchronously in onSuccessResponse or onErrorResponse, keyed by
		// WS_SAVE_ORDER.
		BaseApplication.getInstance().makeHttpPostRequest(
				AMPMReviewOrderListActivity.this, responseCode,
				"https://orderapp.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
	}

	/**
	 * Returns a JSON object with u_id, o_type, date, plant, vehicle, crate and a "prd" array
	 * holding one {p_code, p_qty, p_price} object per product row of the order. Returns an empty
	 * string if building the JSON throws JSONException.
	 */
	private String makeJsonStringPlaceOrder(String orderid, String vechicle, String returncrate) {
		try {
			dbHelper.open();
			JSONObject jMainOrder = new JSONObject();

			JSONArray jItemArr = new JSONArray();
			// The rows are walked by count with an explicit moveToNext, so each of the getCount()
			// rows produces exactly one item object.
			Cursor cursor = dbHelper.getAllSubmittedOrder(orderid,
					Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						String strPCode = cursor.getString(cursor
								.getColumnIndex("code"));
						String strPQty = cursor.getString(cursor
								.getColumnIndex("qty"));
						String strPQPrice = cursor.getString(cursor
								.getColumnIndex("price"));
						// A blank price is sent as "0". For example, a row with code X, qty "3"
						// and an empty price becomes {"p_code":"X","p_qty":"3","p_price":"0"}.
						if (Utility.isEmptyString(strPQPrice)) {
							strPQPrice = "0";
						}
						JSONObject jItemObj = new JSONObject();
						jItemObj.put("p_code", strPCode);
						jItemObj.put("p_qty", strPQty);
						jItemObj.put("p_price", strPQPrice);
						jItemArr.put(jItemObj);
						cursor.moveToNext();
					}
				}
			}

			cursor.close();

			// Both the order detail table and the order master table get the same vehicle code and
			// return crate, keyed by order id and user.
			dbHelper.updateVehicleCode(orderid, vechicle, Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"), returncrate);
			dbHelper.updateVehicleCodeOrderMaster(orderid, vechicle, Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"), returncrate);
			dbHelper.close();

			jMainOrder.put("u_id", Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
			jMainOrder.put("o_type", Utility.getSavedData(AMPMReviewOrderListActivity.this, "AM"));
			// The order date is derived from the saved order type by Utility.getAMPMDateByOrder
			// rather than read from the stored order.
			jMainOrder.put("date", Utility.getAMPMDateByOrder(Utility.getSavedData(AMPMReviewOrderListActivity.this, "AM")));
			jMainOrder.put("plant", Utility.getSavedData(AMPMReviewOrderListActivity.this, "plant"));
			jMainOrder.put("vehicle", vechicle);
			jMainOrder.put("crate", returncrate);
			jMainOrder.put("prd", jItemArr);

			String strRequestJson = jMainOrder.toString();

			return strRequestJson;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Only WS_SAVE_ORDER responses are handled. A "successfull" value of "true" (in any letter
	 * case) counts as success; any other value shows the server message as an error.
	 */
	@Override
	public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
		if (responseCode == Constant_API.ResponseCode.WS_SAVE_ORDER) {
			try {
				JSONObject jObject = new JSONObject(response);
				if (jObject.optString("successfull").equalsIgnoreCase("true")) {
					String strJson = jObject.optString("detail_data");
					dbHelper.open();
					// Stores the returned "detail_data" string against the order id remembered in
					// strorderID.
					dbHelper.PlaceOrder(strorderID, strJson, Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
					dbHelper.close();
					// The server's "balance" replaces the saved balance that the place-order
					// button compares order totals against.
					Utility.saveData(AMPMReviewOrderListActivity.this, "balance", jObject.optString("balance"));
					String msg = jObject.optString("message");
					// Falls back to a fixed text when the server sends no message, so the
					// confirmation dialog is never blank.
					if (Utility.isEmptyString(msg)) {
						msg = "Submit Successfully";
					}
					showSaveConfirmSubmiitedDialog(msg);

				} else {
					Utility.showErrorDialog(AMPMReviewOrderListActivity.this, jObject.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not valid JSON still leads to the same dialog, this time with
				// the server error text, so the user is moved on to SubmittedOrderActivity in both
				// cases.
				showSaveConfirmSubmiitedDialog(getResources().getString(
						R.string.server_error));
			}
		}
	}

	/**
	 * Hides any progress dialog and shows the error message that Utility.onErrorMessage derives
	 * from the VolleyError.
	 */
	@Override
	public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
		Utility.hideProgressDialog();
		Utility.showInfoDialog(AMPMReviewOrderListActivity.this, Utility.onErrorMessage(error));
	}

	/**
	 * The dialog cannot be cancelled, so the only way out is OK, which opens
	 * SubmittedOrderActivity and finishes this activity.
	 */
	private void showSaveConfirmSubmiitedDialog(String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AMPMReviewOrderListActivity.this);
		builder.setMessage(Message);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent i = new Intent(AMPMReviewOrderListActivity.this,
								SubmittedOrderActivity.class);
						startActivity(i);
						AMPMReviewOrderListActivity.this.finish();
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Creates one page per order. Each page holds a ListView of that order's products, loaded from
	 * the database when the page is instantiated.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		LayoutInflater inflater;
		private ArrayList<ProductGroupVO> products;
		private OrderReviewSubAdapter productListAdapter;
		/**
		 * Filled by showVehicleDialog and read by index in its item-click listener, so it must
		 * match the list that the dialog's adapter shows.
		 */
		private ArrayList<VehicleDetailsVO> vehicle;

		public ViewPagerAdapter(ArrayList<ProductGroupVO> products) {
			this.products = products;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Inflates the review page, sets a "Showing n From m Records." line and attaches the
		 * product list. For position 1 of 5 pages the text reads "Showing 2 From 5 Records.".
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.list_review_order,
					container, false);
			ListView lvOrderReview = itemView
					.findViewById(R.id.lvReview);
			lvOrderReview.setDivider(new ColorDrawable(
					Color.TRANSPARENT));

			TextView logDetails = itemView
					.findViewById(R.id.tvOrderCount);
			logDetails.setVisibility(View.VISIBLE);
			logDetails.setText("Showing " + (position + 1) + " From "
					+ products.size() + " Records.");

			// The page index is passed down so that deleting from a row can remove the matching
			// entry from products.
			lvOrderReview = getSubOrderData(products.get(position).getOrderID(), lvOrderReview,position);

			container.addView(itemView);
			return itemView;
		}

		/**
		 * The page view itself is the key object returned by instantiateItem, which is why
		 * isViewFromObject compares by identity.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}

		/**
		 * Reads every product row of one order for the current user, fills a ProductListVO for
		 * each and attaches a new OrderReviewSubAdapter to the given ListView.
		 */
		private ListView getSubOrderData(String orderID, ListView lvOrderReview,int pos) {
			ArrayList<ProductListVO> list = new ArrayList<ProductListVO>();
			dbHelper.open();
			Cursor cursor = dbHelper.getAllSubmittedOrder(orderID,
					Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						// Sequence numbers start at 1 and follow cursor order, so the third row
						// shows "3".
						int i = 1;
						do {
							ProductListVO vo = new ProductListVO();
							String strPName = cursor.getString(cursor
									.getColumnIndex("name"));
							String strQuantity = cursor.getString(cursor
									.getColumnIndex("qty"));
							String strPrice = cursor.getString(cursor
									.getColumnIndex("price"));
							String strOrderSubID = cursor.getString(cursor
									.getColumnIndex("ordersubid"));
							String strOrderID = cursor.getString(cursor
									.getColumnIndex("orderid"));
							String strOrderType = cursor.getString(cursor
											.getColumnIndex("ordertype"));
							String strVehichleCode = cursor.getString(cursor
											.getColumnIndex("vehiclecode"));
							vo.setName(strPName);
							vo.setQuantity(strQuantity);
							vo.setPrice(strPrice);
							vo.setSeq((String.valueOf(i)));
							vo.setOrderSubID(strOrderSubID);
							vo.setOrderID(strOrderID);
							vo.setOrdertype(strOrderType);
							vo.setVehiclecode(strVehichleCode);
							i++;
							list.add(vo);
						} while (cursor.moveToNext());
					}
				}
			}
			cursor.close();
			dbHelper.close();
			productListAdapter = new OrderReviewSubAdapter(AMPMReviewOrderListActivity.this,
					R.layout.list_am_pm_review_order, list,pos);
			lvOrderReview.setAdapter(productListAdapter);

			return lvOrderReview;
		}

		/**
		 * Asks for confirmation before sending. "NO" simply closes the dialog without changing
		 * anything.
		 */
		private void submitPlaceOrder(final String orderid, final String vechicle, final String returncrate) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AMPMReviewOrderListActivity.this);
			builder.setMessage("Do you want to save this order?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							PlaceOrderTask(orderid, vechicle, returncrate);
						}
					});
			builder.setNegativeButton("NO", null);
			builder.setCancelable(false);
			builder.show();
		}

		/**
		 * Reuses the review page layout inside a dialog, shows its return-crate input, and lists
		 * the user's vehicles in its ListView. Picking a vehicle sends the order once a
		 * return-crate value has been entered.
		 */
		private void showVehicleDialog(final String orderID, final String strOrderType, final String vehicleCode) {
			final Dialog dialog = new Dialog(AMPMReviewOrderListActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.list_review_order);
			dialog.setTitle(R.string.ic_assign_vehicle);
			dialog.setCancelable(true);
			dialog.show();

			RelativeLayout llReturncrate = dialog.findViewById(R.id.llReturnCrate);
			llReturncrate.setVisibility(View.VISIBLE);

			final EditText edtReturnCate = dialog.findViewById(R.id.edtReturnCrate);

			// The list is re-read from the database each time the dialog opens, so vehicles added
			// since the last open are included.
			vehicle = new ArrayList<>();
			vehicle = getAllVechicle();
			ListView lvReviewList = dialog.findViewById(R.id.lvReview);
			if (vehicle.size() > 0) {
				lvReviewList.setAdapter(new VehicleListAdapter(AMPMReviewOrderListActivity.this, vehicle));
				lvReviewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, final int i, long l) {

						// A blank return-crate value keeps the dialog open and only shows a toast,
						// so nothing is sent until a value is entered.
						if (Utility.isEmptyString(edtReturnCate.getText().toString().trim())) {
                            Toast.makeText(AMPMReviewOrderListActivity.this, "Please enter return crate", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();

                            // The vehicle code "Other" (in any letter case) bypasses the duplicate
                            // check and goes straight to confirmation.
                            if (vehicle.get(i).getVechicleCode().equalsIgnoreCase("Other")) {
                                submitPlaceOrder(orderID, vehicle.get(i).getVechicleCode(), edtReturnCate.getText().toString().trim());
                            } else {
                                // Any existing history row for this order type and vehicle blocks
                                // the send and shows the duplicate error instead.
                                if (checkUniqOrder(strOrderType, vehicle.get(i).getVechicleCode()) > 0) {
                                    Utility.showErrorDialog(AMPMReviewOrderListActivity.this, getResources().getString(R.string.duplicate_error_msg));
                                } else {
                                    submitPlaceOrder(orderID, vehicle.get(i).getVechicleCode(), edtReturnCate.getText().toString().trim());
                                }
                            }
                        }
					}
				});
			} else {
				Utility.showErrorDialog(AMPMReviewOrderListActivity.this, "No Assigned Vehicle.");
			}
		}
		/**
		 * Returns the number of order-history rows for the order type, vehicle and current user;
		 * callers treat any value above zero as a duplicate.
		 */
		private int checkUniqOrder(String strOrderType, String vechicle) {
			DataBaseHelper dBHelper = new DataBaseHelper(
					AMPMReviewOrderListActivity.this);
			dBHelper.open();
			Cursor cursor = dBHelper.getOrderHistory(strOrderType, vechicle, Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
			int count = cursor.getCount();
			dBHelper.close();
			return count;
		}

		/**
		 * Collects only the vehiclecode column of each vehicle master row for the current user, in
		 * cursor order.
		 */
		private ArrayList<VehicleDetailsVO> getAllVechicle() {
			ArrayList<VehicleDetailsVO> vehicle = new ArrayList<>();

			DataBaseHelper dBHelper = new DataBaseHelper(AMPMReviewOrderListActivity.this);
			dBHelper.open();
			Cursor cursor = dBHelper.getAllVehicleMaster(Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							VehicleDetailsVO vo = new VehicleDetailsVO();
							String strPName = cursor.getString(cursor.getColumnIndex("vehiclecode"));
							vo.setVechicleCode(strPName);
							vehicle.add(vo);
						} while (cursor.moveToNext());
					}
				}
			}
			cursor.close();
			dBHelper.close();
			return vehicle;
		}

		/**
		 * Renders one order's product rows. Row 0 shows the column titles, and the last row shows
		 * the totals plus the place-order, home, edit and delete controls.
		 */
		private class OrderReviewSubAdapter extends ArrayAdapter<ProductListVO> {

			/**
			 * Index of the page this adapter belongs to in ViewPagerAdapter.products; removeOrder
			 * uses it to drop that page.
			 */
			private int pos;
			private ArrayList<ProductListVO> productList;

			public OrderReviewSubAdapter(Activity context,
										 int layoutResourceId, ArrayList<ProductListVO> list, int pos) {
				super(context, layoutResourceId, list);
				productList = list;
				this.pos = pos;
			}

			@Override
			public View getView(final int position, View convertView,
								ViewGroup parent) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row view is inflated on every call, so the visibility settings below
				// always start from the layout defaults.
				convertView = vi.inflate(R.layout.list_am_pm_review_order, null);

				LinearLayout llTitle = convertView
						.findViewById(R.id.llTitleBar);
				TextView tvSeperateView = convertView
						.findViewById(R.id.tvLine);

				// The title bar and separator appear only above the first product row.
				if (position == 0) {
					llTitle.setVisibility(View.VISIBLE);
					tvSeperateView.setVisibility(View.VISIBLE);

				} else {
					llTitle.setVisibility(View.GONE);
					tvSeperateView.setVisibility(View.GONE);
				}

				TextView tvSeq = convertView
						.findViewById(R.id.tvProductNo);
				TextView tvName = convertView
						.findViewById(R.id.tvProductName);
				TextView tvQuantity = convertView
						.findViewById(R.id.tvProductQty);
				TextView tvPrice = convertView
						.findViewById(R.id.tvProductPrice);

				tvSeq.setText(productList.get(position).getSeq());
				tvName.setText(productList.get(position).getName());
				tvQuantity.setText(productList.get(position).getQuantity());
				tvPrice.setText(productList.get(position).getPrice());

				RelativeLayout llPlaceOrder = convertView
						.findViewById(R.id.llPlaceOrder);
				LinearLayout llTotal = convertView
						.findViewById(R.id.llTotal);
				TextView tvTotalAmount = convertView
						.findViewById(R.id.tvTotalAmount);
				TextView tvTotalQuantity = convertView
						.findViewById(R.id.tvTotalQuantity);
				TextView tvTotalDividerStart = convertView
						.findViewById(R.id.tvTotalDividerStart);
				TextView tvTotalDividerEnd = convertView
						.findViewById(R.id.tvTotalDividerEnd);

				// Both totals cover the whole order and are computed on every row, even though
				// only the last row shows them.
				tvTotalAmount.setText(calculateTotalAmount());
				tvTotalQuantity.setText(calculateTotalQuantity());

				// For a single-product order, position 0 is also the last row, so that row shows
				// both the titles and the totals.
				if (position == productList.size() - 1) {
					llPlaceOrder.setVisibility(View.VISIBLE);
					llTotal.setVisibility(View.VISIBLE);
					tvTotalDividerStart.setVisibility(View.VISIBLE);
					tvTotalDividerEnd.setVisibility(View.VISIBLE);
				} else {
					llPlaceOrder.setVisibility(View.GONE);
					llTotal.setVisibility(View.GONE);
					tvTotalDividerStart.setVisibility(View.GONE);
					tvTotalDividerEnd.setVisibility(View.GONE);
				}

				Button btnPlaceOrder = convertView
						.findViewById(R.id.btnPlaceOrder);
				btnPlaceOrder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						{
							// Without a network connection the user gets an error dialog and the
							// vehicle dialog is not opened.
							if (!Utility
									.isNetworkAvailable(AMPMReviewOrderListActivity.this)) {
								Utility.showErrorDialog(
										AMPMReviewOrderListActivity.this,
										getResources().getString(
												R.string.no_internet_connection));
							} else {
								// The order total is saved under "calbalance" and then read back
								// for the comparison with the saved "balance".
								Utility.saveData(AMPMReviewOrderListActivity.this, "calbalance",
										calculateTotalAmount());
								// A total above the balance only shows a toast; the vehicle dialog
								// still opens in both cases.
								if (Float.parseFloat(Utility.getSavedData(AMPMReviewOrderListActivity.this, "calbalance")) > Float
										.parseFloat(Utility.getSavedData(AMPMReviewOrderListActivity.this, "balance"))) {
									Toast.makeText(
											AMPMReviewOrderListActivity.this,
											getResources()
													.getString(
															R.string.order_amount_is_grather_then_your_current_balance),
											Toast.LENGTH_SHORT).show();
								}
								showVehicleDialog(
										productList.get(position).getOrderID(),
										productList.get(position).getOrdertype(),
										productList.get(position).getVehiclecode());
							}
						}
					}

				});

				Button btnHome = convertView.findViewById(R.id.btnHome);
				btnHome.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						{
							// Returns to the dashboard and finishes this activity.
							Intent i = new Intent(
									AMPMReviewOrderListActivity.this,
									DashBoardActivity.class);
							startActivity(i);
							AMPMReviewOrderListActivity.this.finish();
						}
					}
				});

				LinearLayout llDeleteOrder = convertView
						.findViewById(R.id.llDeleteOrder);

				llDeleteOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order id comes from the row, while pos selects which pager page to
						// drop once the delete succeeds.
						removeOrder(productList.get(position).getOrderID(), pos);
					}
				});

				LinearLayout llEditOrder = convertView
						.findViewById(R.id.llEditOrder);

				llEditOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent i = new Intent(
								AMPMReviewOrderListActivity.this,
								EditOrderActivity.class);

						// EditOrderActivity receives the order id and order sub id of the row
						// whose edit control was tapped, and this screen is finished.
						i.putExtra("OrderID", productList.get(position)
								.getOrderID());
						i.putExtra("OrderSubID", productList.get(position)
								.getOrderSubID());
						startActivity(i);
						AMPMReviewOrderListActivity.this.finish();

					}
				});

				return convertView;
			}

			/**
			 * Adds up price × quantity over all rows with a quantity above zero; a blank price
			 * counts as 0. For example, rows (qty "2", price "10.5") and (qty "3", price "") give
			 * 2 × 10.5 + 3 × 0 = "21.0".
			 */
			private String calculateTotalAmount() {
				float amount = 0;
				for (int i = 0; i < productList.size(); i++) {

					// Rows with a blank quantity, or a quantity of zero or below, add nothing to
					// the total.
					if (!Utility.isEmptyString(productList.get(i).getQuantity())) {
						{
							if (Float.parseFloat(productList.get(i).getQuantity()) > 0) {
								amount = amount
										+ ((Utility.isEmptyString(productList.get(i).getPrice()) ? 0 : Float.parseFloat(productList.get(i)
										.getPrice())) * Float
										.parseFloat(productList.get(i)
												.getQuantity()));
							}
						}
					}
				}
				return String.valueOf(amount);
			}

			/**
			 * Adds up the positive quantities only; for quantities "2", "3" and "0" the result is
			 * "5.0".
			 */
			private String calculateTotalQuantity() {
				float quantity = 0;
				for (int i = 0; i < productList.size(); i++) {

					if (!Utility.isEmptyString(productList.get(i).getQuantity())) {
						{
							if (Float.parseFloat(productList.get(i).getQuantity()) > 0) {
								quantity = quantity + (Float.parseFloat(productList.get(i).getQuantity()));
							}
						}
					}
				}
				return String.valueOf(quantity);
			}



			/**
			 * After confirmation, deletes the order for the current user from the database and
			 * removes its page from the pager.
			 */
			private void removeOrder(final String orderid, final int pos) {

				AlertDialog.Builder builder = new AlertDialog.Builder(AMPMReviewOrderListActivity.this);
				builder.setMessage("Are you sure want to delete order?");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
								dbHelper.open();
								dbHelper.removeOrder(orderid, Utility.getSavedData(AMPMReviewOrderListActivity.this, "userid"));
								dbHelper.close();
								// products is the same list as listAMPMOrderVO, so this also
								// shortens the activity's list.
								products.remove(pos);
								// Because getItemPosition returns POSITION_NONE, every page is
								// rebuilt after this call, so page numbers and the "Showing n From
								// m" text match the shorter list.
								ViewPagerAdapter.this.notifyDataSetChanged();
							}
						});
				builder.setNegativeButton("NO", null);
				builder.setCancelable(false);
				builder.show();
			}

		}

		/**
		 * Treating every page as changed makes notifyDataSetChanged destroy and re-instantiate all
		 * pages instead of trying to keep existing ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
