/*
 * Keeps one Android SQLite database of product catalogue, distributor orders, retailer orders,
 * retailer records, the last sync date and notifications, with nearly every row tagged by a u_id
 * so several users can share one file. open() must run first because every query goes through the
 * db field, which only open() sets. Distributor orders are a header in OrderMaster with line rows
 * in OrderSubMaster; placing one flags the header and writes an OrderHistory row. Retailer orders
 * follow the same pattern with RetailerOrder headers, RetailerOrderMaster lines and
 * RetailerOrderHistory, plus report queries that total today's lines per product. Cursor-returning
 * methods hand the open cursor to the caller, who must close it.
 */
package coop.amul.orderapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Set only by open(); every insert, update, delete and query in the class goes through it, so
	 * any of them called before open() fails with a NullPointerException.
	 */
	SQLiteDatabase db;
	/**
	 * Set only by the one-argument constructor and read by PlaceOrder and
	 * PlaceRetailerOrder_Insert to fetch the saved username, so those two methods need an instance
	 * built with that constructor.
	 */
	Context ctx;

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name argument is not used: the file is always OrderApp.db, and only the factory and
		// version are passed on.
		super(context, "OrderApp.db", factory, version);
	}

	public DataBaseHelper(Context context) {
		// Version 1 here means onUpgrade runs only when an instance is built through the other
		// constructor with a higher version.
		super(context, "OrderApp.db", null, 1);
		this.ctx = context;
	}

	/**
	 * Runs once when the file is first created and builds sixteen tables. Almost every column is
	 * text, so quantities, prices, totals, flags and dates are stored as strings; the report
	 * queries rely on SQLite converting numeric text when they sum. Link columns such as
	 * OrderSubMaster.orderid and RetailerOrderMaster.retailermainorderid are plain text with no
	 * foreign-key constraint, so rows are tied together only by matching values.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String ProductGroups = "CREATE TABLE ProductGroups(groupId INTEGER PRIMARY KEY AUTOINCREMENT, code text, name text, u_id text)";
		db.execSQL(ProductGroups);

		// sequence is the only INTEGER data column, so numeric text stored in it sorts as a
		// number, which the product lists rely on for their order by sequence.
		String Product = "CREATE TABLE Product(proId INTEGER PRIMARY KEY AUTOINCREMENT, groupid text, createon text, code text, name text, qty text, price text, ordertype text, p_s_name text, isfavorite text, u_id text, p_ret_price text, quantity text, sequence INTEGER)";
		db.execSQL(Product);

		String OrderMaster = "CREATE TABLE OrderMaster(orderid INTEGER PRIMARY KEY AUTOINCREMENT, ordertype text, total text, isDeleted text, isPlacedOrder text, vehiclecode text, u_id text, crate text)";
		db.execSQL(OrderMaster);

		String OrderSubMaster = "CREATE TABLE OrderSubMaster(ordersubid INTEGER PRIMARY KEY AUTOINCREMENT, orderid text, code text, name text, groupid text, qty text, price text, p_s_name text, ordertype text, isSynch text, isSubmitted text, vehiclecode text, u_id text, crate text)";
		db.execSQL(OrderSubMaster);

		String VehicleMaster = "CREATE TABLE VehicleMaster(vehicleid INTEGER PRIMARY KEY AUTOINCREMENT, vehiclecode text, vehiclename text, u_id text)";
		db.execSQL(VehicleMaster);

		String OrderHistory = "CREATE TABLE OrderHistory(id INTEGER PRIMARY KEY AUTOINCREMENT, orderid text, ada text, date text, type text, vehiclecode text, jsonData text, orderDate text, u_id text)";
		db.execSQL(OrderHistory);

		String RetailerOrder = "CREATE TABLE RetailerOrder(retailermainorderid INTEGER PRIMARY KEY AUTOINCREMENT, ordertype text, total text, isDeleted text, isPlacedOrder text, vehiclecode text, u_id text, retailercode text, retailername text, date text, todaysdate text)";
		db.execSQL(RetailerOrder);

		String RetailerOrderMaster = "CREATE TABLE RetailerOrderMaster(retailerorderid INTEGER PRIMARY KEY AUTOINCREMENT, retailercode text, productcode text, productname text, groupid text, qty text, price text, p_s_name text, ordertype text, vehiclecode text, u_id text, tempdate text, retailermainorderid text, todaysdate text, pouch text)";
		db.execSQL(RetailerOrderMaster);

		String RetailerOrderHistory = "CREATE TABLE RetailerOrderHistory(id INTEGER PRIMARY KEY AUTOINCREMENT, retailerorderid text, ada text, date text, type text, vehiclecode text, jsonData text, orderDate text, u_id text, retailercode text)";
		db.execSQL(RetailerOrderHistory);

		String RetailerCategory = "CREATE TABLE RetailerCategory(cID INTEGER PRIMARY KEY AUTOINCREMENT, catid text, name text, u_id text)";
		db.execSQL(RetailerCategory);

		String RetailerSubCategory = "CREATE TABLE RetailerSubCategory(sID INTEGER PRIMARY KEY AUTOINCREMENT, catid text, subid text, name text, u_id text)";
		db.execSQL(RetailerSubCategory);

		String AddRetailer = "CREATE TABLE AddRetailer(retailerID INTEGER PRIMARY KEY AUTOINCREMENT, mainCatName text, mainCatCode text, subCatName text, subCatCode text, retailerName text, contactPersion text, shopNo text, aadharNo text, mobileNo text, contantNo text, panNo text, tinNo text, city text, address text, pinCode text, sapcode text, emailid text, date text, u_id text, orderDate text, isSynch text, retailerCode text, ord_type text)";
		db.execSQL(AddRetailer);

		// The two temp tables copy the columns of RetailerOrder and RetailerOrderMaster one for
		// one, so the temp report queries can use the same SQL shapes as the live ones.
		String tempRetailerOrder = "CREATE TABLE tempRetailerOrder(retailermainorderid INTEGER PRIMARY KEY AUTOINCREMENT, ordertype text, total text, isDeleted text, isPlacedOrder text, vehiclecode text, u_id text, retailercode text, retailername text, date text, todaysdate text)";
		db.execSQL(tempRetailerOrder);

		String tempRetailerOrderMaster = "CREATE TABLE tempRetailerOrderMaster(retailerorderid INTEGER PRIMARY KEY AUTOINCREMENT, retailercode text, productcode text, productname text, groupid text, qty text, price text, p_s_name text, ordertype text, vehiclecode text, u_id text, tempdate text, retailermainorderid text, todaysdate text, pouch text)";
		db.execSQL(tempRetailerOrderMaster);

		String LastSyncDateMaster = "CREATE TABLE LastSyncDateMaster(lsdmid INTEGER PRIMARY KEY AUTOINCREMENT, LastSyncDate TEXT)";
		db.execSQL(LastSyncDateMaster);

		String NotificationMaster = "CREATE TABLE Notification(nid INTEGER PRIMARY KEY AUTOINCREMENT, noti_title TEXT, noti_body TEXT, noti_date TEXT)";
		db.execSQL(NotificationMaster);
	}

	/**
	 * Drops the listed tables and rebuilds them through onCreate, so any rows they held are lost
	 * on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table ProductGroups");
		db.execSQL("drop table Product");
		db.execSQL("drop table OrderMaster");
		db.execSQL("drop table OrderSubMaster");
		db.execSQL("drop table OrderHistory");
		db.execSQL("drop table RetailerOrder");
		db.execSQL("drop table RetailerOrderMaster");
		db.execSQL("drop table RetailerOrderHistory");
		db.execSQL("drop table RetailerCategory");
		db.execSQL("drop table RetailerSubCategory");
		db.execSQL("drop table AddRetailer");
		db.execSQL("drop table tempRetailerOrder");
		db.execSQL("drop table tempRetailerOrderMaster");
		db.execSQL("DROP TABLE LastSyncDateMaster");
		db.execSQL("DROP TABLE Notification");
		onCreate(db);
	}

	/**
	 * getWritableDatabase creates the file through onCreate, or upgrades it, on first use, and
	 * then returns the handle that all other methods share.
	 */
	public void open() {
		db = this.getWritableDatabase();
	}

	/**
	 * Closes the handle that open() stored; calling it without a prior open() throws a
	 * NullPointerException.
	 */
	public void close() {
		db.close();
	}

	// Bind arguments rendered the same way string concatenation renders the values (null becomes "null").
	private static String[] args(Object... values) {
		// Every query in the class passes its values through here as bind parameters, so an int
		// flag of 1 is sent as the text '1'; that is how getRetailerCount can match the text flag
		// columns.
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * Returns the new row id, or -1 if SQLite refuses the insert.
	 */
	public long insertProductGroups(String code, String name, String u_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("code", code);
		initialValues.put("name", name);
		initialValues.put("u_id", u_id);
		long id = db.insert("ProductGroups", null, initialValues);
		return id;
	}

	/**
	 * Clears one user's groups; a caller can then reload them with insertProductGroups without
	 * touching other users' rows.
	 */
	public void deleteAllProductGroups(String u_id) {
		db.execSQL("DELETE FROM ProductGroups WHERE u_id = ?", args(u_id));
	}

	public Cursor getAllProductGroups(String u_id) {
		String selectQuery = "SELECT * FROM ProductGroups WHERE u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(u_id));
		return cursor;
	}

	public long insertProduct(String groupid, String code, String name,
			String p_s_name, String price, String qty, String isFav,
			String ordertype, String u_id, String p_ret_price,
			String quantity, String sequence) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("groupid", groupid);
		initialValues.put("code", code);
		initialValues.put("name", name);
		initialValues.put("p_s_name", p_s_name);
		initialValues.put("price", price);
		initialValues.put("qty", qty);
		initialValues.put("ordertype", ordertype);
		initialValues.put("isfavorite", isFav);
		// createon is stamped with the current date from DateUtility instead of being passed in.
		initialValues.put("createon", DateUtility.getDate());
		initialValues.put("u_id", u_id);
		initialValues.put("p_ret_price", p_ret_price);
		// An empty or null quantity is stored as "1", so getCrateQty and the report columns named
		// CrateQty read 1 for such products rather than an empty value.
		initialValues.put("quantity", (Utility.isNullOrEmpty(quantity) ? "1" : quantity));
		// The text value is kept as an integer by the column's INTEGER affinity when it looks
		// numeric, so "10" sorts after "9" in the sequence ordering.
		initialValues.put("sequence", sequence);
		long id = db.insert("Product", null, initialValues);
		return id;
	}

	public Cursor getAllFavoritProductList(String u_id) {
		// Only rows whose isfavorite is exactly '1' are returned; add_Remove_FavoriteProduct is
		// where that flag is written.
		String selectQuery = "select * from Product where isfavorite = '1' and u_id = ? order by sequence";
		Cursor cursor = db.rawQuery(selectQuery, args(u_id));
		return cursor;
	}

	/**
	 * An empty whereCon, or "All" in any letter case, gives every product of the user. Any other
	 * value is pasted into the SQL text as the body of an IN list, so the caller must pass a ready
	 * comma-separated list such as 3,5 and the group filter is not a bind parameter.
	 */
	public Cursor getAllProduct(String whereCon, String u_id) {
		String selectQuery = "";
		if (Utility.isEmptyString(whereCon)) {
			selectQuery = "select * from Product where u_id = ?  order by sequence";
		} else if (whereCon.equalsIgnoreCase("All")) {
			selectQuery = "select * from Product where u_id = ?  order by sequence";
		} else {
			selectQuery = "select * from Product where u_id = ? and groupid IN (" + whereCon + ")  order by sequence";
		}

		Cursor cursor = db.rawQuery(selectQuery, args(u_id));
		return cursor;
	}

	public void deleteAllProduct(String u_id) {
		db.execSQL("DELETE FROM Product WHERE u_id = ?", args(u_id));
	}

	/**
	 * LIMIT 1 means the loop runs at most once, so the result is the first matching name, or ""
	 * when the user has no product with that code. The cursor is closed here.
	 */
	public String getProductName(String pCode, String u_id) {
		String name = "";
		String selectQuery = "select name from Product where code = ? and u_id = ? LIMIT 1";
		Cursor cursor = db.rawQuery(selectQuery, args(pCode, u_id));
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					name = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		} else {
			name = "";
		}
		cursor.close();
		return name;
	}

	/**
	 * Returns "" when the user has no product with this code.
	 */
	public String getProductId(String code, String u_id) {
		String proId = "";
		// With duplicate codes for one user only the first row's proId is returned.
		Cursor cursor = db.rawQuery("SELECT proId FROM Product WHERE code = ? AND u_id = ?", args(code, u_id));
		if (cursor.moveToFirst()) {
			proId = cursor.getString(0);
		}
		cursor.close();
		return proId;
	}

	/**
	 * The user's product with this code: its retailer crate price and pouches a crate.
	 */
	public Cursor getRetailerPrice(String code, String u_id) {
		// Column 0 is p_ret_price and column 1 is quantity; the caller owns and closes the cursor.
		return db.rawQuery("SELECT p_ret_price, quantity FROM Product WHERE code = ? AND u_id = ?", args(code, u_id));
	}

	/**
	 * An empty or null gid drops the group filter and returns all of the user's products, in
	 * sequence order either way.
	 */
	public Cursor getProductFromGroup(String gid, String u_id) {
		String selectQuery = "";
		String[] selectionArgs;
		if(!Utility.isEmptyString(gid)) {
			selectQuery = "SELECT * FROM Product WHERE groupid = ? AND u_id = ? order by sequence ASC";
			selectionArgs = args(gid, u_id);
		} else {
			selectQuery = "SELECT * FROM Product WHERE u_id = ? order by sequence ASC";
			selectionArgs = args(u_id);
		}
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		return cursor;
	}

	/**
	 * Sets isfavorite to the given text on the product matching group, code and user; only the
	 * value "1" makes it show up in getAllFavoritProductList.
	 */
	public void add_Remove_FavoriteProduct(String pcode, String gid,
			String isFavorite, String u_id) {
		String selectQuery = "UPDATE Product SET  isfavorite = ? WHERE  groupid = ? AND code = ? AND u_id = ?";
		db.execSQL(selectQuery, args(isFavorite, gid, pcode, u_id));
	}

	/**
	 * Stores a header with the weight in the crate column and returns the new orderid, the value
	 * that updateOrderTotal, removeOrder, PlaceOrder and the OrderSubMaster queries match on; it
	 * is -1 if the insert fails.
	 */
	public long insertOrderMaster(String orderType, String total, String isDeleted, String isPlacedOrder, String vehicleCode, String u_id, String weight) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("ordertype", orderType);
		initialValues.put("total", total);
		initialValues.put("isDeleted", isDeleted);
		initialValues.put("isPlacedOrder", isPlacedOrder);
		initialValues.put("vehiclecode", vehicleCode);
		initialValues.put("u_id", u_id);
		initialValues.put("crate", weight);
		long id = db.insert("OrderMaster", null, initialValues);
		Log.v("OrderMaster", "" + id);
		return id;
	}

	public void updateOrderTotal(String orderId, String total, String u_id) {
		String Query = "Update  OrderMaster  Set   total = ?  where   orderid = ? and u_id = ?";
		db.execSQL(Query, args(total, orderId, u_id));
	}

	/**
	 * Adds one line of an order. groupid, p_s_name and isSynch are not set here and stay NULL.
	 */
	public long insertOrderSubMaster(String ordertype, String orderid, String code, String name, String qty, String price, String isSubmitted, String vehiclecode, String u_id, String weight) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("orderid", orderid);
		initialValues.put("code", code);
		initialValues.put("name", name);
		initialValues.put("qty", qty);
		initialValues.put("price", price);
		initialValues.put("ordertype", ordertype);
		initialValues.put("isSubmitted", isSubmitted);
		initialValues.put("vehiclecode", vehiclecode);
		initialValues.put("u_id", u_id);
		initialValues.put("crate", weight);
		long id = db.insert("OrderSubMaster", null, initialValues);
		return id;
	}

	/**
	 * Removes every line of one order, so a caller can write a fresh set of lines for it with
	 * insertOrderSubMaster.
	 */
	public void deleteOrderSubMaster_FromOrderID(String orderid, String u_id) {
		db.execSQL("DELETE FROM OrderSubMaster WHERE orderid = ? AND u_id = ?", args(orderid, u_id));
	}

	public Cursor getOrderDetailsFromOrderID_OrderSubID(String orderid, String u_id) {
		String selectQuery = "SELECT * FROM OrderSubMaster WHERE orderid = ? AND u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(orderid, u_id));
		return cursor;
	}

	/**
	 * Leaves out headers soft-deleted by removeOrder but does not filter on isPlacedOrder, so
	 * placed and unplaced orders both appear, newest orderid first.
	 */
	public Cursor getAllSubmittedOrderMaster(String ordertype, String u_id) {
		String selectQuery = "SELECT * FROM OrderMaster WHERE ordertype = ? AND isDeleted = '0' AND u_id = ? ORDER BY orderid DESC";
		Cursor cursor = db.rawQuery(selectQuery, args(ordertype, u_id));
		return cursor;
	}

	public Cursor getAllSubmittedOrder(String orderid, String u_id) {
		String selectQuery = "SELECT * FROM OrderSubMaster WHERE orderid = ? AND u_id = ? ORDER BY ordersubid DESC";
		Cursor cursor = db.rawQuery(selectQuery, args(orderid, u_id));
		return cursor;
	}

	/**
	 * A soft delete: the header stays with isDeleted '1' and its OrderSubMaster lines are kept.
	 */
	public void removeOrder(String orderid, String u_id) {
		String selectQuery = "UPDATE OrderMaster SET isDeleted = '1' WHERE orderid = ? AND u_id = ?";
		db.execSQL(selectQuery, args(orderid, u_id));
	}

	/**
	 * First flags the header as placed, then reads it back and writes an OrderHistory row for each
	 * matched header, which is at most one since orderid is the key. The history row records the
	 * saved username as ada, today's date, the header's type and vehicle, and the jsonData passed
	 * in; ctx must be set for the username lookup.
	 */
	public void PlaceOrder(String orderId, String jsonData, String u_id) {
		String selectQuery = "UPDATE OrderMaster SET isPlacedOrder = '1' WHERE orderid = ? AND u_id = ?";
		db.execSQL(selectQuery, args(orderId, u_id));

		String selectQuery1 = "SELECT * FROM OrderMaster WHERE orderid = ? AND u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery1, args(orderId, u_id));
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String orderid = cursor.getString(cursor.getColumnIndex("orderid"));
				String ordertype = cursor.getString(cursor.getColumnIndex("ordertype"));
				String vehiclecode = cursor.getString(cursor.getColumnIndex("vehiclecode"));
				insertOrderHistory(orderid, Utility.getSavedData(ctx, "username"), DateUtility.getDate(), ordertype, vehiclecode, jsonData, u_id);
				cursor.moveToNext();
			}
		}
	}

	/**
	 * Changes vehicle and crate weight on every line of the order; updateVehicleCodeOrderMaster
	 * makes the same change on the header, and both are needed to keep header and lines in
	 * agreement.
	 */
	public void updateVehicleCode(String orderid, String vehicleCode, String u_id, String weight) {
		String selectQuery = "UPDATE OrderSubMaster SET vehiclecode = ?, crate = ? WHERE orderid = ? AND u_id = ?";
		db.execSQL(selectQuery, args(vehicleCode, weight, orderid, u_id));
	}

	public void updateVehicleCodeOrderMaster(String orderid, String vehicleCode, String u_id, String weight) {
		String selectQuery = "Update  OrderMaster  Set   vehiclecode = ?,  crate = ?  where   orderid = ? and u_id = ?";
		db.execSQL(selectQuery, args(vehicleCode, weight, orderid, u_id));
	}

	public long insertVehicleMaster(String vehiclecode, String vehiclename, String u_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("vehiclecode", vehiclecode);
		initialValues.put("vehiclename", vehiclename);
		initialValues.put("u_id", u_id);
		long id = db.insert("VehicleMaster", null, initialValues);
		return id;
	}

	public void deleteAllVehicleMaster(String u_id) {
		db.execSQL("DELETE FROM VehicleMaster WHERE u_id = ?", args(u_id));
	}

	public Cursor getAllVehicleMaster(String u_id) {
		String selectQuery = "SELECT * FROM VehicleMaster WHERE u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(u_id));
		return cursor;
	}

	/**
	 * orderDate is always set to today's date whatever date is passed, and getOrderHistory matches
	 * on orderDate, not on date.
	 */
	public long insertOrderHistory(String orderId, String ada, String date,
			String type, String vehicleCode, String jsonData, String u_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("orderid", orderId);
		initialValues.put("ada", ada);
		initialValues.put("date", date);
		initialValues.put("type", type);
		initialValues.put("vehiclecode", vehicleCode);
		initialValues.put("orderDate", DateUtility.getDate());
		initialValues.put("jsonData", jsonData);
		initialValues.put("u_id", u_id);
		long id = db.insert("OrderHistory", null, initialValues);
		return id;
	}

	public void deleteOrderHistory(String u_id) {
		db.execSQL("DELETE FROM OrderHistory WHERE u_id = ?", args(u_id));
	}

	/**
	 * Returns one row per history entry written today for this type, vehicle and user, so an empty
	 * cursor means no such order has been placed today.
	 */
	public Cursor getOrderHistory(String type, String vehicleCode, String u_id) {
		String selectQuery = "SELECT orderDate AS orderDate FROM OrderHistory WHERE orderDate = ? AND type = ? AND vehiclecode = ? AND u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(DateUtility.getDate(), type, vehicleCode, u_id));
		return cursor;
	}

	public Cursor getAllOrderHistory(String u_id) {
		String selectQuery = "SELECT * FROM OrderHistory WHERE u_id = ? ORDER BY id DESC";
		Cursor cursor = db.rawQuery(selectQuery, args(u_id));
		return cursor;
	}

	/**
	 * Adds one product line to the retailer order whose RetailerOrder header has this
	 * retailermainorderid; qty is what the reports sum as crates and pouch as pouches. Returns the
	 * new row id, or -1 on failure.
	 */
	public long insertRetailerOrderMaster(String retailercode, String productcode, String productname, String groupid, String qty, String price, String p_s_name, String ordertype, String vehiclecode, String u_id, String tempdate, String retailermainorderid, String todays_date, String pouch) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("retailercode", retailercode);
		initialValues.put("productcode", productcode);
		initialValues.put("productname", productname);
		initialValues.put("groupid", groupid);
		initialValues.put("qty", qty);
		initialValues.put("price", price);
		initialValues.put("p_s_name", p_s_name);
		initialValues.put("ordertype", ordertype);
		initialValues.put("vehiclecode", vehiclecode);
		initialValues.put("u_id", u_id);
		initialValues.put("tempdate", tempdate);
		initialValues.put("retailermainorderid", retailermainorderid);
		initialValues.put("todaysdate", todays_date);
		initialValues.put("pouch", pouch);
		long id = db.insert("RetailerOrderMaster", null, initialValues);

		return id;
	}

	/**
	 * Takes the user's most recent header for the retailer by highest id, whatever its date, type
	 * or placed state, and returns "" when there is none.
	 */
	public String retailermainorderid(String retailercode, String u_id) {
		String retailermainorderid = "";
		String selectQuery = "SELECT retailermainorderid FROM RetailerOrder WHERE retailercode = ? AND u_id = ? ORDER BY retailermainorderid DESC LIMIT 1";
		Cursor cursor = db.rawQuery(selectQuery, args(retailercode, u_id));
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			retailermainorderid = cursor.getString(cursor.getColumnIndex("retailermainorderid"));
		} else {
			retailermainorderid = "";
		}

		return retailermainorderid;
	}

	/**
	 * Gives one row per product code for today's lines of the given type whose header is still
	 * unplaced. Quantities are summed, for example lines with qty "2" and "3" give CrateTotal 5.
	 * The three Product subqueries match on code only, without a u_id condition, and the header
	 * subquery likewise checks only isPlacedOrder.
	 */
	public Cursor generateReport_AM_PM(String type, String u_id) {
		String query = "SELECT  sum( ROM.qty ) AS CrateTotal, sum( ROM.pouch ) AS PouchTotal, ROM.productname AS Name, (SELECT P.price FROM Product P WHERE P.code = ROM.productcode) AS ADAPrice, (SELECT P.p_ret_price FROM Product P WHERE P.code = ROM.productcode) AS RetailerPrice, (SELECT P.quantity FROM Product P WHERE P.code = ROM.productcode) AS CrateQty FROM RetailerOrderMaster ROM WHERE todaysdate = ? AND ordertype = ? AND retailermainorderid IN (SELECT retailermainorderid FROM RetailerOrder WHERE isPlacedOrder = '0') AND u_id = ? GROUP BY productcode";
		Cursor curs = db.rawQuery(query, args(DateUtility.getDate(), type, u_id));
		return curs;
	}

	/**
	 * Unlike the AM/PM report, this covers every type and includes lines of placed headers too,
	 * and ADAPrice comes from the line's own price rather than from Product.
	 */
	public Cursor generateReportForAll(String u_id) {
		String query = "SELECT sum( ROM.qty ) AS CrateTotal, sum( ROM.pouch ) AS PouchTotal, ROM.productname AS Name, ROM.price AS ADAPrice, (Select P.p_ret_price FROM Product P where P.code = ROM.productcode) AS RetailerPrice, (Select P.quantity FROM Product P where P.code = ROM.productcode) AS CrateQty FROM RetailerOrderMaster ROM WHERE todaysdate = ? AND u_id = ? GROUP BY productcode";
		Cursor curs = db.rawQuery(query, args(DateUtility.getDate(), u_id));
		return curs;
	}

	/**
	 * Grouping on every column except the key collapses headers that are identical in all other
	 * values into one row, and SELECT * then shows the retailermainorderid of one of the grouped
	 * rows; the output is newest first.
	 */
	public Cursor placeAM_PM_PM_ReailerOrder(String u_id, String ordertype) {
		String query = "SELECT *  FROM RetailerOrder  WHERE u_id = ?  AND  ordertype = ?  AND  todaysdate = ?  AND  isPlacedOrder = '0'  GROUP BY ordertype, total, isDeleted, isPlacedOrder, vehiclecode,  u_id, retailercode, retailername, date, todaysdate  ORDER BY retailermainorderid DESC";
		Cursor cursor = db.rawQuery(query, args(u_id, ordertype, DateUtility.getDate()));
		return cursor;
	}

	/**
	 * Collapses line rows that are identical in every column but the key, so repeated entries of
	 * the same product line for this header appear once.
	 */
	public Cursor placeAM_PM_PM_ReailerMasterOrder(String u_id,
			String ordertype, String retailermainorderid, String todays_date) {
		String query = "SELECT *  FROM RetailerOrderMaster  WHERE u_id = ?  AND  ordertype = ?  AND  retailermainorderid = ?  AND  todaysdate = ?  GROUP BY retailercode, productcode,  productname, groupid,  qty,  price,  p_s_name,  ordertype,  vehiclecode,  u_id,  tempdate,  retailermainorderid,  todaysdate,  pouch";
		Cursor cursor = db.rawQuery(query, args(u_id, ordertype, retailermainorderid, todays_date));
		return cursor;
	}

	/**
	 * The LEFT OUTER JOIN lists Product rows whether or not an order line exists; ROM columns are
	 * NULL for products with no line today for this retailer, type and user. The user filter sits
	 * in the ON clause, so it limits which lines are joined, not which products are listed. In the
	 * favoritesOnly == 0 branch the isfavorite test is also in the ON clause, so non-favourite
	 * products still appear, only without joined order data.
	 */
	public Cursor getTodayReailerOrder(String userId, String retailercode,	String todays_date, String ordertype, int favoritesOnly) {
		String selectQuery = "";
		if (favoritesOnly == 0) {
			selectQuery = "SELECT DISTINCT P.code AS code, P.name AS name, ROM.productcode AS productcode, ROM.productname AS productname, ROM.groupid AS groupid, ROM.price AS price, ROM.qty AS qty, P.price AS p_price, ROM.pouch AS pouch, P.groupid AS GID,  P.p_ret_price AS p_ret_price,  P.quantity AS quantity  FROM Product P LEFT OUTER JOIN RetailerOrderMaster ROM ON ROM.productcode = P.code AND ROM.u_id = ? AND ROM.retailercode = ? AND ROM.todaysdate = ? AND ROM.ordertype = ? AND P.isfavorite = '1'";
		} else {
			selectQuery = "SELECT DISTINCT P.code AS code, P.name AS name, ROM.productcode AS productcode, ROM.productname AS productname, ROM.groupid AS groupid, ROM.price AS price, ROM.qty AS qty, P.price AS p_price, ROM.pouch AS pouch, P.groupid AS GID, P.p_ret_price AS p_ret_price,  P.quantity AS quantity  FROM Product P LEFT OUTER JOIN RetailerOrderMaster ROM ON ROM.productcode = P.code AND ROM.u_id = ? AND ROM.retailercode = ? AND ROM.todaysdate = ? AND ROM.ordertype = ?";
		}
		Cursor cursor = db.rawQuery(selectQuery, args(userId, retailercode, todays_date, ordertype));
		return cursor;
	}

	/**
	 * Returns today's lines for the retailer and type; a non-empty cursor means that retailer
	 * already has entries today.
	 */
	public Cursor checkISFavoutere(String userId, String retailercode, String todays_date, String ordertype) {
		String selectQuery = "SELECT * FROM RetailerOrderMaster WHERE u_id = ? AND retailercode = ? AND todaysdate = ? AND ordertype = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(userId, retailercode, todays_date, ordertype));
		return cursor;
	}

	/**
	 * Lines of one retailer order, newest line first.
	 */
	public Cursor editReailerOrder(String userId, String retailercode,
			String retailermainorderid, String ordertype) {
		String query = "select * from RetailerOrderMaster where u_id = ? and retailercode = ? and  retailermainorderid = ? and ordertype = ? order by retailerorderid DESC";
		Cursor cursor = db.rawQuery(query, args(userId, retailercode, retailermainorderid, ordertype));
		return cursor;
	}

	/**
	 * The retailer version of getOrderHistory: rows written today for this type, vehicle, user and
	 * retailer, matched on orderDate.
	 */
	public Cursor getOrderHistory_Retailer(String type, String vehicleCode, String userId, String retailercode) {
		String selectQuery = "select orderDate AS orderDate from RetailerOrderHistory where orderDate = ?"
				+ " and type = ?"
				+ " and vehiclecode = ?"
				+ " and u_id = ?"
				+ " and retailercode = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(DateUtility.getDate(), type, vehicleCode, userId, retailercode));
		return cursor;
	}

	/**
	 * As with insertOrderHistory, orderDate is always today's date and date holds whatever the
	 * caller passes.
	 */
	public long insertRetailerOrderHistory(String retailerorderid, String ada,	String date, String type, String vehicleCode, String jsonData, String userId, String retailercode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("retailerorderid", retailerorderid);
		initialValues.put("ada", ada);
		initialValues.put("date", date);
		initialValues.put("type", type);
		initialValues.put("vehiclecode", vehicleCode);
		initialValues.put("orderDate", DateUtility.getDate());
		initialValues.put("jsonData", jsonData);
		initialValues.put("u_id", userId);
		initialValues.put("retailercode", retailercode);
		long id = db.insert("RetailerOrderHistory", null, initialValues);
		return id;
	}

	public void deleteRetailerOrderHistory(String userId) {
		db.execSQL("DELETE FROM RetailerOrderHistory WHERE u_id = ?", args(userId));
	}

	/**
	 * retailermainorderid is pasted into the SQL as an IN list, so it must be a comma-separated
	 * list such as 4,7. One history row is written for each matching RetailerOrderMaster line, not
	 * for each header, so a header with three lines yields three rows that carry the same id;
	 * jsonData is always empty, and ctx must be set for the username.
	 */
	public void PlaceRetailerOrder_Insert(String retailermainorderid, String u_id, String ordertype) {
		String selectQuery1 = "select * from RetailerOrderMaster where retailermainorderid IN(" + retailermainorderid + ") and u_id = ? and ordertype = ?";
		Cursor cursor = db.rawQuery(selectQuery1, args(u_id, ordertype));

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {

				String retailermainorderid1 = cursor.getString(cursor.getColumnIndex("retailermainorderid"));
				String ordertype1 = cursor.getString(cursor.getColumnIndex("ordertype"));
				String vehiclecode1 = cursor.getString(cursor.getColumnIndex("vehiclecode"));
				String retailercode1 = cursor.getString(cursor.getColumnIndex("retailercode"));
				String u_id1 = cursor.getString(cursor.getColumnIndex("u_id"));
				insertRetailerOrderHistory(retailermainorderid1, Utility.getSavedData(ctx, "username"), DateUtility.getDate(), ordertype1, vehiclecode1, "", u_id1, retailercode1);
				cursor.moveToNext();
			}
		}
	}

	/**
	 * Stores a retailer order header with the date and todays_date given by the caller; the
	 * returned row id is the retailermainorderid its lines carry.
	 */
	public long insertRetailerOrder(String orderType, String total, String isDeleted, String isPlacedOrder, String vehicleCode, String u_id, String retailercode,	String retailername, String date, String todays_date) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("ordertype", orderType);
		initialValues.put("total", total);
		initialValues.put("isDeleted", isDeleted);
		initialValues.put("isPlacedOrder", isPlacedOrder);
		initialValues.put("vehiclecode", vehicleCode);
		initialValues.put("u_id", u_id);
		initialValues.put("retailercode", retailercode);
		initialValues.put("retailername", retailername);
		initialValues.put("date", date);
		initialValues.put("todaysdate", todays_date);
		long id = db.insert("RetailerOrder", null, initialValues);
		return id;
	}

	/**
	 * Deletes every RetailerOrder header of the user whose todaysdate is today; their
	 * RetailerOrderMaster lines are left in place.
	 */
	public void deleteSameDayRetailerOrder(String rId, String userId) {
		String selectQuery = "DELETE FROM RetailerOrder WHERE todaysdate = ? AND u_id = ?";
		db.execSQL(selectQuery, args(DateUtility.getDate(), userId));
	}

	public void deleteRetailerOrder(String retailermainorderid, String userId) {
		String selectQuery = "DELETE FROM RetailerOrder WHERE retailermainorderid = ? AND u_id = ?";
		db.execSQL(selectQuery, args(retailermainorderid, userId));
	}

	/**
	 * A non-empty cursor means the retailer has an unplaced order of this type dated today.
	 */
	public Cursor checkTodayOrder(String ordertype, String retailercode, String u_id) {
		String gettodaysOderid = "SELECT retailermainorderid FROM RetailerOrder WHERE todaysdate = ? AND retailercode = ? AND ordertype = ? AND isPlacedOrder != '1' AND u_id = ?";
		Cursor oderid = db.rawQuery(gettodaysOderid, args(DateUtility.getDate(), retailercode, ordertype, u_id));
		return oderid;
	}

	/**
	 * The IN list is pasted into the SQL text as with PlaceRetailerOrder_Insert. Setting
	 * isPlacedOrder to '1' removes these headers from generateReport_AM_PM, checkTodayOrder and
	 * the pending list, and makes them visible to submittedRetailerOrderDetails. The date is
	 * overwritten with the value from DateUtility.getAMPMDateByOrder for the type, and that
	 * grouping then uses it.
	 */
	public void removeRetailerOrder(String retailermainorderid, String u_id, String orderType) {

		String query = "UPDATE  RetailerOrder  SET   isDeleted = '1', isPlacedOrder = '1', date = ?"
				+ " WHERE   retailermainorderid IN(" + retailermainorderid
				+ ") AND u_id = ? AND ordertype = ?";
		db.execSQL(query, args(DateUtility.getAMPMDateByOrder(orderType), u_id, orderType));
	}

	/**
	 * The aliases give callers fixed column names such as RetailerMainOrderID and Date; date is
	 * text, so the descending sort is by string order, and at most 100 headers come back.
	 */
	public Cursor AllRetailerData(String u_id, String ordertype) {
		String query = "SELECT  retailermainorderid AS RetailerMainOrderID, ordertype AS OrderType, total AS Total, u_id AS UserID, retailercode AS RetailerCode, retailername AS RetailerName, vehiclecode AS VehicleCode, date AS Date FROM RetailerOrder WHERE ordertype = ? AND u_id = ? ORDER BY date DESC LIMIT 100";
		Cursor cursor = db.rawQuery(query, args(ordertype, u_id));
		return cursor;
	}

	/**
	 * The same column set for one retailer and type, capped at 50 headers.
	 */
	public Cursor PreviousRetailerData(String u_id, String retailercode, String ordertype) {
		String query = "SELECT  retailermainorderid AS RetailerMainOrderID, ordertype AS OrderType, total AS Total, u_id AS UserID, retailercode AS RetailerCode, retailername AS RetailerName, vehiclecode AS VehicleCode, date AS Date FROM RetailerOrder WHERE u_id = ? AND retailercode = ? AND ordertype = ? ORDER BY date DESC LIMIT 50";
		Cursor cursor = db.rawQuery(query, args(u_id, retailercode, ordertype));
		return cursor;
	}

	/**
	 * Today's headers of one type, sorted by retailer name, placed or not.
	 */
	public Cursor TodaysRetailerData(String u_id, String ordertype) {
		String query = "SELECT  retailermainorderid AS RetailerMainOrderID, ordertype AS OrderType, total AS Total, u_id AS UserID, retailercode AS RetailerCode, retailername AS RetailerName, vehiclecode AS VehicleCode, date AS Date FROM RetailerOrder WHERE todaysdate = ? AND ordertype = ? AND u_id = ? order by retailername";
		Cursor cursor = db.rawQuery(query, args(DateUtility.getDate(), ordertype, u_id));
		return cursor;
	}

	/**
	 * Today's headers of one type that are still unplaced.
	 */
	public Cursor AM_PM_Pending_Order_RetailerData(String u_id,	String ordertype) {
		String query = "SELECT  retailermainorderid AS RetailerMainOrderID, ordertype AS OrderType, total AS Total, u_id AS UserID, retailercode AS RetailerCode, retailername AS RetailerName, vehiclecode AS VehicleCode, date AS Date FROM RetailerOrder WHERE u_id = ? and todaysdate = ? and ordertype = ? and isPlacedOrder = '0'";
		Cursor cursor = db.rawQuery(query, args(u_id, DateUtility.getDate(), ordertype));
		return cursor;
	}

	/**
	 * Groups placed headers into batches by type, vehicle and date and sums their totals, so
	 * totals "120.5" and "80" give 200.5. retailermainorderid is taken from one row of each batch.
	 */
	public Cursor submittedRetailerOrderDetails(String u_id) {
		String query = "SELECT ordertype, sum(total) as total, vehiclecode,date, retailermainorderid FROM RetailerOrder WHERE isPlacedOrder = '1' AND u_id = ? GROUP BY ordertype, vehiclecode,date ORDER BY retailermainorderid DESC";
		Cursor cursor = db.rawQuery(query, args(u_id));
		return cursor;
	}

	/**
	 * Expands a batch from submittedRetailerOrderDetails back into its headers by matching the
	 * same date, type and vehicle.
	 */
	public Cursor submittedRetailerOrderDetailsProcess1(String date, String ordertype, String vehiclecode, String u_id) {
		String query = "SELECT * FROM RetailerOrder WHERE date = ? AND ordertype = ? AND vehiclecode = ? AND u_id = ?";
		Cursor cursor = db.rawQuery(query, args(date, ordertype, vehiclecode, u_id));
		return cursor;
	}

	/**
	 * Returns the lines of one header; the parameter is matched against retailermainorderid.
	 */
	public Cursor submittedRetailerOrderDetailsProcess2(String retailerorderid, String u_id) {
		String query = "SELECT *  FROM RetailerOrderMaster WHERE retailermainorderid = ? AND u_id = ?";
		Cursor cursor = db.rawQuery(query, args(retailerorderid, u_id));
		return cursor;
	}

	/**
	 * Stores one category row; returns the row id, or -1 if the insert fails.
	 */
	public long insertRetailerCategory(String catid, String name, String u_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("catid", catid);
		initialValues.put("name", name);
		initialValues.put("u_id", u_id);
		long id = db.insert("RetailerCategory", null, initialValues);
		return id;
	}

	/**
	 * Clears the user's categories so the list can be reloaded.
	 */
	public void deleteRetailerCategory(String u_id) {
		db.execSQL("DELETE FROM RetailerCategory WHERE u_id = ?", args(u_id));
	}

	public Cursor getRetailerCategory(String u_id) {
		String selectQuery = "SELECT * FROM RetailerCategory WHERE u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(u_id));
		return cursor;
	}

	/**
	 * Subcategories link to a category only through the catid text value.
	 */
	public long insertRetailerSubCategory(String catid, String subid, String name, String u_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("catid", catid);
		initialValues.put("subid", subid);
		initialValues.put("name", name);
		initialValues.put("u_id", u_id);
		long id = db.insert("RetailerSubCategory", null, initialValues);
		return id;
	}

	public void deleteRetailerSubCategory(String u_id) {
		db.execSQL("DELETE FROM RetailerSubCategory WHERE u_id = ?", args(u_id));

	}

	/**
	 * Subcategories of one category for the user.
	 */
	public Cursor getRetailerSubCategory(String u_id, String catid) {
		String selectQuery = "SELECT * FROM RetailerSubCategory WHERE u_id = ? AND catid = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(u_id, catid));
		return cursor;
	}

	/**
	 * A null or empty ord_type is stored as "B". getAllAddRetailer with three arguments matches
	 * ord_type IN ('B', ?), so a retailer saved with "B" appears for every requested type while
	 * one saved with any other value appears only for that value.
	 */
	public long insertAddRetailer(String mainCatName, String mainCatCode,	String subCatName, String subCatCode, String retailerName, String contactPersion, String shopNo, String aadharNo, String mobileNo, String contantNo, String panNo, String tinNo, String city, String address, String pinCode, String sapcode, String emailid, String date, String u_id, String orderDate, String isSynch, String retailerCode, String ord_type) {
		String ord_type1 = "B";
		if(!Utility.isNullOrEmpty(ord_type)) ord_type1 = ord_type;

		ContentValues initialValues = new ContentValues();
		initialValues.put("mainCatName", mainCatName);
		initialValues.put("mainCatCode", mainCatCode);
		initialValues.put("subCatName", subCatName);
		initialValues.put("subCatCode", subCatCode);
		initialValues.put("retailerName", retailerName);
		initialValues.put("contactPersion", contactPersion);
		initialValues.put("shopNo", shopNo);
		initialValues.put("aadharNo", aadharNo);
		initialValues.put("mobileNo", mobileNo);
		initialValues.put("contantNo", contantNo);
		initialValues.put("panNo", panNo);
		initialValues.put("tinNo", tinNo);
		initialValues.put("city", city);
		initialValues.put("address", address);
		initialValues.put("pinCode", pinCode);
		initialValues.put("sapcode", sapcode);
		initialValues.put("emailid", emailid);
		initialValues.put("date", date);
		initialValues.put("u_id", u_id);
		initialValues.put("orderDate", orderDate);
		initialValues.put("isSynch", isSynch);
		initialValues.put("retailerCode", retailerCode);
		initialValues.put("ord_type", ord_type1);
		long id = db.insert("AddRetailer", null, initialValues);
		return id;
	}

	public void deleteAddRetailer(String u_id) {
		db.execSQL("DELETE FROM AddRetailer WHERE u_id = ?", args(u_id));
	}

	/**
	 * Every stored column of the user's retailers, without any order data.
	 */
	public Cursor getAllRetailer(String u_id) {
		String selectQuery = "SELECT * FROM AddRetailer WHERE u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(u_id));
		return cursor;
	}

	/**
	 * Keeps each retailer of the user whose ord_type is B or the requested value. The order
	 * columns are filled only from an unplaced header of that type dated today, otherwise NULL.
	 * SQLite sorts NULL first in ascending order, so retailers without such an order come first.
	 */
	public Cursor getAllAddRetailer(String u_id, String ordertype, String ord_type) {
		String query = "SELECT AddRetailer.retailerName as retailerName, AddRetailer.retailerCode as retailerCode, AddRetailer.retailerID as retailerID, RetailerOrder.date as date, RetailerOrder.retailermainorderid,  RetailerOrder.ordertype FROM AddRetailer LEFT JOIN RetailerOrder ON (AddRetailer.retailerCode = RetailerOrder.retailercode AND RetailerOrder.ordertype = ? AND isPlacedOrder != '1' AND  RetailerOrder.todaysdate = ?) WHERE AddRetailer.u_id = ? AND AddRetailer.ord_type IN ('B', ?) ORDER BY RetailerOrder.todaysdate" ;
		Cursor curs = db.rawQuery(query, args(ordertype, DateUtility.getDate(), u_id, ord_type));
		return curs;
	}

	/**
	 * Like the filtered list, but any order of today is joined, placed or not and of any type, and
	 * retailers are not filtered by ord_type.
	 */
	public Cursor getAllAddRetailerForMap(String u_id) {
		String query = "SELECT AddRetailer.retailerName as retailerName, AddRetailer.retailerCode as retailerCode, AddRetailer.retailerID as retailerID, RetailerOrder.date as date, RetailerOrder.retailermainorderid,  RetailerOrder.ordertype FROM AddRetailer LEFT JOIN RetailerOrder ON AddRetailer.retailerCode = RetailerOrder.retailercode AND RetailerOrder.todaysdate = ? WHERE AddRetailer.u_id = ? ORDER BY RetailerOrder.todaysdate" ;
		Cursor curs = db.rawQuery(query, args(DateUtility.getDate(), u_id));
		return curs;
	}

	/**
	 * Two result columns share the alias date, one from AddRetailer and one from RetailerOrder, so
	 * reading by that name cannot tell them apart; read by position to get a specific one.
	 */
	public Cursor getAllAddRetailer(String u_id) {
		String query = "SELECT AddRetailer.retailerName as retailerName, AddRetailer.retailerCode as retailerCode, AddRetailer.retailerID as retailerID, AddRetailer.mainCatName as mainCatName, AddRetailer.mainCatCode as mainCatCode, AddRetailer.subCatName as subCatName, AddRetailer.subCatCode as subCatCode, AddRetailer.contactPersion as contactPersion, AddRetailer.shopNo as shopNo, AddRetailer.aadharNo as aadharNo, AddRetailer.mobileNo as mobileNo, AddRetailer.contantNo as contantNo, AddRetailer.panNo as panNo, AddRetailer.tinNo as tinNo, AddRetailer.city as city, AddRetailer.address as address, AddRetailer.pinCode as pinCode, AddRetailer.sapcode as sapcode, AddRetailer.emailid as emailid, AddRetailer.date as date, AddRetailer.u_id as u_id, AddRetailer.orderDate as orderDate, AddRetailer.isSynch as isSynch, RetailerOrder.date as date, RetailerOrder.retailermainorderid, AddRetailer.ord_type as ord_type FROM AddRetailer LEFT JOIN RetailerOrder ON AddRetailer.retailerCode = RetailerOrder.retailercode AND RetailerOrder.todaysdate = ? WHERE AddRetailer.u_id = ? ORDER BY RetailerOrder.todaysdate" ;
		Cursor curs = db.rawQuery(query, args(DateUtility.getDate(), u_id));
		return curs;
	}

	/**
	 * Stamps the retailer's orderDate with today's date.
	 */
	public void UpdateOrderDateForRetailer(String retailerID, String userId) {
		String Query = "Update  AddRetailer  Set   orderDate = ?  where   retailerID = ? AND u_id = ?";
		db.execSQL(Query, args(DateUtility.getDate(), retailerID, userId));
	}

	/**
	 * Removes the retailer row only when id, code and user all match.
	 */
	public void DeleteAddRetailer(String retailerID, String retailerCode, String userId) {
		db.execSQL("delete from AddRetailer where retailerID = ? AND retailerCode = ? AND u_id = ?", args(retailerID, retailerCode, userId));
	}

	/**
	 * Returns every line of one header for the user.
	 */
	public Cursor getAllRetailerPoductList(String retailermainorderid, String userId) {
		String query = "select * from RetailerOrderMaster where retailermainorderid = ? and u_id = ?";
		Cursor curs = db.rawQuery(query, args(retailermainorderid, userId));
		return curs;
	}

	/**
	 * Deletes the header and its lines in two statements using the same four keys, so neither
	 * table keeps rows the other has lost.
	 */
	public void DeleteRetailerOrder(String ordertype, String u_id, String retailercode, String retailermainorderid) {
		db.execSQL("delete from RetailerOrder where ordertype = ? AND u_id = ? AND retailercode = ? AND retailermainorderid = ?", args(ordertype, u_id, retailercode, retailermainorderid));
		db.execSQL("delete from RetailerOrderMaster where ordertype = ? AND u_id = ? AND retailercode = ? AND retailermainorderid = ?", args(ordertype, u_id, retailercode, retailermainorderid));
	}

	/**
	 * Same pairing as DeleteRetailerOrder, but by date instead of header id, so every order of the
	 * retailer of that type on that date goes.
	 */
	public void DeleteTodayRetailerOrder(String userId, String retailercode, String todaysdate, String ordertype) {
		db.execSQL("delete from RetailerOrder where u_id = ? AND retailercode = ? and todaysdate = ? AND ordertype = ?", args(userId, retailercode, todaysdate, ordertype));
		db.execSQL("delete from RetailerOrderMaster where u_id = ? AND retailercode = ? AND todaysdate = ? AND ordertype = ?", args(userId, retailercode, todaysdate, ordertype));
	}

	/**
	 * Header and lines both get the new vehicle code, keeping the vehicle grouping in
	 * submittedRetailerOrderDetails consistent with the lines.
	 */
	public void UpdateRetailer(String vehiclecode, String retailermainorderid,	String u_id, String ordertype) {
		String selectQuery = "UPDATE RetailerOrder SET vehiclecode = ? WHERE retailermainorderid = ? AND u_id = ? AND ordertype = ?";
		db.execSQL(selectQuery, args(vehiclecode, retailermainorderid, u_id, ordertype));

		String selectQuery10 = "UPDATE RetailerOrderMaster SET vehiclecode = ? WHERE retailermainorderid = ? AND u_id = ? AND ordertype = ?";
		db.execSQL(selectQuery10, args(vehiclecode, retailermainorderid, u_id, ordertype));
	}

	/**
	 * Not limited to a user; when several rows share the catid the loop keeps overwriting, so the
	 * name of the last row returned wins, and "" comes back when none match.
	 */
	public String getRetailerCategoryName(String catid) {
		String name = "";
		String selectQuery = "SELECT name FROM RetailerCategory WHERE catid = ?";
		Cursor c = db.rawQuery(selectQuery, args(catid));
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					name = c.getString(0);
				} while (c.moveToNext());
			}
		} else {
			name = "";
		}
		c.close();
		return name;
	}

	/**
	 * Same rule as getRetailerCategoryName: last matching row wins, "" when none, and no user
	 * filter.
	 */
	public String getRetailerSubCategoryName(String subid, String catid) {
		String name = "";
		String query = "SELECT name FROM RetailerSubCategory WHERE subid = ? and catid = ?";
		Cursor c = db.rawQuery(query, args(subid, catid));
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					name = c.getString(0);
				} while (c.moveToNext());
			}
		} else {
			name = "";
		}
		c.close();
		return name;
	}

	/**
	 * One row per retailer code that has any header of the type for the user, across all dates; it
	 * gives the retailers of the report matrix.
	 */
	public Cursor getRetailerUserCode(String orderType, String userId) {
		String query = "SELECT retailername, retailercode FROM RetailerOrder WHERE ordertype = ? AND u_id = ? GROUP BY retailercode";
		Cursor c = db.rawQuery(query, args(orderType, userId));
		return c;
	}

	/**
	 * retailercode is pasted into the IN list, so text codes need quotes, such as '12','15'. The
	 * query gives one row per product ordered today by those retailers, which becomes the product
	 * columns of the matrix; the order follows the retailerorderid of the row SQLite keeps for
	 * each product.
	 */
	public Cursor getRetailerColums(String orderType, String retailercode, String userId) {
		String query = "SELECT (  SELECT RO.retailername  FROM RetailerOrder RO  WHERE RO.retailercode = ROM.retailercode  )  AS RetailerName,  ROM.productname AS PName,  ROM.productcode AS PCode  FROM RetailerOrderMaster ROM  WHERE ROM.todaysdate = ? AND ROM.retailercode IN ("+retailercode+") AND ROM.ordertype = ? AND u_id = ?  GROUP BY ROM.productcode ORDER BY retailerorderid asc";
		Cursor c = db.rawQuery(query, args(DateUtility.getDate(), orderType, userId));
		return c;
	}

	/**
	 * Fills one cell of the matrix. With no GROUP BY the aggregate always yields exactly one row,
	 * and total() returns 0.0 instead of NULL when nothing matches, so a retailer with no line for
	 * the product reads Qty 0.0; lines with qty "2" and "1.5" give 3.5.
	 */
	public Cursor getRetailerRow(String productcode, String ordertype, String retailercode, String userId) {
		String query = "SELECT (  SELECT RO.retailername  FROM RetailerOrder RO  WHERE RO.retailercode = ROM.retailercode  )   AS RetailerName,  total( ROM.qty ) AS Qty,  total( ROM.pouch ) AS Pouch,  ROM.productname AS PName,  ROM.productcode AS PCode  FROM RetailerOrderMaster ROM  WHERE ROM.todaysdate = ? AND ROM.ordertype = ?  AND ROM.retailercode = ? AND  ROM.productcode = ? AND u_id = ?";
		Cursor c = db.rawQuery(query, args(DateUtility.getDate(), ordertype, retailercode, productcode, userId));
		return c;
	}

	/**
	 * Unlike insertRetailerOrder, this derives both dates itself: date from the type through
	 * DateUtility.getAMPMDateByOrder and todaysdate from today.
	 */
	public long tempinsertRetailerOrder(String orderType, String total,	String isDeleted, String isPlacedOrder, String vehicleCode, String u_id, String retailercode, String retailername) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("ordertype", orderType);
		initialValues.put("total", total);
		initialValues.put("isDeleted", isDeleted);
		initialValues.put("isPlacedOrder", isPlacedOrder);
		initialValues.put("vehiclecode", vehicleCode);
		initialValues.put("u_id", u_id);
		initialValues.put("retailercode", retailercode);
		initialValues.put("retailername", retailername);
		initialValues.put("date", DateUtility.getAMPMDateByOrder(orderType));
		initialValues.put("todaysdate", DateUtility.getDate());
		long id = db.insert("tempRetailerOrder", null, initialValues);
		return id;
	}

	/**
	 * Same fields as insertRetailerOrderMaster, written to the temp lines table that the temp
	 * report queries read.
	 */
	public long tempinsertRetailerOrderMaster(String retailercode, String productcode, String productname, String groupid, String qty, String price, String p_s_name, String ordertype, String vehiclecode, String u_id, String tempdate, String retailermainorderid, String todays_date, String pouch) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("retailercode", retailercode);
		initialValues.put("productcode", productcode);
		initialValues.put("productname", productname);
		initialValues.put("groupid", groupid);
		initialValues.put("qty", qty);
		initialValues.put("price", price);
		initialValues.put("p_s_name", p_s_name);
		initialValues.put("ordertype", ordertype);
		initialValues.put("vehiclecode", vehiclecode);
		initialValues.put("u_id", u_id);
		initialValues.put("tempdate", tempdate);
		initialValues.put("retailermainorderid", retailermainorderid);
		initialValues.put("todaysdate", todays_date);
		initialValues.put("pouch", pouch);
		long id = db.insert("tempRetailerOrderMaster", null, initialValues);

		return id;
	}

	/**
	 * Clears the user's rows from both temp tables, so the next report built there starts empty.
	 */
	public void deleteReportedData(String u_id) {
		db.execSQL("DELETE FROM tempRetailerOrder WHERE u_id = ?", args(u_id));
		db.execSQL("DELETE FROM tempRetailerOrderMaster WHERE u_id = ?", args(u_id));
	}

	/**
	 * Temp counterpart of getRetailerUserCode.
	 */
	public Cursor tempRetailerUserCode(String orderType, String u_id) {
		String query = "SELECT retailername, retailercode FROM tempRetailerOrder WHERE ordertype = ? AND u_id = ? GROUP BY retailercode";
		Cursor c = db.rawQuery(query, args(orderType, u_id));
		return c;
	}

	/**
	 * Temp counterpart of getRetailerColums, with the same pasted IN list rule.
	 */
	public Cursor tempRetailerColums(String orderType, String retailercode, String userId) {
		String query = "SELECT (  SELECT RO.retailername  FROM tempRetailerOrder RO  WHERE RO.retailercode = ROM.retailercode  )  AS RetailerName,  ROM.productname AS PName,  ROM.productcode AS PCode  FROM tempRetailerOrderMaster ROM  WHERE ROM.todaysdate = ? AND ROM.retailercode IN ("+retailercode+") AND ROM.ordertype = ? AND u_id = ?  GROUP BY ROM.productcode ORDER BY retailerorderid asc";
		Cursor c = db.rawQuery(query, args(DateUtility.getDate(), orderType, userId));
		return c;
	}

	/**
	 * Temp counterpart of getRetailerRow; it likewise always returns one row, with zeros when
	 * nothing matches.
	 */
	public Cursor tempRetailerRow(String productcode, String ordertype, String retailercode, String u_id) {
		String query = "SELECT (  SELECT RO.retailername  FROM tempRetailerOrder RO  WHERE RO.retailercode = ROM.retailercode  )   AS RetailerName,  total( ROM.qty ) AS Qty,  total( ROM.pouch ) AS Pouch,  ROM.productname AS PName,  ROM.productcode AS PCode  FROM tempRetailerOrderMaster ROM  WHERE ROM.todaysdate = ? AND ROM.ordertype = ?  AND ROM.retailercode = ? AND ROM.productcode = ? AND u_id = ?";
		Cursor c = db.rawQuery(query, args(DateUtility.getDate(), ordertype, retailercode, productcode, u_id));
		return c;
	}

	/**
	 * Empties every table of the app, for every user.
	 */
	public void deleteAllTableData() {
		// Passing a null where clause to delete removes all rows but keeps the tables.
		// AUTOINCREMENT counters are not reset, so new ids continue above the old highest.
		String[] tables = {"ProductGroups", "Product", "OrderMaster", "OrderSubMaster", "VehicleMaster", "OrderHistory",
				"RetailerOrder", "RetailerOrderMaster", "RetailerOrderHistory", "RetailerCategory", "RetailerSubCategory",
				"AddRetailer", "tempRetailerOrder", "tempRetailerOrderMaster", "LastSyncDateMaster", "Notification"};
		for (String table : tables) {
			db.delete(table, null, null);
		}
	}

	/**
	 * Adds a row without replacing the old one; since getLastSyncDateMaster reads only the first
	 * row, call deleteLastSyncDateMaster before this to keep a single current value.
	 */
	public long insertLastSyncDateMaster(String lastSyncdate) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("LastSyncDate", lastSyncdate);
		long id = db.insert("LastSyncDateMaster", null, initialValues);
		return id;
	}

	public void deleteLastSyncDateMaster() {
		db.execSQL("DELETE FROM LastSyncDateMaster");
	}

	/**
	 * Returns the LastSyncDate of the first row the query yields, or "" when the table is empty.
	 */
	public String getLastSyncDateMaster() {
		String selectQuery = "SELECT * FROM LastSyncDateMaster";
		Cursor cursor = db.rawQuery(selectQuery, null);
		String lastSyncDate = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			lastSyncDate = cursor.getString(cursor.getColumnIndex("LastSyncDate"));
		}
		return lastSyncDate;
	}

	/**
	 * Creates LastSyncDateMaster and Notification when the open database lacks them and leaves
	 * every other table alone; it uses the db field, so open() must come first.
	 */
	public void updateColumn() {

		if (!checkForTableExists(db, "LastSyncDateMaster")) {
			String LastSyncDateMaster = "CREATE TABLE IF NOT EXISTS LastSyncDateMaster(lsdmid INTEGER PRIMARY KEY AUTOINCREMENT, LastSyncDate TEXT)";
			db.execSQL(LastSyncDateMaster);
		}

		if (!checkForTableExists(db, "Notification")) {
			String NotificationMaster = "CREATE TABLE Notification(nid INTEGER PRIMARY KEY AUTOINCREMENT, noti_title TEXT, noti_body TEXT, noti_date TEXT)";
			db.execSQL(NotificationMaster);
		}
	}

	/**
	 * A table exists when sqlite_master lists a row of type table with that exact name.
	 */
	private boolean checkForTableExists(SQLiteDatabase db, String tableName) {
		String query = "SELECT name FROM sqlite_master WHERE type='table' AND name = ?";
		Cursor cursor = db.rawQuery(query, args(tableName));
		int count = cursor.getCount();
		if (count > 0) {
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Returns the new nid, or -1 if the insert fails.
	 */
	public long insertNotification(String title, String body, String date){
		ContentValues initialValues = new ContentValues();
		initialValues.put("noti_title", title);
		initialValues.put("noti_body", body);
		initialValues.put("noti_date", date);
		long id = db.insert("Notification", null, initialValues);
		return id;
	}

	/**
	 * At most the 45 newest notifications, newest first by nid.
	 */
	public Cursor getNotification(){
		String selectQuery = "SELECT * FROM Notification ORDER BY nid DESC LIMIT 45";
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}

	/**
	 * Parses the product's quantity text as a float, so "12" gives 12.0; a missing product or an
	 * empty value gives 0, and text that is not a number makes Float.parseFloat throw
	 * NumberFormatException.
	 */
	public float getCrateQty(String proId) {
		String crateQuantity = "SELECT quantity from Product WHERE proId = ?";
		Cursor cursor = db.rawQuery(crateQuantity, args(proId));
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String qty = cursor.getString(cursor.getColumnIndex("quantity"));
			if(!Utility.isEmptyString(qty)) {
				return Float.parseFloat(qty);
			}
		}
		return 0;
	}

	/**
	 * The int flags become "0" or "1" through args and so match the text flags stored by
	 * insertRetailerOrder; for example (0, 0, today, user) counts today's headers that are neither
	 * deleted nor placed.
	 */
	public int getRetailerCount(int isDeleted, int isPlacedOrder, String dateStr, String userId) {
		String selectQuery = "SELECT * FROM RetailerOrder WHERE isDeleted = ? AND isPlacedOrder = ? AND todaysdate = ? AND u_id = ?";
		Cursor cursor = db.rawQuery(selectQuery, args(isDeleted, isPlacedOrder, dateStr, userId));
		return cursor.getCount();
	}
}
