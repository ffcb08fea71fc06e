/*
 * Plain mutable holder pairing a generation's display name with its id string.
 */
package com.ellaza.obd;

/**
 * 车型年款列表项：显示名称及车型年款id（即UserCar.carGenerationId）
 */
public final class CarGenerationListItem {
	public String name;
	public String id;

	public CarGenerationListItem(String name, String id) {
		this.name = name;
		this.id = id;
	}
}
