package com.ellaza.obd;

/**
 * One maintenance item; the total price in MaintenanceState is described as the sum of these
 * prices.
 */
public final class MaintenanceTask {
	public String name;
	public String detail;
	public double price;

	/**
	 * 创建 <code>MaintenanceTask</code> 对象。
	 * 
	 * @param name
	 *            保养项名。
	 * @param detail
	 *            保养项描述。
	 * @param price
	 *            价格。
	 */
	public MaintenanceTask(String name, String detail, double price) {
		this.name = name;
		this.detail = detail;
		this.price = price;
	}

	@Override
	public String toString() {
		return "MaintenanceTask [name=" + name + ", detail=" + detail
				+ ", price=" + price + "]";
	}
}
