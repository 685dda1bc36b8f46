package coop.amul.orderapp.ws;

import android.app.Application;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import coop.amul.orderapp.Utils.Constant_API;

import java.util.Map;

/**
 * The application: keeps one Volley queue and posts the app's form requests through it.
 */
public class BaseApplication extends Application {

    private static final int TIMEOUT_MS = 30000;
    private static BaseApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Posts params as form fields to url; the body of the answer goes to
     * listener.onSuccessResponse, a failure to listener.onErrorResponse, each with responseCode.
     * shouldCache lets Volley cache the answer; retry allows one more try after a time-out.
     */
    public void makeHttpPostRequest(final WSResponseInterface listener, final Constant_API.ResponseCode responseCode,
                                    String url, final Map<String, String> params, boolean shouldCache, boolean retry) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccessResponse(responseCode, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(responseCode, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, retry ? 1 : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }
}
