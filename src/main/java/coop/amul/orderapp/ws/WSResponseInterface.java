package coop.amul.orderapp.ws;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;

/**
 * Receives the answer of a request made with BaseApplication.makeHttpPostRequest, tagged with the
 * code the caller gave.
 */
public interface WSResponseInterface {

    void onSuccessResponse(Constant_API.ResponseCode responseCode, String response);

    void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error);
}
