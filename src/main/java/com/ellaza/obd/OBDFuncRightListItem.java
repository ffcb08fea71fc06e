/*
 * Plain data holder for one product entry: an id string, an integer status and a deadline kept as
 * an unparsed string.
 */
package com.ellaza.obd;

public class OBDFuncRightListItem {
	public String productId;
	public int productStatus;
	public String deadline;
	
	public OBDFuncRightListItem() {
		
	}

	public OBDFuncRightListItem(String productId, int productStatus, String deadline) {
		super();
		this.productId = productId;
		this.productStatus = productStatus;
		this.deadline = deadline;
	}

	@Override
	public String toString() {
		return "OBDFuncRightListItem{[productId]=" + productId + "[productStatus]="
				+ productStatus + "[deadline]=" + deadline + "}";
	}
	
	
}
