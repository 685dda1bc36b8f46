/*
 * Converts lists of retailers, categories, crate ledgers, product groups and vehicles into name
 * lists for selection, and maps a chosen name back to its code by case-insensitive match. In each
 * lookup, the first match wins and null is returned when nothing matches. It also converts order
 * types between the labels BOTH/AM/PM and the codes B/A/P. All helpers are static; an instance
 * only holds an Activity and a DataBaseHelper built from it.
 */
package coop.amul.orderapp.Utils;

import android.app.Activity;

import coop.amul.orderapp.VO.CategoryVO;
import coop.amul.orderapp.VO.CrateLedgerVO;
import coop.amul.orderapp.VO.OrdType;
import coop.amul.orderapp.VO.ProductGroupVO;
import coop.amul.orderapp.VO.RetailerVO;
import coop.amul.orderapp.VO.VehicleDetailsVO;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class Populate {

    private DataBaseHelper databaseHelper = null;
    Activity mActivity;

    public Populate(Activity mActivity) {
        this.mActivity = mActivity;
        this.databaseHelper = new DataBaseHelper(mActivity);
    }

    /**
     * Keeps input order, so position i in the result names the retailer at position i in
     * retailerList.
     */
    public static ArrayList<String> getRetailerName(ArrayList<RetailerVO> retailerList) {
        ArrayList<String> list = new ArrayList<>();
        for (RetailerVO ret : retailerList) {
            list.add(ret.getRetailerName());
        }
        return list;
    }

    /**
     * Compares names ignoring case and returns the first match, so with duplicate names only the
     * first code is reachable. A null selRetailer matches nothing and yields null.
     */
    public static String getRetailerCode(ArrayList<RetailerVO> retailerList, String selRetailer) {
        for (RetailerVO ret : retailerList) {
            if (ret.getRetailerName().equalsIgnoreCase(selRetailer))
                return ret.getRetailerCode();
        }
        return null;
    }

    /**
     * Builds a new list each call, in the fixed order New, Previous, All.
     */
    public static ArrayList<String> getType() {
        ArrayList<String> list = new ArrayList<>();
        list.add("New");
        list.add("Previous");
        list.add("All");
        return list;
    }

    public static ArrayList<String> getCategoryName(ArrayList<CategoryVO> categoryList) {
        ArrayList<String> list = new ArrayList<>();
        for (CategoryVO cat : categoryList) {
            list.add(cat.getName());
        }
        return list;
    }

    public static String getCategoryCode(ArrayList<CategoryVO> categoryList, String selCategory) {
        for (CategoryVO cat : categoryList) {
            if (cat.getName().equalsIgnoreCase(selCategory))
                return cat.getCatID();
        }
        return null;
    }

    /**
     * Matches on the main category name but returns that entry's sub-category ID.
     */
    public static String getSubCategoryCode(ArrayList<CategoryVO> categoryList, String selCategory) {
        for (CategoryVO cat : categoryList) {
            if (cat.getName().equalsIgnoreCase(selCategory))
                return cat.getSubCatID();
        }
        return null;
    }

    public static ArrayList<String> getCrateLedger(ArrayList<CrateLedgerVO> ledgerVOList) {
        ArrayList<String> list = new ArrayList<>();
        for (CrateLedgerVO ledgerVO : ledgerVOList) {
            list.add(ledgerVO.get_name());
        }
        return list;
    }

    public static String getCrateLedgerCode(ArrayList<CrateLedgerVO> ledgerVOList, String selLedger) {
        for (CrateLedgerVO ledgerVO : ledgerVOList) {
            if (ledgerVO.get_name().equalsIgnoreCase(selLedger))
                return ledgerVO.get_number();
        }
        return null;
    }

    /**
     * Returns the name as stored rather than as typed; for example, "crate a" gives back "Crate A"
     * when that is the stored entry.
     */
    public static String getCrateLedgerName(ArrayList<CrateLedgerVO> ledgerVOList, String selLedger) {
        for (CrateLedgerVO ledgerVO : ledgerVOList) {
            if (ledgerVO.get_name().equalsIgnoreCase(selLedger))
                return ledgerVO.get_name();
        }
        return null;
    }

    /**
     * "All" is put first, so each group name sits one position later than its index in
     * productGroupList.
     */
    public static ArrayList<String> getAllGroup(ArrayList<ProductGroupVO> productGroupList) {
        ArrayList<String> list = new ArrayList<>();
        list.add("All");
        for (ProductGroupVO grp : productGroupList) {
            list.add(grp.getName());
        }
        return list;
    }

    /**
     * Selecting "All" yields null unless a group is actually named All.
     */
    public static String getAllGroupCode(ArrayList<ProductGroupVO> productGroupList, String selGroup) {
        for (ProductGroupVO grp : productGroupList) {
            if (grp.getName().equalsIgnoreCase(selGroup))
                return grp.getCode();
        }
        return null;
    }

    /**
     * Builds a new list each call, in the order BOTH, AM, PM.
     */
    public static ArrayList<OrdType> ordType() {
        ArrayList<OrdType> ordTypes = new ArrayList<>();
        ordTypes.add(new OrdType("BOTH", "B"));
        ordTypes.add(new OrdType("AM", "A"));
        ordTypes.add(new OrdType("PM", "P"));
        return ordTypes;
    }

    /**
     * Maps a label to its code and falls back to "B" for empty or unknown input. For example, "pm"
     * gives "P" and "X" gives "B".
     */
    public static String getOrderType(String ordValue) {
        if (Utility.isEmptyString(ordValue)) {
            return "B";
        } else if (ordValue.equalsIgnoreCase("BOTH")) {
            return "B";
        } else if (ordValue.equalsIgnoreCase("PM")) {
            return "P";
        } else if (ordValue.equalsIgnoreCase("AM")) {
            return "A";
        } else {
            return "B";
        }
    }

    /**
     * The inverse of getOrderType, with the same fallback: "a" gives "AM" and unknown codes give
     * "BOTH".
     */
    public static String getOrderValue(String ordValue) {
        if (Utility.isEmptyString(ordValue)) {
            return "BOTH";
        } else if (ordValue.equalsIgnoreCase("B")) {
            return "BOTH";
        } else if (ordValue.equalsIgnoreCase("P")) {
            return "PM";
        } else if (ordValue.equalsIgnoreCase("A")) {
            return "AM";
        } else {
            return "BOTH";
        }
    }

    public static ArrayList<String> ordTypeName() {
        ArrayList<String> list = new ArrayList<>();
        for (OrdType ord : ordType()) {
            list.add(ord.getOrd_type());
        }
        return list;
    }

    /**
     * Unlike getOrderType, this returns null for an unknown label instead of defaulting to "B".
     */
    public static String getORDType(String orderValue) {
        for (OrdType ord : ordType()) {
            if (ord.getOrd_type().equalsIgnoreCase(orderValue))
                return ord.getOrd_type_value();
        }
        return null;
    }

    public static ArrayList<String> getAllVehicle(ArrayList<VehicleDetailsVO> vehicleDetailsVOs) {
        ArrayList<String> list = new ArrayList<>();
        for (VehicleDetailsVO vchVO : vehicleDetailsVOs) {
            list.add(vchVO.getVechicleName());
        }
        return list;
    }

    /**
     * A case-insensitive name match; the first matching vehicle's code wins.
     */
    public static String getVehicleCode(ArrayList<VehicleDetailsVO> vehicleDetailsVOs, String selVehicl) {
        for (VehicleDetailsVO vh : vehicleDetailsVOs) {
            if (vh.getVechicleName().equalsIgnoreCase(selVehicl))
                return vh.getVechicleCode();
        }
        return null;
    }

}
