/*
 * Builds one CommandTableItem per PID when the class loads, covering every index of
 * RESPONSE_SIZES. Each item's command text is derived from the PID and its response size comes
 * from the table at that index. The required flag is set when the PID appears in REQUIRED_PIDS.
 */
package com.ellaza.obd;

/**
 * OBD-II 模式01命令表（SAE J1979），下标即PID，覆盖0x00~0x60。
 */
final class CommandTable {

	/**
	 * 命令表中的一项
	 */
	static final class CommandTableItem {
		/** 发送给适配器的命令，如"010c\r" */
		final String command;
		/** 应答中数据字节数（不含"41"和PID） */
		final int responseSize;
		/** 是否为常规刷新（Device.updateOldHardware）每帧都读取的项 */
		final boolean isRequired;

		CommandTableItem(String command, int responseSize, boolean isRequired) {
			this.command = command;
			this.responseSize = responseSize;
			this.isRequired = isRequired;
		}
	}

	/** 各PID应答数据字节数，下标为PID */
	private static final int[] RESPONSE_SIZES = {
		4, 4, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, // 0x00 - 0x0f
		2, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 2, // 0x10 - 0x1f
		4, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 1, // 0x20 - 0x2f
		1, 2, 2, 1, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, // 0x30 - 0x3f
		4, 4, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, // 0x40 - 0x4f
		4, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 2, 2, 1, // 0x50 - 0x5f
		4                                               // 0x60
	};

	/** 常规刷新每帧读取的PID：转速、车速、水温、节气门、进气温度、油位、空气流量、进气压力 */
	private static final int[] REQUIRED_PIDS = { 0x0c, 0x0d, 0x05, 0x11, 0x0f, 0x2f, 0x10, 0x0b };

	/**
	 * Sized from RESPONSE_SIZES, so adding a PID only needs a new size entry at the end of that
	 * table.
	 */
	private static final CommandTableItem[] ALL_COMMANDS = new CommandTableItem[RESPONSE_SIZES.length];

	static {
		for (int pid = 0; pid < RESPONSE_SIZES.length; ++pid) {
			boolean required = false;
			// Linear scan of the short required list. A PID listed there but beyond the size table
			// would never be marked.
			for (int p : REQUIRED_PIDS) {
				if (p == pid) {
					required = true;
					break;
				}
			}
			// Integer.toHexString gives lowercase digits without padding, so PIDs below 0x10 need
			// the extra "0". For example, 0x0c becomes "010c\r" and 0x2f becomes "012f\r".
			String command = (pid < 0x10 ? "010" : "01") + Integer.toHexString(pid) + "\r";
			ALL_COMMANDS[pid] = new CommandTableItem(command, RESPONSE_SIZES[pid], required);
		}
	}

	/**
	 * 全部命令，下标即PID；返回的是共享数组，调用者不要修改
	 */
	static CommandTableItem[] getAllCommands() {
		return ALL_COMMANDS;
	}
}
