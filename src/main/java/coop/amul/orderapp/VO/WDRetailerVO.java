package coop.amul.orderapp.VO;

/**
 * Retailer on the WD location screen; isAlreadyExist is 1 once its location is on the server.
 */
public class WDRetailerVO extends RetailerVO {

    private int isAlreadyExist;

    public int getIsAlreadyExist() {
        return isAlreadyExist;
    }

    public void setIsAlreadyExist(int isAlreadyExist) {
        this.isAlreadyExist = isAlreadyExist;
    }
}
