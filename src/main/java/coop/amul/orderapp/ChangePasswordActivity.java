/*
 * Lets a signed-in user change their password. The submit button runs local checks on the three
 * fields against the stored password, then posts the old and new passwords with the stored user
 * id. The server's reply comes back through the WSResponseInterface callbacks, matched by the
 * request code that ChangePasswordTask sets. A progress dialog is shown before the request and
 * hidden on a matching reply, an error or destroy, and back navigation goes to the dashboard.
 */
package coop.amul.orderapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * Receives the network callbacks for its own request because it passes itself as the listener to
 * makeHttpPostRequest.
 */
public class ChangePasswordActivity extends AppCompatActivity implements WSResponseInterface {

    private Button btnSubmit;
    private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    /**
     * Must run after setContentView, since findViewById only finds views in the layout already
     * inflated.
     */
    private void init() {
        btnSubmit = findViewById(R.id.btnSubmit);
        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        setOnClickListner();
    }

    private void setOnClickListner() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single dialog. Every value
     * is trimmed, so " abc " and "abc" count as equal. The old-password and same-password checks
     * ignore case, so old "Abc1" with new "abc1" is rejected as unchanged. The new and confirm
     * comparison is case-sensitive.
     */
    private void validateForm() {
        if (Utility.isEmptyString(edtOldPassword.getText().toString().trim())) {
            Utility.showErrorDialog(this, "please enter old password.");
            return;
        } else if (Utility.isEmptyString(edtNewPassword.getText().toString().trim())) {
            Utility.showErrorDialog(this, "please enter new password.");
            return;
        } else if (Utility.isEmptyString(edtConfirmPassword.getText().toString().trim())) {
            Utility.showErrorDialog(this, "please enter confirm password.");
            return;
        } else if (!edtOldPassword.getText().toString().trim().equalsIgnoreCase(Utility.getSavedData(this, "password"))) {
            Utility.showErrorDialog(this, "enter valid existing password");
            return;
        } else if (edtOldPassword.getText().toString().trim().equalsIgnoreCase(edtNewPassword.getText().toString().trim())) {
            Utility.showErrorDialog(this, "new password is same as existing password");
            return;
        } else if (!edtNewPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
            Utility.showErrorDialog(this, "new password & confirm password not match.");
            return;
        } else if (!Utility.isNetworkAvailable(this)) {
            Utility.showErrorDialog(this, getResources().getString(R.string.no_internet_connection));
            return;
        }
        ChangePasswordTask(edtOldPassword.getText().toString().trim(), edtNewPassword.getText().toString().trim());
    }

    private void ChangePasswordTask(String oldPassword, String newPassword) {
        Utility.showProgressDialog(getResources().getString(R.string.please_wait_authnticating), this);

        Map<String, String> map = new HashMap<String, String>();
        // onSuccessResponse looks for WS_LOGIN to recognise the reply to this request.
        Constant_API.ResponseCode code = Constant_API.ResponseCode.WS_LOGIN;
        map.put("action", "changePass");
        map.put("u_id", Utility.getSavedData(this, "userid"));
        map.put("old_pass", oldPassword);
        map.put("pass", newPassword);
        map.put("version", Utility.getVersionNumber(this));
        map.put("ada_code", Utility.getSavedData(this, "userid"));
        // Overrides the app version put above with the fixed API version
        map.put("version", Constant_API.APP_VERSION);
        BaseApplication.getInstance().makeHttpPostRequest(this, code, "https://order-server.example:1101/mobileapp/orderapp/v4/index.php", map, false, false);
    }

    @Override
    public void onBackPressed() {
        // Opens the dashboard as a new activity and closes this one, instead of the default back
        // behaviour.
        onClickDashBoardActivity();
    }

    private void onClickDashBoardActivity() {
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        // Replies tagged with any other code are ignored here.
        if (responseCode == Constant_API.ResponseCode.WS_LOGIN) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // optString returns "" for a missing key, so a reply without the "successfull"
                // flag is treated as a failure. The server's message is shown whether or not the
                // change succeeded.
                String status = jsonObject.optString("successfull");
                String message = jsonObject.optString("message");
                if (status.equalsIgnoreCase("true")) {
                    // Stores the password value returned by the server, not the typed one, so the
                    // next old-password check compares against it.
                    Utility.saveData(this, "password", jsonObject.optString("pass"));
                }
                Utility.hideProgressDialog();
                Utility.showErrorDialog(this, message);

            } catch (JSONException e) {
                // A reply that is not valid JSON ends here, and a generic message replaces the
                // server's.
                Utility.hideProgressDialog();
                Utility.showErrorDialog(this, "Server Error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        Utility.hideProgressDialog();
        // Volley failures such as timeouts or HTTP errors arrive here and are shown as an info
        // dialog rather than an error dialog.
        Utility.showInfoDialog(this, Utility.onErrorMessage(error));
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog in case the screen closes while a request is still pending.
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
