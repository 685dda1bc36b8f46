/*
 * Shows the signed-in user's profile from values previously stored through Utility.saveData, and
 * lets the user refresh the balance, crate and credit figures from the server. onCreate inflates
 * the layout, and bindView finds every view and then fills them from stored data. The button sends
 * a checkBalance POST through BaseApplication, with this activity as the WSResponseInterface
 * callback. onSuccessResponse writes the returned fields back under the same stored keys and
 * re-reads them into the views, so stored data is what the screen is drawn from. Back navigation
 * always starts the dashboard and finishes this screen.
 */
package coop.amul.orderapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ProfileActivity
 * @Description: display user profile information 
 * 
 */
public class ProfileActivity extends AppCompatActivity implements WSResponseInterface {
    
    /**
     * Assigned in bindView; setValue, displayText and onSuccessResponse assume bindView has
     * already run.
     */
    private TextView tvName,tvBalance,tvPlant,tvCrate,tvVersion,tvSapCode,tvCreditExpire,tvCreditLimit,tvCrateOutstandingValue;
    
    private Button btnCheckBalances;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_profile);
        
        bindView();
    }
    
    /**
     * Must run after setContentView, since every lookup resolves ids in the activity_profile
     * layout; filling values and attaching the listener come only after all views are found.
     */
    private void bindView(){
        tvName=findViewById(R.id.tvName);
        tvBalance=findViewById(R.id.tvBalance);
        tvCrate=findViewById(R.id.tvCrate);
        tvPlant=findViewById(R.id.tvPlant);
        tvVersion=findViewById(R.id.tvVersion);
        tvSapCode=findViewById(R.id.tvSapCode);
        tvCreditExpire = findViewById(R.id.tvCreditExpire); 
        tvCreditLimit=findViewById(R.id.tvCreditLimit);
        tvCrateOutstandingValue=findViewById(R.id.tvCrateOutstandingValue);
        
        btnCheckBalances = findViewById(R.id.btnCheckBalances);
        
        setValue();
        
        onClickListner();
        
        displayText();
    }
    
    /**
     * Each key read here is the same key onSuccessResponse writes, so a refreshed balance or crate
     * also shows here on the next visit.
     */
    private void setValue(){
        tvName.setText(Utility.getSavedData(this, "username"));
        tvBalance.setText(Utility.getSavedData(this, "balance"));
        tvPlant.setText(Utility.getSavedData(this, "plant"));
        tvCrate.setText(Utility.getSavedData(this, "crate"));
        tvVersion.setText("Version : "+Utility.getVersionNumber(this));
        tvSapCode.setText(Utility.getSavedData(this, "sapcode"));
    }

    @Override
    public void onBackPressed() {
        reDirectTODaSHBoardScreen();
    }
    
    /**
     * Starts a new dashboard activity instead of returning to the previous one, and finishes this
     * screen so it is not left on the back stack.
     */
    private void reDirectTODaSHBoardScreen(){
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }
    
    private void onClickListner(){
        btnCheckBalances.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a connection the request is not sent and no progress dialog is shown, so
                // nothing needs hiding later.
                if (!Utility.isNetworkAvailable(ProfileActivity.this)) {
                    Utility.showErrorDialog(ProfileActivity.this,
                            getResources().getString(R.string.no_internet_connection));

                    return;
                }
                
                try {
                    RefreshBalanceTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    // Request the current balance from the server
    private void RefreshBalanceTask() {
        // The dialog opened here is closed by onSuccessResponse, onErrorResponse or onDestroy.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait), this);

        Map<String, String> stringParams = new HashMap<String, String>();
        // onSuccessResponse only acts on WS_LOGIN, so this code and the check there must match.
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_LOGIN;

        stringParams.put("action", "checkBalance");
        stringParams.put("u_id", Utility.getSavedData(this, "userid"));
        stringParams.put("plant", Utility.getSavedData(this, "plant"));
        stringParams.put("splant", Utility.getSavedData(this, "splant"));
        stringParams.put("version", Utility.getVersionNumber(this));
        // ada_code carries the same stored userid as u_id.
        stringParams.put("ada_code", Utility.getSavedData(this, "userid"));
        // Map.put replaces the value for an existing key, so the version sent is
        // Constant_API.APP_VERSION rather than the value put two lines above.
        stringParams.put("version", Constant_API.APP_VERSION);
        
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://api.example:1101/mobileapp/orderapp/v4/index.php", stringParams, false, false);
    }
    
    /**
     * Reads the credit and crate-outstanding keys; it is called both at start-up and after a
     * refresh, so these views track the stored values.
     */
    private void displayText(){
        tvCreditExpire.setText(Utility.getSavedData(this, "Credit_Exp"));
        tvCreditLimit.setText(Utility.getSavedData(this, "Credit_Limit"));
        tvCrateOutstandingValue.setText(Utility.getSavedData(this,"Crate_O"));
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        if (responseCode == Constant_API.ResponseCode.WS_LOGIN){
            try {
                JSONObject jsonObject = new JSONObject(response);
                String successfull = jsonObject.optString("successfull");
                String message = jsonObject.optString("message");
                
                // Only a response whose successfull field reads "true", in any letter case,
                // updates stored data; optString yields an empty string when the field is missing,
                // which counts as failure.
                if (successfull.equalsIgnoreCase("true")){
                    String balanceCount = jsonObject.optString("balance");
                    String crate = jsonObject.optString("crate");
                    String credit_exp = jsonObject.optString("credit_exp");
                    String credit_limit = jsonObject.optString("credit_limit");
                    String crate_o = jsonObject.optString("crate_o");
                    

                    Utility.saveData(this, "balance", balanceCount);
                    Utility.saveData(this, "crate", crate);
                    Utility.saveData(this, "Credit_Exp", credit_exp);
                    Utility.saveData(this, "Credit_Limit", credit_limit);
                    Utility.saveData(this, "Crate_O", crate_o);
                }
                
                // Runs for both outcomes, so on failure the views are redrawn from the unchanged
                // stored values and the server message is shown instead of the balance.
                Utility.hideProgressDialog();
                tvBalance.setText(Utility.getSavedData(this, "balance"));
                tvCrate.setText(Utility.getSavedData(this, "crate"));
                displayText();
                Utility.showErrorDialog(this, successfull.equalsIgnoreCase("true") ? "Your Current Balance : "+Utility.getSavedData(this, "balance")+"\nCrate : "+Utility.getSavedData(this, "crate") : message);

            } catch (JSONException e) {
                // A body that is not valid JSON only closes the dialog; no message is shown and
                // stored data is left as it was.
                Utility.hideProgressDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        Utility.hideProgressDialog();
        // Any network or server error closes the dialog and shows the text that
        // Utility.onErrorMessage builds from the VolleyError.
        Utility.showInfoDialog(this, Utility.onErrorMessage(error));
    }
    
    @Override
    protected void onDestroy() {
        // Closes a dialog that is still open if the activity is destroyed while a request is in
        // flight.
        Utility.hideProgressDialog();
        super.onDestroy();
    }

}
