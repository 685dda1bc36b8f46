/*
 * Mutable holder for a category id pair and name; whichever of catID or subCatID is never set
 * stays "".
 */
package coop.amul.orderapp.VO;

/**
 * Main (catID) or sub (subCatID) retailer category with its name.
 */
public class CategoryVO {

    private String catID = "";
    /**
     * Stays "" for a record that only sets catID.
     */
    private String subCatID = "";
    private String name = "";

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    public String getSubCatID() {
        return subCatID;
    }

    public void setSubCatID(String subCatID) {
        this.subCatID = subCatID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
