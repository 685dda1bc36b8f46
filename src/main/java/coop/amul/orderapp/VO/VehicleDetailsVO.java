/*
 * Mutable holder for a vehicle code and name, both null until set; the fields and accessors keep
 * the spelling vechicle, which callers must use.
 */
package coop.amul.orderapp.VO;

public class VehicleDetailsVO {

	private String vechicleCode;
	private String vechicleName;
	public String getVechicleCode() {
		return vechicleCode;
	}
	public void setVechicleCode(String vechicleCode) {
		this.vechicleCode = vechicleCode;
	}
	public String getVechicleName() {
		return vechicleName;
	}
	public void setVechicleName(String vechicleName) {
		this.vechicleName = vechicleName;
	}
	
	
}
