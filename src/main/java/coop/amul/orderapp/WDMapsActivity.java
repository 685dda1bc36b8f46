/*
 * Shows the user's live position on a hybrid Google map and lets them record a chosen WD against
 * the current coordinates and the address derived from them. LocationAssistant pushes fixes into
 * onNewLocationAvailable, which keeps the latest one, recentres the map and fills the address
 * text; the save button sends that location with the picked WD to the server. On creation the
 * activity asks the server which retailer codes already have a saved location, and the picker
 * dialog builds its list from the local retailer table, flagging those codes. A menu action
 * refreshes the local retailer table from the server. All three server calls come back through
 * onSuccessResponse or onErrorResponse, told apart by their response code.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.WDRetailerVO;
import coop.amul.orderapp.adapter.WDAdapterListVOGreen;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDMapsActivity extends AppCompatActivity implements OnMapReadyCallback, 
		LocationAssistant.Listener, WSResponseInterface {

	private GoogleMap mMap;
	/**
	 * Latest non-null fix from the assistant; it stays null until the first fix arrives, and
	 * saving is refused while it is null.
	 */
	private Location mCurrentLocation;
	private LocationAssistant assistant;
	private DataBaseHelper dbHelper;
	private TextView tvAddress,tvWD;
	private Button btnSave;
	private LinearLayout llSelectWD;
	/**
	 * Rows shown in the picker dialog, rebuilt from the database every time the picker opens; a
	 * clicked item's position is used to index into it.
	 */
	private ArrayList<WDRetailerVO> arrayWD;
	private Dialog dialogRetailerSearch;
	/**
	 * Retailer codes the server reports as already located. getSaveDetails resets it to an empty
	 * list before each request, so bindRetailerData can call contains on it even before the reply
	 * has arrived.
	 */
	private ArrayList<String> arrayWDRetailer;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.llSelectWD:
				onClickSelectRetailer();
				break;
			case R.id.btnSave:
				// The picker sets the WD text and its tag together, and a successful save clears
				// both; this check is what stands before the getTag call below.
				if(Utility.isEmptyString(tvWD.getText().toString())){
					Utility.showErrorDialog(WDMapsActivity.this, "Please select WD.");
					return;
				}
				if(mCurrentLocation == null){
					Utility.showErrorDialog(WDMapsActivity.this, "Please wait for your location.");
					return;
				}
				// Coordinates go out as decimal strings built by concatenation, so a latitude of
				// 22.5645 is sent as "22.5645".
				saveDetails(mCurrentLocation.getLatitude()+"",
						mCurrentLocation.getLongitude()+"",
						tvAddress.getText().toString(),
						tvWD.getText().toString(), 
						tvWD.getTag().toString());
				break;				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before the layout; it is started in onResume and stopped in onPause, so fixes
		// arrive only while the activity is in the foreground.
		assistant = new LocationAssistant(this, this, LocationAssistant.Accuracy.HIGH, 0, false);
		assistant.setVerbose(true);
		
		setContentView(R.layout.activity_wd_maps);
		
		initDatabase();
		// init also calls getSaveDetails, so the located-retailer request starts as soon as the
		// activity opens.
		init();
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map arrives asynchronously; until onMapReady runs, mMap is null and
		// onNewLocationAvailable skips the camera move.
		mapFragment.getMapAsync(this);
	}

	private void initDatabase() {
		dbHelper = new DataBaseHelper(this);
	}

	private void init() {
		tvAddress = findViewById(R.id.tvAddress);
		tvWD = findViewById(R.id.tvWD);
		llSelectWD = findViewById(R.id.llSelectWD);
		btnSave = findViewById(R.id.btnSave);
		
		btnSave.setOnClickListener(onClickListener);
		llSelectWD.setOnClickListener(onClickListener);	
		getSaveDetails();
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		mMap = googleMap;

		mMap.getUiSettings().setMapToolbarEnabled(true);
		mMap.getUiSettings().setScrollGesturesEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);
		mMap.getUiSettings().setCompassEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);

		// check the permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From API 23 the my-location layer is turned on only if fine location is already
			// granted; older versions grant permissions at install time, so it is enabled
			// directly.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				mMap.setMyLocationEnabled(true);
			}
		} else {
			mMap.setMyLocationEnabled(true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		assistant.start();
	}

	@Override
	protected void onPause() {
		assistant.stop();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the result to the assistant so it can carry on with location updates or report
		// the decline through its listener callbacks.
		assistant.onPermissionsUpdated(requestCode, grantResults);
	}

	@Override
	public void onNeedLocationPermission() {
		// request permission
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(WDMapsActivity.this);
		alertDialog.setTitle(R.string.app_name);
		alertDialog.setMessage("Need\nPermission");
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				assistant.requestLocationPermission();
			}
		});

		alertDialog.setCancelable(true);
		alertDialog.show();

		// Runs right after the dialog is shown, without waiting for its button, so the assistant
		// may request or explain the permission while the dialog is still visible.
		assistant.requestAndPossiblyExplainLocationPermission();
	}
	
	@Override
	public void onError(LocationAssistant.ErrorType type, String message) {

	}

	@Override
	public void onMockLocationsDetected(View.OnClickListener cancel, DialogInterface.OnClickListener dismiss) {

	}
	
	@Override
	public void onExplainLocationPermission() {
		assistant.requestLocationPermission();
	}

	@Override
	public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView,
														DialogInterface.OnClickListener fromDialog) {
		// The OK button uses the listener the assistant supplies, so the assistant decides what
		// happens next.
		new AlertDialog.Builder(this)
				.setMessage(R.string.permissionPermanentlyDeclined)
				.setPositiveButton(R.string.ok, fromDialog)
				.show();
	}

	@Override
	public void onNeedLocationSettingsChange() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.switchOnLocationShort)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismisses first, then lets the assistant open its location-settings
						// flow.
						assistant.changeLocationSettings();
					}
				})
				.show();
	}

	@Override
	public void onFallBackToSystemSettings(View.OnClickListener fromView,
										   DialogInterface.OnClickListener fromDialog) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.switchOnLocationLong)
				.setPositiveButton(R.string.ok, fromDialog)
				.show();
	}
	
	@Override
	public void onNewLocationAvailable(Location location) {
		// Null fixes are ignored, so the last known location and address stay in place.
		if (location == null) return;
		mCurrentLocation = location;
		if (mMap != null)
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(),
				mCurrentLocation.getLongitude()), 16));
		// This text is what the save button sends as the address, so it always follows the latest
		// fix.
		tvAddress.setText(Utility.getAddress(WDMapsActivity.this, mCurrentLocation));
	}
	
	@Override
	public void onBackPressed() {
		// After the default handling finishes this activity, the dashboard is started explicitly.
		super.onBackPressed();
		onClickAddDashboard();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wd_map_refresh, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_synch:
			onClickSynch();
			return true;
		}
		// Any other menu item is left to the default handling.
		return false;
	}

	private void onClickAddDashboard() {
		Intent intentHome = new Intent(WDMapsActivity.this, DashBoardActivity.class);
		startActivity(intentHome);
		finish();
	}
	
	private void onClickSynch() {
		// When offline, no request is made and no progress dialog is shown.
		if (!Utility.isNetworkAvailable(WDMapsActivity.this)) {
			Utility.showErrorDialog(WDMapsActivity.this,
					getResources().getString(R.string.no_internet_connection));
			return;
		}
		try {
			SynchRetailerTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void SynchRetailerTask() {
		Utility.showProgressDialog(getResources().getString(R.string.please_wait),
				WDMapsActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		// The sync is tagged with WS_LOGIN, and onSuccessResponse uses that code to choose the
		// retailer-table branch.
		Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_LOGIN;
		map.put("action", "getRetailer");
		map.put("ada_code", Utility.getSavedData(WDMapsActivity.this, "userid"));
		map.put("version", Utility.getVersionNumber(WDMapsActivity.this));

		// These puts replace the earlier values under the same keys, so the request carries
		// Constant_API.APP_VERSION rather than the number from getVersionNumber.
		map.put("ada_code", Utility.getSavedData(WDMapsActivity.this, "userid"));
		map.put("version", Constant_API.APP_VERSION);
		map.put("plant",Utility.getSavedData(WDMapsActivity.this,"plant"));

		BaseApplication.getInstance().makeHttpPostRequest(WDMapsActivity.this,
				responseCode, "https://order-server.example:1101/mobileapp/orderapp/v4/index.php",map, false,false);
	}
	
	@Override
	public void onSuccessResponse(Constant_API.ResponseCode type, String response) {
		if (type == Constant_API.ResponseCode.WS_LOGIN) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Without a retailer key the local table is left as it was and only the progress
				// dialog is closed.
				if (jsonObject.has("retailer")) {
					dbHelper.open();
					// This user's existing rows are deleted first, so the table mirrors the
					// server's list instead of piling up duplicates. A missing field makes
					// getString throw, leaving only the rows inserted before it.
					dbHelper.deleteAddRetailer(Utility.getSavedData(WDMapsActivity.this, "userid"));
					JSONArray ar = jsonObject.getJSONArray("retailer");
					for (int i = 0; i < ar.length(); i++) {
						JSONObject obj = ar.getJSONObject(i);
						String mainCat = obj.getString("main_cat");
						String subCat = obj.getString("sub_cat");
						String retailerCode = obj.getString("retailer_code");
						String retailerName = obj.getString("retailer_name");
						String contactPerson = obj.getString("contact_person");
						String shopNo = obj.getString("shop_no");
						String mobileNo = obj.getString("mobile_no");
						String panNo = obj.getString("pan_no");
						String tinNo = obj.getString("tin_no");
						String city = obj.getString("city");
						String address = obj.getString("address");
						String sapCode = obj.getString("sap_code");
						String email = obj.getString("email");
						String pincode = obj.getString("pincode");
						String adharNo = obj.getString("adhar_no");
						String contactNo = obj.getString("contact_no"); 
						String ordType = obj.getString("ord_type");

						// Category names are resolved from the local category tables; the
						// sub-category lookup needs both the sub and the main code.
						String categoryName = dbHelper.getRetailerCategoryName(mainCat);
						String subCategoryName = dbHelper.getRetailerSubCategoryName(subCat,mainCat);
						// Both date columns receive the current date from DateUtility.
						dbHelper.insertAddRetailer(categoryName, mainCat, subCategoryName,subCat,retailerName, 
								contactPerson, shopNo, adharNo, mobileNo, contactNo, 
								panNo, tinNo, city, address, pincode, sapCode, email, 
								DateUtility.getDate(),
								Utility.getSavedData(WDMapsActivity.this,"userid"),
								DateUtility.getDate(),
								"1",retailerCode,ordType);	
					}
					dbHelper.close();
				}
				Utility.hideProgressDialog();
			} catch (JSONException e) {
				Utility.hideProgressDialog();
				e.printStackTrace();
				Utility.showErrorDialog(WDMapsActivity.this, "Error in response... Please contact to admin..");
			}
		}
		
		if (type == Constant_API.ResponseCode.WS_SAVE_WD_RETAILR) {
			// Closes the progress dialog that saveDetails opened before the reply is parsed.
			Utility.hideProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(response);
				Utility.showErrorDialog(WDMapsActivity.this, jsonObject.getString("message"));
				// Clearing text and tag forces a fresh pick, and getSaveDetails refreshes the
				// located set so the WD just saved is flagged the next time the picker opens.
				tvWD.setText("");
				tvWD.setTag(null);
				getSaveDetails();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (type == Constant_API.ResponseCode.WS_SAVE_WD_RETAILR_LIST) {
			try {
				// The list is replaced before parsing, so a malformed reply leaves it empty or
				// only partly filled.
				arrayWDRetailer = new ArrayList<>();
				JSONObject jsonObject = new JSONObject(response);
				// optString gives an empty string when the key is missing, which skips parsing; a
				// JSON array value comes back as its JSON text and is parsed again below.
				String strRetailer = jsonObject.optString("retailer");
				if (!Utility.isEmptyString(strRetailer)) {
					JSONArray array = new JSONArray(strRetailer);
					for (int i = 0; i < array.length(); i++) {
						// Each element is stored as text, so a numeric code 1234 becomes "1234"
						// and is matched against the string codes from the database.
						String retailer  = array.get(i).toString();
						arrayWDRetailer.add(retailer);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
		// A failure in any of the three requests ends the same way: the progress dialog is closed,
		// if one is showing, and the error message is shown.
		Utility.hideProgressDialog();
		Utility.showInfoDialog(WDMapsActivity.this,Utility.onErrorMessage(error));
	}
	
	private void bindRetailerData() {
		arrayWD = new ArrayList<>();
		dbHelper.open();
		Cursor cursor = dbHelper.getAllAddRetailerForMap(Utility.getSavedData(WDMapsActivity.this,"userid"));
		// An empty or null cursor leaves arrayWD empty, so the picker opens with no rows.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String retailerCode = cursor.getString(cursor.getColumnIndex("retailerCode"));
				String retailerName = cursor.getString(cursor.getColumnIndex("retailerName"));
				WDRetailerVO vo = new WDRetailerVO();
				vo.setRetailerCode(retailerCode);
				vo.setRetailerName(retailerName);
				// The flag is 1 when the server already lists this code as located and 0
				// otherwise; the adapter receives it with each row.
				if (arrayWDRetailer.contains(retailerCode)) {
					vo.setIsAlreadyExist(1);
				}else {
					vo.setIsAlreadyExist(0);
				}
				arrayWD.add(vo);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
	}
	
	private void onClickSelectRetailer() {
		// Rebuilding here means the list reflects the latest sync and the latest located set each
		// time the dialog opens.
		bindRetailerData();
		dialogRetailerSearch = new Dialog(WDMapsActivity.this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialogRetailerSearch.setContentView(R.layout.dialog_search_retailer);
		dialogRetailerSearch.setCancelable(true);
		dialogRetailerSearch.show();
		final EditText edtSearch = dialogRetailerSearch.findViewById(R.id.edtSearch);
		final ListView listView = dialogRetailerSearch.findViewById(R.id.lvViewSynchData);

		final WDAdapterListVOGreen adapter = new WDAdapterListVOGreen(
				WDMapsActivity.this, arrayWD);
		listView.setAdapter(adapter);

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null) {
					// The search text is lower-cased with the default locale before it reaches the
					// adapter's filter.
					String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(text);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Utility.hideKeyBoard(WDMapsActivity.this, edtSearch);
				// The selected row's code goes into the tag and its name into the text; the save
				// button reads both.
				WDRetailerVO vo = arrayWD.get(position);
				tvWD.setText(vo.getRetailerName());
				tvWD.setTag(vo.getRetailerCode());
				dialogRetailerSearch.dismiss();
			}
		});
	}
	
	/**
	 * Sends the selected WD's location and address to the server.
	 */
	private void saveDetails(String lat,String longitude,String address,String retailerName,String retailerCode) {
		// This dialog is closed by the WS_SAVE_WD_RETAILR branch of onSuccessResponse or by
		// onErrorResponse.
		Utility.showProgressDialog(getResources().getString(R.string.please_wait),
				WDMapsActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_SAVE_WD_RETAILR;
		map.put("action", "locateRetailerLatLong");
		map.put("u_id", Utility.getSavedData(WDMapsActivity.this, "userid"));
		map.put("branch_name", Utility.getSavedData(WDMapsActivity.this, "branch_name"));
		map.put("branch_code", Utility.getSavedData(WDMapsActivity.this, "plant"));
		map.put("retailer_code",retailerCode);
		map.put("retailer_name", retailerName);
		map.put("lat", lat);
		map.put("long", longitude);
		map.put("address", address);
		BaseApplication.getInstance().makeHttpPostRequest(WDMapsActivity.this,
				responseCode, "https://order-server.example:1101/mobileapp/orderapp/v4/index.php",
				map, false,false);
	}
	
	private void getSaveDetails() {
		// Reset before the request so the picker sees an empty located set, not a stale one, until
		// the reply arrives.
		arrayWDRetailer = new ArrayList<>();
		Map<String, String> map = new HashMap<String, String>();
		Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_SAVE_WD_RETAILR_LIST;
		map.put("action", "locatedRetailerLatLong");
		map.put("u_id", Utility.getSavedData(WDMapsActivity.this, "userid"));
		BaseApplication.getInstance().makeHttpPostRequest(WDMapsActivity.this,
				responseCode, "https://order-server.example:1101/mobileapp/orderapp/v4/index.php",
				map, false,false);
	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog still showing so it does not outlive the activity's window.
		Utility.hideProgressDialog();
		super.onDestroy();
	}
}
