/*
 * Shows the signed-in user's stored products in a list, filtered by a product group picked in a
 * spinner, and lets the user reload groups and products from the server. fillGroupData reads the
 * groups into productGroupList and fills the spinner from it. Each spinner selection maps the
 * shown name back to a group code through that list, and GetAllProductList then builds a new row
 * list and a new adapter. A refresh is an HTTP POST whose answer arrives in onSuccessResponse.
 * That method rewrites the group and product tables, then calls fillGroupData again so the spinner
 * and list are rebuilt.
 */
package coop.amul.orderapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.Populate;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ProductGroupVO;
import coop.amul.orderapp.VO.ProductListVO;
import coop.amul.orderapp.adapter.FavoriteProductListAdapter;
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
 * Implements WSResponseInterface so that BaseApplication's request helper can return the refresh
 * result to onSuccessResponse or onErrorResponse, tagged with the response code that was passed
 * with the request.
 */
public class AddToFavoriteActivity extends AppCompatActivity implements WSResponseInterface {

    private ListView lvFavorite;
    /**
     * Static, so one adapter reference is shared by every instance of this activity; setAdapter
     * replaces it on each reload.
     */
    private static FavoriteProductListAdapter adapterFavoriteProductListVO;
    private Spinner sprGroupSelction;
    /**
     * Rows shown in the list; null until the first spinner selection, then a fresh list on each
     * GetAllProductList call.
     */
    private ArrayList<ProductListVO> listProductListVO = null;
    /**
     * Filled by fillGroupData; the spinner listener needs it to turn a displayed group name back
     * into a group code.
     */
    private ArrayList<ProductGroupVO> productGroupList;
    private DataBaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_favorite);
        // init has to run after setContentView, because its findViewById calls need the inflated
        // layout.
        init();
    }

    private void init() {
        dbHelper = new DataBaseHelper(AddToFavoriteActivity.this);
        lvFavorite = findViewById(R.id.lvFavorite);
        sprGroupSelction = findViewById(R.id.sprGroupSlection);
        // No product is loaded here; the list fills only when the spinner listener fires for a
        // selection.
        fillGroupData();
    }


    /**
     * Attaches the listener that reloads products for the chosen group. It is called again after
     * every fillGroupData, and each call replaces the previous listener.
     */
    private void spinnerSelection() {
        sprGroupSelction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                String groupCode = sprGroupSelction.getSelectedItem().toString();
                String strGroupcode;
                // The "All" entry (case ignored) becomes the empty code; any other name is looked
                // up in productGroupList by Populate.getAllGroupCode.
                if (groupCode.equalsIgnoreCase("All"))
                    strGroupcode = "";
                else
                    strGroupcode = Populate.getAllGroupCode(productGroupList,groupCode);
                GetAllProductList(strGroupcode);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds productGroupList from the local group table, puts the group names into the spinner,
     * then attaches the selection listener. It runs at start and after a successful refresh, so
     * the spinner reflects the table as it now stands.
     */
    private void fillGroupData() {
        productGroupList = new ArrayList<>();
        ProductGroupVO productGroupVO ;

        String strGroupID, strCode, strName;
        dbHelper.open();
        // Groups are stored per user, keyed by the saved "userid" value.
        Cursor cursor = dbHelper.getAllProductGroups(Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
        if (cursor != null && cursor.getCount() > 0) {
            // A new cursor sits before its first row, so moveToFirst is needed before reading. An
            // empty result leaves productGroupList empty, and the spinner then shows whatever
            // Populate.getAllGroup builds from an empty list.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                strGroupID = cursor.getString(cursor.getColumnIndex("groupId"));
                strCode = cursor.getString(cursor.getColumnIndex("code"));
                strName = cursor.getString(cursor.getColumnIndex("name"));

                productGroupVO = new ProductGroupVO();
                productGroupVO.setGroupId(strGroupID);
                productGroupVO.setCode(strCode);
                productGroupVO.setName(strName);
                productGroupList.add(productGroupVO);
                cursor.moveToNext();
            }
        }
        cursor.close();
        dbHelper.close();
        // The spinner's adapter is set before spinnerSelection attaches the listener.
        sprGroupSelction.setAdapter(Utility.setStringAdapter(AddToFavoriteActivity.this, Populate.getAllGroup(productGroupList)));
        spinnerSelection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A refresh deletes and rewrites the local tables, so it asks first. "NO" has no listener
        // and only closes the dialog. setCancelable(false) stops the dialog being dismissed by
        // back or an outside tap.
        if (id == R.id.action_refresh) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddToFavoriteActivity.this);
            builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_feresh_product));
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                // Only sends the request; the tables change later, in
                                // onSuccessResponse.
                                SynchProductGroupListTask();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


            builder.setNegativeButton("NO", null);
            builder.setCancelable(false);
            builder.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the products of a group from the db table
     *
     * @param strGroupId group code to load products for, empty for all groups
     */
    private void GetAllProductList(String strGroupId) {
        // A new list on each call, so a reload never appends to the rows of a previous group.
        listProductListVO = new ArrayList<>();
        ProductListVO listVO;
        String strProID, strCode, strName, strGroupID, strIsfavorite, strPrice, strPretPrice;
        dbHelper.open();
        Cursor cursor = dbHelper.getProductFromGroup(strGroupId, Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                strProID = cursor.getString(cursor.getColumnIndex("proId"));
                strCode = cursor.getString(cursor.getColumnIndex("code"));
                strName = cursor.getString(cursor.getColumnIndex("name"));
                strGroupID = cursor.getString(cursor.getColumnIndex("groupid"));
                strIsfavorite = cursor.getString(cursor.getColumnIndex("isfavorite"));
                strPrice = cursor.getString(cursor.getColumnIndex("price"));
                strPretPrice = cursor.getString(cursor.getColumnIndex("p_ret_price"));
                listVO = new ProductListVO();
                // Seq is the 1-based position within this result: the third cursor row gets "3".
                // It starts again at 1 on every reload.
                listVO.setSeq(String.valueOf(i + 1));
                listVO.setProId(strProID);
                listVO.setCode(strCode);
                listVO.setName(strName);
                listVO.setGroupid(strGroupID);
                listVO.setIsfavorite(strIsfavorite);
                listVO.setPrice(strPrice);
                listVO.setP_ret_price(strPretPrice);
                listProductListVO.add(listVO);
                cursor.moveToNext();
            }

        }
        cursor.close();
        dbHelper.close();
        setAdapter();
    }

    /**
     * Initialize adapter for listview
     */
    private void setAdapter() {
        // A new adapter is built instead of notifying the old one, because listProductListVO is a
        // new list object after each reload.
        adapterFavoriteProductListVO = new FavoriteProductListAdapter(AddToFavoriteActivity.this, listProductListVO);
        lvFavorite.setAdapter(adapterFavoriteProductListVO);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts the user id, plant and version as form fields. The progress dialog stays up until
     * onSuccessResponse or onErrorResponse hides it. The reply is matched by the WS_LOGIN code
     * given here.
     */
    private void SynchProductGroupListTask() {
        Utility.showProgressDialog(getResources().getString(R.string.please_wait_downloading_product), AddToFavoriteActivity.this);
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_LOGIN;
        params.put("action", "prdGrpList");
        params.put("u_id", Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
        params.put("plant", Utility.getSavedData(AddToFavoriteActivity.this, "plant"));
        params.put("version", Utility.getVersionNumber(AddToFavoriteActivity.this));
        params.put("ada_code", Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
        // Overwrites the "version" entry put two lines above, so Constant_API.APP_VERSION is the
        // value sent.
        params.put("version",Constant_API.APP_VERSION);
        BaseApplication.getInstance().makeHttpPostRequest(AddToFavoriteActivity.this, responseCode, "https://api.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode code, String response) {
        // Only the WS_LOGIN code is handled; a reply under any other code is ignored.
        if (code == Constant_API.ResponseCode.WS_LOGIN) {
            try {
                dbHelper.open();
                JSONObject jsonResponse = new JSONObject(response);
                // If "successfull" is anything but "true" (case ignored), only the user's products
                // are deleted and the groups are left unchanged.
                if (jsonResponse.optString("successfull").equalsIgnoreCase("true")) {
                    JSONArray jsongroup = jsonResponse.getJSONArray("group");
                    // This delete runs only after the body has parsed and the "group" array was
                    // found. A body without that array throws before anything is removed.
                    dbHelper.deleteAllProductGroups(Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
                    for (int i = 0; i < jsongroup.length(); i++) {
                        JSONObject explrObject = jsongroup.getJSONObject(i);
                        String strCode = explrObject.getString("code");
                        String strName = explrObject.getString("name");
                        dbHelper.insertProductGroups(strCode, strName, Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
                    }

                    //get product code from product table
                    String strProductcode;
                    // Existing product codes are collected before the product table is cleared
                    // below, because after deleteAllProduct they can no longer be read.
                    ArrayList<String> productCode = new ArrayList<>();
                    Cursor cursor = dbHelper.getAllProduct("", Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            strProductcode = cursor.getString(cursor.getColumnIndex("code"));
                            productCode.add(strProductcode);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                    //get favourite product code from favourite product table
                    ArrayList<String> favoriteProductCode = new ArrayList<>();
                    // Favourite codes are also read before the clearing. They let a favourite kept
                    // on this device survive the refresh.
                    cursor = dbHelper.getAllFavoritProductList(Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            strProductcode = cursor.getString(cursor.getColumnIndex("code"));
                            favoriteProductCode.add(strProductcode);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                    //update product list
                    JSONArray jsonproduct = jsonResponse.getJSONArray("product");
                    // The user's products are cleared here and rebuilt entirely from the "product"
                    // array. A JSONException part way through leaves only the rows inserted before
                    // it.
                    dbHelper.deleteAllProduct(Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
                    for (int i = 0; i < jsonproduct.length(); i++) {
                        String isFavourite;
                        JSONObject explrObject = jsonproduct.getJSONObject(i);
                        String strGcode = explrObject.getString("g_code");
                        String strPcode = explrObject.getString("p_code");
                        String strPsname = explrObject.getString("p_s_name");
                        String strPname = explrObject.getString("p_name");
                        String strPPrice = explrObject.getString("p_price");
                        String strPRetPrice = explrObject.getString("p_ret_price");
                        String strQuantity= explrObject.getString("quantity");
                        String strSequence = explrObject.getString("sequence");
                        isFavourite = explrObject.getString("is_favourite");
                        // The server's "is_favourite" text is normalised by Utility.Is_Favourite
                        // before it is stored.
                        isFavourite = Utility.Is_Favourite(isFavourite);

                        // A product that was stored before and is in the local favourite list is
                        // inserted with favourite "1". Every other case takes the normalised
                        // server flag. Example: a p_code present in both lists stays a favourite
                        // even if the server sent a not-favourite value.
                        if (productCode.contains(strPcode)) {
                            if (favoriteProductCode.contains(strPcode)) {
                                dbHelper.insertProduct(strGcode, strPcode, strPsname, strPname, strPPrice, "0", "1", "AM", Utility.getSavedData(AddToFavoriteActivity.this, "userid"),strPRetPrice,strQuantity,strSequence);
                            } else {
                                dbHelper.insertProduct(strGcode, strPcode, strPsname, strPname, strPPrice, "0", isFavourite, "AM", Utility.getSavedData(AddToFavoriteActivity.this, "userid"),strPRetPrice,strQuantity,strSequence);
                            }
                        } else {
                            dbHelper.insertProduct(strGcode, strPcode, strPsname, strPname, strPPrice, "0", isFavourite, "AM", Utility.getSavedData(AddToFavoriteActivity.this, "userid"),strPRetPrice,strQuantity,strSequence);
                        }
                    }
                } else {
                    dbHelper.deleteAllProduct(Utility.getSavedData(AddToFavoriteActivity.this, "userid"));
                }
                dbHelper.close();
                Utility.hideProgressDialog();
                // Runs after the tables are rewritten. It repopulates the spinner, whose listener
                // then loads the matching products.
                fillGroupData();

            } catch (JSONException e) {
                // Closes the database and hides the dialog as the success path does, but does not
                // reload the spinner or the list.
                dbHelper.close();
                Utility.hideProgressDialog();
                e.printStackTrace();
                Utility.showErrorDialog(AddToFavoriteActivity.this, "Error in response... Please contact to admin..");
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode code, VolleyError error) {
        // Any Volley failure hides the dialog and shows the message from Utility.onErrorMessage;
        // the local tables are left unchanged.
        Utility.hideProgressDialog();
        Utility.showInfoDialog(AddToFavoriteActivity.this, Utility.onErrorMessage(error));
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still showing, so it is not left attached to the activity
        // being destroyed.
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
