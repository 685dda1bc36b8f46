/*
 * Builds two fixed INSERT statements for the AddRetailer table with sample retailer values. Only
 * the date column changes between calls, taken from DateUtility.getDate(). All values are written
 * into the SQL text rather than bound as parameters.
 */
package coop.amul.orderapp.Utils;

public final class Query {

    /**
     * Phone numbers and pin code are left unquoted while the other columns are quoted; isSynch and
     * orderDate get empty strings.
     */
    public static final String insertAddRetailer1() {
        String query = "INSERT INTO AddRetailer (  mainCatName, mainCatCode, subCatName, subCatCode, retailerName, contactPersion, shopNo, aadharNo, mobileNo, contantNo, panNo, tinNo, city, address, pinCode, sapcode, emailid, date, u_id, orderDate, isSynch, retailerCode )  VALUES ( 'APO', '14', 'APO COE', '15', 'TestAndroid', 'TestAndroid', '', '', 900000001, 9000000002, '', '', 'Anand', 'Anand', 388001, '', 'sample.user@mail.example', '" + DateUtility.getDate() + "', '1002214', '', '', '12345' )";
        return query;
    }

    /**
     * Differs from the first statement only in mainCatCode, subCatName, the retailer and contact
     * names, and the two phone numbers.
     */
    public static final String insertAddRetailer2() {
        String query = "INSERT INTO AddRetailer (  mainCatName, mainCatCode, subCatName, subCatCode, retailerName, contactPersion, shopNo, aadharNo, mobileNo, contantNo, panNo, tinNo, city, address, pinCode, sapcode, emailid, date, u_id, orderDate, isSynch, retailerCode )  VALUES ( 'APO', '16', 'APO Cafe', '15', 'TestAndroid1', 'TestAndroid1', '', '', 9000000003, 9000000004, '', '', 'Anand', 'Anand', 388001, '', 'sample.user@mail.example', '" + DateUtility.getDate() + "', '1002214', '', '', '12345' )";
        return query;
    }
}
