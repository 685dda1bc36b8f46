/*
 * Holds the string keys, action names, user-facing error texts and endpoint URLs that the app's
 * network calls share. Most WS_* endpoints alias COMMEON_API, so those calls reach one URL and
 * must be told apart by what travels in the request, such as the value sent under ACTION. The
 * nested ResponseCode enum has one entry named after each WS_* and COMMEON_API_* URL constant, but
 * nothing shown links an entry to its string.
 */
package coop.amul.orderapp.Utils;

public class Constant_API {

    /**
     * These two product-group keys carry the same values, "plant" and "splant", as
     * ACTION_PARAM_PLANT and ACTION_PARAM_SPLANT further down.
     */
    public static final String PARAM_PRDGRPLIST_U_ID = "u_id";
    public static final String PARAM_PRDGRPLIST_PLANT = "plant";
    public static final String PARAM_PRDGRPLIST_S_PLANT = "splant";
    public static final String GET_RETAILER = "getRetailer";
    /**
     * Key name under which one of the ACTION_* values below is sent.
     */
    public static final String ACTION = "action";
    public static final String ACTION_ADD_RETAILER = "add_retailer";
    public static final String ACTION_GET_PRDGRPLIST = "prdGrpList";
    public static final String ACTION_CHECK_BALANCE = "checkBalance";
    public static final String ACTION_SAVE_ORDER = "saveOrder";
    public static final String ACTION_SAVE_RETAILER_ORDER = "retailerOrder";
    public static final String ACTION_GET_SERVER_RECORD = "getServerOrder";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_APP_VERSION = "version";
    public static final String ACTION_GET_VEHICLE = "getVehicle";
    public static final String ACTION_CHANGE_PASS = "changePass";
    public static final String ACTION_GET_LATEST_VERSION = "getLatestVersion";

    /**
     * The two locate actions differ by a single letter, "locate" against "located", so check the
     * value when choosing between them.
     */
    public static final String ACTION_LOCATE_RETAILER_LAT_LONG = "locateRetailerLatLong";
    public static final String ACTION_LOCATE_RETAILER_LAT_LIST = "locatedRetailerLatLong";
    public static final String ACTION_GET_RE_ORDER = "repeatOrder";


    /**
     * Same value, "ada_code", as ACTION_PARAM_ADA_CODE.
     */
    public static final String ACTION_PARAM_GET_RETAILER = "ada_code";
    public static final String ACTION_PARAM_DEVICE_ID = "device_id";
    public static final String ACTION_PARAM_USERNAME = "username";
    public static final String ACTION_PARAM_PASSWORD = "password";
    /**
     * This key has the same text, "version", as the ACTION_APP_VERSION action value.
     */
    public static final String ACTION_PARAM_VERSIONCODE = "version";
    public static final String ACTION_PARAM_CHANGE_PASS = "pass";
    public static final String ACTION_PARAM_CHANGE_OLD_PASS = "old_pass";
    //Add Retailer
    public static final String ACTION_PARAM_MAIN_CAT = "main_cat";
    public static final String ACTION_PARAM_SUB_CAT = "sub_cat";
    public static final String ACTION_PARAM_RETAILER_NAME = "retailer_name";
    public static final String ACTION_PARAM_CONTACT_PERSON = "contact_person";
    public static final String ACTION_PARAM_ADA_CODE = "ada_code";
    public static final String ACTION_PARAM_MOBILE_NO = "mobile_no";
    public static final String ACTION_PARAM_CONTACT_NO = "contact_no";
    public static final String ACTION_PARAM_ADDRESS = "address";
    public static final String ACTION_PARAM_CITY = "city";
    public static final String ACTION_PARAM_PINCODE = "pincode";
    public static final String ACTION_PARAM_SAP_CODE = "sap_code";
    public static final String ACTION_PARAM_EMAIL = "email";
    public static final String ACTION_PARAM_PLANT = "plant";
    public static final String ACTION_PARAM_SPLANT = "splant";
    //Save Retailer Order
    public static final String ACTION_PARAM_ORDER_TYPE = "ord_type";
    public static final String ACTION_PARAM_SAVE_ORDER = "record";

    public static final String ACTION_PARAM_CODE = "code";

    public static final String ACTION_PARAM_SHOP_NO = "shop_no";
    public static final String ACTION_PARAM_AADHAR_NO = "aadhar_no";
    public static final String ACTION_PARAM_PAN_NO = "pan_no";
    public static final String ACTION_PARAM_TIN_NO = "tin_no";

    /**
     * These messages are not final, so code anywhere can reassign them at run time. NETWORK_ERROR
     * and NOCONNECTION_ERROR have the same text, as do SERVER_ERROR and CLIENT_ERROR.
     */
    public static String TIMEOUT_ERROR = "The Internet seems to be unavailable or slow or Server is busy, Please try in sometime.";
    public static String SERVER_ERROR = "Server is busy. Please try in sometime.";
    public static String AUTHFAILURE_ERROR = "Wrong username or password.";
    public static String NETWORK_ERROR = "The Internet seems to be unavailable. Please check your connection and try again.";
    public static String PARSE_ERROR = "There is issue in data. Please contact your manager.";
    public static String NOCONNECTION_ERROR = "The Internet seems to be unavailable. Please check your connection and try again.";
    public static String CLIENT_ERROR = "Server is busy. Please try in sometime.";
    /**
     * Kept as a string, not a number, so any comparison made with it is textual.
     */
    public static final String APP_VERSION = "3.4";

    /**
     * Main endpoint on a non-default port; most WS_* constants below point here.
     */
    public static final String COMMEON_API = "https://order-server.example:1101/mobileapp/orderapp/v4/index.php";

    /**
     * The three crate ledger URLs point at a separate host from COMMEON_API.
     */
    public static final String COMMEON_API_CRATE_LEDGER = "https://ledger-service.example/sitemgr/mobile/order/crate/crate.php";
    public static final String COMMEON_API_BALANCE_LEDGER = "https://ledger-service.example/sitemgr/mobile/order/crate/balance.php";
    public static final String COMMEON_API_UNLIKE_LEDGER = "https://ledger-service.example/sitemgr/mobile/order/crate/unlink.php";


    /**
     * Each alias copies COMMEON_API at compile time, so changing COMMEON_API moves all of them
     * together.
     */
    public static final String WS_LOGIN_DOWNLOAD = COMMEON_API;
    public static final String WS_REFRESH_RETAILER = COMMEON_API;
    public static final String WS_LOGIN = COMMEON_API;
    public static final String WS_ADD_COUNSMER = COMMEON_API;
    public static final String WS_SAVE_WD_RETAILR = COMMEON_API;
    public static final String WS_SAVE_WD_RETAILR_LIST = COMMEON_API;
    public static final String WS_SAVE_RETAILER_ORDER = COMMEON_API;
    public static final String WS_SAVE_ORDER = COMMEON_API;
    public static final String WS_SENT_TOKEN = COMMEON_API;
    public static final String WS_VEHICLE = COMMEON_API;
    /**
     * Download and delete go to their own scripts rather than to COMMEON_API.
     */
    public static final String WS_DOWNLOAD = "https://order-server.example:1101/mobileapp/orderapp/v4/order_dwn.php";
    public static final String WS_DELETE_DOWNLOAD = "https://order-server.example:1101/mobileapp/orderapp/v4/unlink.php";
    public static final String WS_RE_ORDER = COMMEON_API;

    /**
     * Names only, one per URL constant above; an entry holds no URL, so renaming a string constant
     * leaves its entry unchanged.
     */
    public enum ResponseCode {
        WS_LOGIN,
        WS_ADD_COUNSMER,
        WS_SAVE_RETAILER_ORDER,
        WS_SAVE_ORDER,
        WS_LOGIN_DOWNLOAD,
        COMMEON_API_CRATE_LEDGER,
        COMMEON_API_BALANCE_LEDGER,
        COMMEON_API_UNLIKE_LEDGER,
        WS_SAVE_WD_RETAILR,
        WS_SAVE_WD_RETAILR_LIST,
        WS_SENT_TOKEN,
        WS_VEHICLE,
        WS_REFRESH_RETAILER,
        WS_DOWNLOAD,
        WS_DELETE_DOWNLOAD,
        WS_RE_ORDER,

    }

}
