/*
 * Plain mutable holder wrapping a single description string.
 */
package com.ellaza.obd;

/**
 * 命令表中一项的描述；在命令表中的下标即CommandResultDesc.index
 */
public final class CommandItemDesc {
	public String description;

	public CommandItemDesc(String description) {
		this.description = description;
	}
}
