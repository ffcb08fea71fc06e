/*
 * Plain value holder for one fault-code description: four public strings filled by the constructor
 * and printed in declaration order by toString.
 */
package com.ellaza.obd;

public final class FaultCodeInfoItem {

	public String scope;

	public String definition;
	
	public String category;
	
	public String background;
	
	public FaultCodeInfoItem(String scope, String definition, String category, String background) {
		this.scope = scope;
		this.definition = definition;
		this.category = category;
		this.background = background;
	}

	@Override
	public String toString() {
		return "FaultCodeInfoItem [scope=" + scope + ", definition="
				+ definition + ", category=" + category + ", background="
				+ background + "]";
	}
}
