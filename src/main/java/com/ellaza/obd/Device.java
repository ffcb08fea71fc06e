/*
 * Drives a serial OBD-II adapter for one vehicle: it resets and configures the adapter with AT
 * commands, finds a working protocol, reads which PIDs the car supports, and collects trouble
 * codes and the VIN before any polling. Text replies from DeviceService are classified into
 * numeric response types, cut to the bytes after the reply header, and decoded into DeviceData
 * fields. init must succeed before update is called; update then either reads the adapter's pushed
 * NMEA-style stream or polls each PID in turn. The volatile request flags and the custom-command
 * fields are set from other threads and read during update, with customCommandSync guarding the
 * custom command.
 */
package com.ellaza.obd;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the adapter session state; supportFeatures, protocol and supportedCommands are filled
 * during init and read by every later update.
 */
final class Device {
	private static final String TAG = "[Device]";
	/**
	 * Milliseconds doInit sleeps after ATZ before sending the setup commands.
	 */
	private static final long DELAY_AFTER_RESET_ALL = 500;
	private static final int MAX_VIN_LENGTH = 32;
	private static final String RESPONSE_OK = "OK";
	private static final String RESPONSE_NO_DATA = "NO DATA";
	private static final String RESPONSE_CAN_ERROR = "CAN ERROR";
	private static final String RESPONSE_DATA_ERROR = "DATA ERROR";
	private static final String RESPONSE_BUS_PREFIX = "BUS";
	private static final int MAX_LOG_FRAME_NUMBER = 2;
	/**
	 * Indexed by the top two bits of a trouble code's first byte, so 00, 01, 10 and 11 give P, C,
	 * B and U.
	 */
	private static final byte[] DTC_CHARACTER = new byte[] { 'P', 'C', 'B', 'U' };
	/**
	 * oldHardwareInit tries these protocol numbers in this order and keeps the first one whose
	 * 0100 reply holds a 4100 line.
	 */
	private static final int[] ATTEMPT_PROCOTOLS = new int[] {
			6, 7, 8, 9, 5, 4, 3, 1, 2 // AUTO is 0.
	};
	
	/**
	 * Result of a trouble-code read: dtcs is a comma-separated code list and maxNumber the count
	 * of codes actually decoded.
	 */
	private static class DTCInfo {
		String dtcs = null;
		int maxNumber = 0;
		
		public DTCInfo(String dtcs, int maxNumber) {
			this.dtcs = dtcs;
			this.maxNumber = maxNumber;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("DTCInfo [dtcs=")
					.append(dtcs)
					.append(", maxNumber=")
					.append(maxNumber)
					.append("]");
			return builder.toString();
		}
	}
	
	/**
	 * Bit flags combined in updateOldHardware; stop is 3, so a trip stops only when the RPM flag
	 * and the speed flag are both set in the same update.
	 */
	private static class NeedStopTrip {
		public static final int none = 0;
        public static final int invalidRPM = 1;
        public static final int invalidSpeed = 2;
        public static final int stop = invalidRPM| invalidSpeed;        
	}
	
	// Response types: 0 OK, 1 empty, 2 bus error, 3 no data, 4 CAN error,
	// 6 no response, 7 command not supported, 8 invalid response.
	protected static final class CommandResponse {
		/**
		 * Trimmed reply text; checkAndExecObdCmd01 replaces it with the data that follows the
		 * 4-character reply header.
		 */
		protected String mResult;
		/**
		 * Set only by checkAndExecObdCmd01, holding the number of bytes the command's response
		 * size asks for.
		 */
		protected byte[] mByteResult;
		protected int mResponseType;
		
		// Text
		private CommandResponse(String result, int responseType) {
			mResult = result;
			mResponseType = responseType;
		}
		
		// Binary
		private CommandResponse(String result, byte[] byteResult, int responseType) {
			mResult = result;
			mResponseType = responseType;
			mByteResult = byteResult;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("CommandResponse [mResult=").append(mResult)
					.append(", mByteResult=").append(Arrays.toString(mByteResult))
					.append(", mResponseType=").append(mResponseType).append("]");
			return builder.toString();
		}
	}
	
	/**
	 * Set to true only when init completes with status 0.
	 */
	protected boolean valid;
	protected int deviceType = 0;
	/**
	 * Volatile flags let another thread request work; each update reads them to decide what extra
	 * commands to send.
	 */
	protected volatile boolean needCheckup = false;
	protected volatile boolean needClearDTCs = false;
	protected volatile boolean needStopTrip = false;
	protected volatile boolean needMoreInfo = false;
	protected volatile boolean hasMoreInfo = false;
	protected volatile boolean needDistanceSinceCodeCleared = false;
	/**
	 * Indexed by PID number; index 0 is never set, because fillFeatures writes from offset + 1.
	 */
	protected boolean[] supportFeatures = new boolean[256]; // Support 0x00 ~ 0xFF
	protected int supportFeatureNumber = 0;
	/**
	 * Stays -1 while no protocol has answered; oldHardwareInit returns 2 in that case.
	 */
	protected int protocol = -1;
	protected int obdStd = 0;
	protected String vin = null;
	/**
	 * Comma-separated hex PID list rebuilt by oldHardwareInit, with two digits below 0x10, for
	 * example "01,04,0c".
	 */
	protected StringBuilder supportedObds = new StringBuilder();
	protected String uuid = null;
	protected String errInfo = null;
	protected boolean errorFlag = false;
	protected long startTime = 0;
	protected long startTickCount = 0;
	protected DeviceData data = new DeviceData();
	protected boolean isCmdSimulate = false;
	protected CommandLogSystem cmdLogSys = new CommandLogSystem();
	/**
	 * Table indices of supported, non-required commands that updateOldHardware queries when
	 * needMoreInfo is set.
	 */
	protected ArrayList<Integer> supportedCommands = new ArrayList<Integer>();
	/**
	 * Reallocated to the size of supportedCommands, so updateOldHardware has one slot for each
	 * index it queries.
	 */
	protected CommandResultDesc[] commandResults = null;
	protected boolean isNewHardware = false;
	protected boolean shouldCallback = false;
	// Custom command.
	protected boolean needCustomCommand = false;
	protected Object customCommandSync = new Object();
	protected String customCommand = null;
	protected boolean canRunNextCommand = false;
	protected CustomCommandResult customCommandResult = null;
	/**
	 * Counts update calls; voltage logging and the empty log checks stay active only while it is
	 * below MAX_LOG_FRAME_NUMBER.
	 */
	private int logFramesNumber = 0;
	
	protected static class CommandLogSystem {
		
	}

	private void log(String text, boolean appendTime) {
	}
	
	private void log(String text) {
		log(text, false);
	}
	
	/**
	 * 检查数据是否返回正确.
	 * 检查数据包的头是否表示错误或者失败.
	 * @param s 数据包.
	 * 
	 */
	int checkResponse(String s) {
		// Null or empty text yields type 1; after that only the three prefixes below change the
		// type, so any other text, whatever its first character, yields 0.
		if ((s == null) || TextUtils.isEmpty(s)) {
			return 1;
		}
		
		int result = 0;
		char c = s.charAt(0);
		
		if ((c >= '0') && (c <= '9')) {
			result = 0;
		}
		
		if (s.startsWith(RESPONSE_NO_DATA)) {
			result = 3;
		} else if (s.startsWith(RESPONSE_CAN_ERROR)) {
			result = 4;
		} else if (s.startsWith(RESPONSE_BUS_PREFIX)) {
			result = 2;
		}
		
		return result;
	}

	/**
	 * 解析数据.
	 */
	private byte[] parseResponse(String s, int responseSize) {
		// Parse integer.
		byte[] result = null;
		// A size of 0 or less leaves result null, so the caller gets null and treats the reply as
		// invalid.
		if (responseSize > 0) {
			result = new byte[responseSize];
		}
		
		// Each byte is two hex characters taken from the start of s; "1AF8" with size 2 gives 0x1A
		// and 0xF8, and a short or non-hex string makes the whole result null.
		int begin = 0;
		int end = 2;
		for (int i = 0; i < responseSize; ++i) {
			try {
				result[i] = (byte)Integer.parseInt(s.substring(begin, end), 16);
			} catch (Exception e) {
				result = null;
				break;
			}
			begin += 2;
			end += 2;
		}
		
		return result;
	}
	
	private boolean isFeatureSupported(String command) {
		boolean isSupport = false;
		int featureSize = supportFeatures.length;
		try {
			// Drops the two-character mode and parses the rest as a hex PID, so "010c\r" trims to
			// "0c" and checks supportFeatures[12]; any parse failure counts as unsupported.
			int featureIndex = Integer.parseInt(command.substring(2).trim(), 16);
			if (featureIndex < supportFeatures.length) {
				if (supportFeatures[featureIndex]) {
					isSupport = true;
				}
			}
		} catch (Exception e) {}
				
		return isSupport;
	}
	
	/**
	 * Returns type 7 without sending anything when the PID is unsupported, passes non-zero reply
	 * types through unchanged, and on success leaves the data bytes in mByteResult.
	 */
	private CommandResponse checkAndExecObdCmd01(String command, int responseSize) {
		if (isFeatureSupported(command)) {			
			CommandResponse cr = runCommand(command);
			if ((cr != null) && (cr.mResponseType == 0)) {
				// Check OBD01 response.
				String resultStr = cr.mResult;
				
				// Skips leading lines, such as a searching notice, until a line starts with "41";
				// cutting at the "\r" and trimming drops the line that failed the test.
				while ((resultStr != null) && !resultStr.startsWith(CommandResponseHeader.OBD01_RESPONSE.toString())) {
					int index = resultStr.indexOf("\r");
					if (index != -1) {
						resultStr = resultStr.substring(index).trim();
					} else {
						resultStr = null;
						break;
					}
				}
				// Remove response header(41...) and parse.
				if ((resultStr != null) && !TextUtils.isEmpty(resultStr) && (resultStr.length() > 4)) {
					// Removes the four-character header, so "410C1AF8" leaves "1AF8" for
					// parseResponse.
					cr.mResult = resultStr.substring(4).trim();
					
					// Parse integer.
					byte[] integerResult = parseResponse(cr.mResult, responseSize);
					if (integerResult == null) {
						cr.mResponseType = 8;
					} else {
						cr.mByteResult = integerResult;
					}
				} else {
					cr = new CommandResponse(null, 8);
				}
			}
			return cr;
		} else {
			return new CommandResponse(null, 7);
		}
	}
	
	/**
	 * Sends one raw command through DeviceService; a null reply becomes type 6, otherwise the
	 * trimmed text is classified by checkResponse.
	 */
	CommandResponse runCommand(String cmd) {
		int responseType;
		
		DeviceService ds = DeviceService.getInstance();
		String resultStr = ds.executeCommand(cmd);
		String result = null;
		CommandResponse cr;
		if (resultStr == null) {
			responseType = 6;
			cr =  new CommandResponse(null, responseType);
		} else {			
			result = resultStr.trim();
			responseType = checkResponse(result);
			cr =  new CommandResponse(result, responseType);
		}
		
		return cr;
	}
	
	private void fillFeatures(int offset, byte[] cr) {
		// Packs the four bitmap bytes big-endian; the highest bit stands for PID offset + 1, the
		// lowest for offset + 32.
		int support = (((cr[0] & 0xff) << 24) | ((cr[1] & 0xff) << 16) | ((cr[2] & 0xff) << 8) | (cr[3] & 0xff));
		// Fill features.
		for (int i = 0; i < 32; ++i) {
			// A flag that is already true is never cleared, so bitmaps from repeated or multiple
			// replies combine as a union.
			if (!supportFeatures[i + offset + 1]) {
				// Example with offset 0 and first byte 0xBE: bits 31, 29 to 25 are set, marking
				// PIDs 01 and 03 to 07.
				supportFeatures[i + offset + 1] = (support & (1 << (31 - i)) ) != 0;
			}
		}
	}
	
	/**
	 * Returns true once at least one line begins with prefix, even if its bitmap fails to parse;
	 * offset places the bits, 0 for 0100, 32 for 0120 and 64 for 0140.
	 */
	private boolean parseSupportCommands(String resultStr, String prefix, int offset) {
		boolean succ = false;
		String s  = resultStr;
		if (s != null) {
			// Only one leading line is skipped before the loop; if the second line also lacks the
			// prefix the loop stops at once and the result stays false.
			if (!s.startsWith(prefix)) {
				int sindex = s.indexOf("\r");
				if (sindex != -1) {
					s = s.substring(sindex).trim();
				}
			}
			// Each line that starts with the prefix is parsed as one four-byte bitmap, so replies
			// from several units all add to supportFeatures.
			do {
				if (!s.startsWith(prefix)) {
					break;
				}
				
				succ = true;
				s = s.substring(prefix.length()).trim();
				byte[] resultData = parseResponse(s, 4);
				if (resultData != null) {
					fillFeatures(offset, resultData);
				}
				int numIndex = s.indexOf("\r");
				if (numIndex != -1) {
					s = s.substring(numIndex).trim();
				} else {
					break;
				}
			} while (true);				
		}
		
		return succ;
		
	}
	
	/**
	 * dtcsNumber is the count reported by PID 0101; for protocols 6 to 9 it is replaced by the
	 * count byte found after the header.
	 */
	private DTCInfo fillDTCs(String cmd, String responseHeader, int dtcsNumber) {
		DTCInfo info = null;
		
		CommandResponse cr = runCommand(cmd);
		if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {
		}
		if ((cr != null) && (cr.mResponseType == 0)) {
			String s = cr.mResult;
			// Finds the first "43" anywhere in the reply and starts decoding right after it.
			int headerIndex = s.indexOf(responseHeader);
			if (headerIndex != -1) {
				headerIndex += 2;
				s = cr.mResult.substring(headerIndex);
				// For protocols 6 to 9 the two characters after the header are read as the code
				// count and skipped before decoding.
				if ((protocol >= 6) && (protocol <= 9)) {
					if (s.length() > 2) {
						dtcsNumber = (Integer.parseInt(s.substring(0, 2), 16));
						headerIndex += 2;
						s = cr.mResult.substring(headerIndex);
					}
				}
				
				if (dtcsNumber != 0) {
					int index = 0; // Real retrieve number.
					
					StringBuilder dtcsBuf = new StringBuilder();
					// Decodes at most dtcsNumber codes; index ends as the number actually
					// appended.
					for (index = 0; (index < dtcsNumber); ++index) {
						char c = s.charAt(0);
						// At a line break, decoding moves past the next ':' frame marker, or else
						// past the next header, so codes split over several frames join into one
						// list.
						if ((c == '\r') || (c == '\n')) {
							int commaIndex = s.indexOf(':');
							if (commaIndex != -1) {
								s = s.substring(commaIndex + 1);
							} else {
								int next = s.indexOf(responseHeader);
								if (next != -1) {
									s = s.substring(next + 2);
								}
							}
						}
						
						// A "0000" pair pads out a frame and marks the end of real codes, so
						// decoding stops there.
						int ss = s.indexOf("0000");
						if (ss == 0) {
							String remain = s.substring(4);
							break;
						}
						byte[] resultBytes = parseResponse(s, 2);
						if (index != 0) {
							dtcsBuf.append(",");
						}
						// Bytes 0x01 0x33 give 'P' from top bits 00, then 0, 1, 3 and 3, so the
						// code is "P0133".
						dtcsBuf.append((char)DTC_CHARACTER[(resultBytes[0] & 0xc0) >>> 6])
							.append(Integer.toHexString((resultBytes[0] & 0x30) >>> 4))
							.append(Integer.toHexString(resultBytes[0] & 0x0f))
							.append(Integer.toHexString((resultBytes[1] & 0xf0) >>> 4))
							.append(Integer.toHexString((resultBytes[1] & 0x0f)));
						s = s.substring(4);
					}
					// No DTCInfo is made when nothing was decoded, so the caller keeps data's
					// previous codes.
					if (index > 0) {
						info = new DTCInfo(dtcsBuf.toString(), index);
					}
					if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {
					}
				}
			} else {
				Logger.e(TAG, "[fillDTCs] -> Invalid response of command: " + cmd + ", " + responseHeader + " missing!");
			}
		}
		return info;
	}
	
	/**
	 * 获得代码.
	 * @param cmd 命令.
	 * @param commandResponseHeader 返回的头.
	 */
	private DTCInfo fillPendingDTCs(String cmd, String commandResponseHeader) {
		// Unlike fillDTCs, the number of codes comes from the length of the reply, with no count
		// passed in.
		DTCInfo info = null;
		CommandResponse cr = runCommand(cmd);
		
		if ((cr != null) && (cr.mResponseType == 0)) {
			String s = cr.mResult;
			String resultStr = null;
			int headerIndex = s.indexOf(commandResponseHeader);
			boolean canParse = false;
			// Tries each "47" in turn until one is followed by at least four characters of data
			// before the next line break or the end.
			while (headerIndex != -1) {
				resultStr = s.substring(headerIndex + 2);
				if ((protocol >= 6) && (protocol <= 9)) {
					// For protocols 6 to 9 the count byte is parsed and then discarded; only the
					// two characters are skipped.
					Integer.parseInt(resultStr.substring(0, 2), 16);
					resultStr = resultStr.substring(2);
				}
				
				int index = resultStr.indexOf("\r");
				if (index == -1) {
					// A one-line answer has no "\r" after its data.
					index = resultStr.length();
				}
				// Parsing starts only when the data after a header holds at least four characters
				// before the next "\r" or the end; a shorter line moves on to the next header.
				if (index >= 4) {
					canParse = true;
					break;
				} else {
					headerIndex = s.indexOf(commandResponseHeader, headerIndex + 2);
				}
			}

			if (!canParse) {
				return null;
			} else {
				s = resultStr;
			}
			// index counts the characters still to decode; each decoded code takes four, so a line
			// of 8 characters after the header yields at most two codes.
			int index = s.length();
			
			StringBuilder dtcsBuf = new StringBuilder();
 			int i = 0;
			while (index >= 4) {
				char c = s.charAt(0);
				if ((c == '\r') || (c == '\n')) {
					int commaIndex = s.indexOf(':');
					if (commaIndex != -1) {
						s = s.substring(commaIndex + 1);
					} else {
						int next = s.indexOf(commandResponseHeader);
						if (next != -1) {
							s = s.substring(next + 2);
						}
					}
				}
				
				int ss = s.indexOf("0000");
				if (ss == 0) {
					String remain = s.substring(4);
					break;
				}
				byte[] resultBytes = parseResponse(s, 2);

				if (i != 0) {
					dtcsBuf.append(",");
				}
				dtcsBuf.append((char)DTC_CHARACTER[(resultBytes[0] & 0xc0) >>> 6])
					.append(Integer.toHexString((resultBytes[0] & 0x30) >>> 4))
					.append(Integer.toHexString(resultBytes[0] & 0x0f))
					.append(Integer.toHexString((resultBytes[1] & 0xf0) >>> 4))
					.append(Integer.toHexString((resultBytes[1] & 0x0f)));
				// Consumes the code just decoded; the loop ends when fewer than four characters
				// are counted as remaining.
				s = s.substring(4);
				index -= 4;
				++i;
			}
			if (i > 0) {
				info = new DTCInfo(dtcsBuf.toString(), i);
			}
			if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {
			}
		}
		
		return info;
	}
	
	/**
	 * Reads the stored code count, the stored codes and the pending codes in turn, overwriting the
	 * matching data fields only when each read returns something.
	 */
	private void getDTCs() {
		// Get DTCs number.
		int dtcsNumber = 0;
		// If PID 0101 is unsupported or fails, dtcsNumber stays 0 and fillDTCs decodes no codes
		// unless the protocol supplies its own count; a byte of 0x83 gives 3.
		CommandResponse cr = checkAndExecObdCmd01(Command.OBD01_DTCS_COUNT.toCommand(), Command.OBD01_DTCS_COUNT.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			// MIL status is the high bit, DTCs number the low 7 bits.
			dtcsNumber = cr.mByteResult[0] & 0x7F;
		}
		// Get DTCs.
		DTCInfo dtcsInfo = fillDTCs(Command.OBD03_DTCS.toCommand(), CommandResponseHeader.OBD03_DTCS_RESPONSE.toString(), dtcsNumber);
		// data.dtcs is reset to "" before the append, so a stale list never has new codes added to
		// it.
		if (dtcsInfo != null) {
			data.dtcs = "";
			data.dtcs += dtcsInfo.dtcs;
			data.dtcsCount = dtcsInfo.maxNumber;
		}

		// Get Pending DTCs.
		DTCInfo pendingDtcsInfo = fillPendingDTCs(Command.OBD07_PENDING_DTCS.toCommand(), CommandResponseHeader.OBD07_PENDING_DTCS_RESPONSE.toString());
		if (pendingDtcsInfo != null) {
			data.pendingDTCs = "";
			data.pendingDTCs += pendingDtcsInfo.dtcs;
			data.pendingDTCsCount = pendingDtcsInfo.maxNumber;
		}
	}
	
	/**
	 * Returns 0 on success and 2 on any failed step; on success the adapter has been told to
	 * stream with ATVS7, which updateNewHardware later reads.
	 */
	private int newHardwareInit() {
		int result = 2;
		DeviceService ds = DeviceService.getInstance();
		isNewHardware = true;
		// ATSP with "0" produces "ATSP0\r".
		CommandResponse cr = runCommand(Command.AT_SET_PROTOCOL.toCommand("0"));
		if (cr.mResponseType == 0) {
			cr = runCommand(Command.OBD01_0120_SUPPORTED.toCommand());
			if (cr.mResponseType == 0) {
				boolean hasVehicle = parseSupportCommands(cr.mResult, CommandResponseHeader.OBD01_0100_RESPONSE.toString(), 0);
				if (hasVehicle) {
					protocol = 0;
				}
				
				cr = runCommand(Command.AT_PROTOCOL_DESC_NUMBER.toCommand());
				if (cr.mResponseType == 0) {
					// A reply such as "A6" has its leading 'A' skipped so the digit gives protocol
					// 6; this overwrites the 0 set just above.
					char c = cr.mResult.charAt(0);
					if (c == 'A') {
						c = cr.mResult.charAt(1);
					}
					protocol = c - '0';
					
					getDTCs();
					ds.sendCommandRequest(Command.AT_START_READ_DATA3.toCommand());
					result = 0;
				}
			}
		}
		return result;
	}
	
	/**
	 * The reply to ATSP is ignored, so success depends only on whether 0100 then returns a "4100"
	 * line.
	 */
	private boolean attemptProtocol(int protocol) {
		CommandResponse cr = null;
		runCommand(Command.AT_SET_PROTOCOL.toCommand("" + protocol));
		log(Command.AT_SET_PROTOCOL.toCommand("" + protocol) + " " + cr);
		
		boolean isSuccess = false;
		cr = runCommand(Command.OBD01_0120_SUPPORTED.toCommand());
		if ((cr != null) && (cr.mResponseType == 0)) {
			isSuccess = parseSupportCommands(cr.mResult, CommandResponseHeader.OBD01_0100_RESPONSE.toString(), 0);
			if (isSuccess) {
				this.protocol = protocol;
			}
		}
		return isSuccess;
	}
	
	/**
	 * Returns 2 when no protocol answers or ATDPN fails, 1 when RPM cannot be read or reads zero,
	 * and 0 after features, codes and VIN have been collected.
	 */
	private int oldHardwareInit() {
		isNewHardware = false;
		int result;
		
		int index = 0;
		int len = ATTEMPT_PROCOTOLS.length;
		// Stops at the first protocol that answers; if none does, protocol is still -1.
		while (index < len) {
			if (attemptProtocol(ATTEMPT_PROCOTOLS[index])) {
				break;
			}
			++index;
		}
		if (protocol == -1) {
			result = 2;
		} else {
			// Try to run "0C" command.
			CommandResponse cr = checkAndExecObdCmd01(Command.OBD01_RPM.toCommand(), Command.OBD01_RPM.getResponseSize());
			log(Command.OBD01_RPM.toString() + " " + cr);
			if ((cr == null) || (cr.mResponseType != 0)) {
				result = 1;
			} else {
				// RPM is (256 * A + B) / 4, so bytes 0x1A 0xF8 give 6904 / 4 = 1726.
				int rpm = ((cr.mByteResult[0] << 8) & 0xff00) + (cr.mByteResult[1] & 0xff);
				rpm >>>= 2;
				// A readable but zero RPM returns 1 before codes, VIN and the remaining feature
				// bitmaps are read.
				if (rpm == 0) {
					result = 1;
				} else {
					// OK, get the correct protocol, fill DTCs and VIN, then return.
					cr = runCommand(Command.AT_PROTOCOL_DESC.toCommand());
					log(Command.AT_PROTOCOL_DESC.toString() + " " + cr);
					cr = runCommand(Command.AT_PROTOCOL_DESC_NUMBER.toCommand());
					log(Command.AT_PROTOCOL_DESC_NUMBER.toString() + " " + cr);
					if ((cr != null) && (cr.mResponseType == 0)) {
						char c = cr.mResult.charAt(0);
						if (c == 'A') {
							c = cr.mResult.charAt(1);
						}
						// Same reading as in newHardwareInit: a leading 'A' is skipped and the
						// next digit becomes the protocol number used by the DTC and VIN parsers.
						protocol = c - '0';
						// Fill obdStandards.
						cr = runCommand(Command.OBD01_OBDS_SUPPORTED.toCommand());
						log(Command.OBD01_OBDS_SUPPORTED.toString() + " " + cr);
						if ((cr != null) && (cr.mResponseType == 0)) {
							String resultStr = cr.mResult.trim();
							while (!resultStr.startsWith(CommandResponseHeader.OBD01_OBDS_SUPPORTED_RESPONSE.toString())) {
								int lineIndex = resultStr.indexOf("\r");
								if (lineIndex != -1) {
									resultStr = resultStr.substring(lineIndex).trim();
								} else {
									resultStr = null;
									break;
								}
							}
							if (resultStr != null) {
								// The trimmed line after the "411C" header is parsed whole as hex,
								// so "411C06" stores 6.
								int result2 = Integer.parseInt(resultStr.substring(4), 16);
								obdStd = result2;
							}
						}
						// Fill 0x20 and 0x40 features.
						String[] featureCommands = new String[] {
								Command.OBD01_2140_SUPPORTED.toCommand(),
								Command.OBD01_4160_SUPPORTED.toCommand()
						};
						
						String[] featureCommands2 = new String[] {
								Command.OBD01_2140_SUPPORTED.toString(),
								Command.OBD01_4160_SUPPORTED.toString()
						};
						
						String[] featureResponseHeader = new String[] {
								CommandResponseHeader.OBD01_0120_RESPONSE.toString(),
								CommandResponseHeader.OBD01_0140_RESPONSE.toString()
						};
						// Runs 0120 then 0140 and fills bitmaps at offsets 32 and 64, covering
						// PIDs 0x21 to 0x60 next to the 0x01 to 0x20 bitmap read during the
						// protocol search.
						for (index = 0; index < featureCommands.length; ++index) {
							cr = runCommand(featureCommands[index]);
							log(featureCommands2[index] + " " + cr);
							if ((cr != null) && (cr.mResponseType == 0)) {
								// Header and command arrays share an index, so 0120 is matched
								// against "4120" and 0140 against "4140".
								parseSupportCommands(cr.mResult, featureResponseHeader[index], 32 * (index + 1));
							}
						}
						getDTCs();
						
						getVIN();
						// Fill support OBDs.
						supportedObds.setLength(0);
						supportFeatureNumber = 0;
						CommandTable.CommandTableItem[] commandItem = CommandTable.getAllCommands();
						final int commandTableLength = commandItem.length;
						// PID i is looked up at position i of the command table, so the loop also
						// stops at the table's length.
						for (int i = 1; (i < supportFeatures.length) && (i < commandTableLength); ++i) {
							if (supportFeatures[i]) {
								String s;
								if (supportFeatureNumber != 0) {
									// Only the first supported PID is written without a leading
									// comma; PIDs 1, 4 and 12 yield "01,04,0c".
									s = "," + (i < 0x10 ? ("0" + Integer.toHexString(i)) : ("" + Integer.toHexString(i)));
								} else {
									s = ((i < 0x10) ? ("0" + Integer.toHexString(i)) : ("" + Integer.toHexString(i)));
								}
								supportedObds.append(s);
								++supportFeatureNumber;
								
								CommandTable.CommandTableItem item = commandItem[i];
								// Table indices of the items that are not required go to
								// supportedCommands; updateOldHardware queries them when more
								// information is asked for.
								if (!item.isRequired) {
									supportedCommands.add(i);
								}
								
								// Resized on each supported PID so that commandResults always
								// matches supportedCommands in length.
								commandResults = new CommandResultDesc[supportedCommands.size()];
							}
						}
						log(supportedObds.toString());
						
						result = 0;
					} else {
						result = 2;
					}
				}
			}
		}
		
		return result;
	}
	
	private boolean isHexDigit(char c) {
      return (c >= '0' && c <= '9') ||
             (c >= 'a' && c <= 'f') ||
             (c >= 'A' && c <= 'F');
	}
	
	/**
	 * Reads the VIN with mode 09 and stores it in vin; a missing or unreadable reply leaves vin as
	 * it was.
	 */
	private void getVIN() {
		int tmpProtocol = protocol;
		// protocol falls back to 6 before the range test only when it is outside 1-9; the
		// caller's value is kept in tmpProtocol and put back on every exit.
		if ((protocol < 1) || (protocol > 9)) {
			protocol = 6; // Default to 6.
		}
		if ((protocol >= 1) && (protocol <= 5)) {
			// For protocols 1 to 5 the message count is requested and parsed but not stored.
			CommandResponse cr = runCommand(Command.OBD09_VIN_MESSAGE_COUNT.toCommand());
			log(Command.OBD09_VIN_MESSAGE_COUNT.toString() + " " + cr);
			if ((cr != null) && (cr.mResponseType == 0)) {
				String resultStr = cr.mResult;
				while ((resultStr != null) && !resultStr.startsWith(CommandResponseHeader.OBD09_VIN_MESSAGE_COUNT_RESPONSE.toString())) {
					int index = resultStr.indexOf("\r");
					if (index != -1) {
						resultStr = resultStr.substring(index).trim();
					} else {
						resultStr = null;
						break;
					}
				}
				if (resultStr != null) {
					resultStr = resultStr.substring(4);				
					Integer.parseInt(resultStr, 16); // Multiple message number
				}
			}
		}
		
		CommandResponse cr = runCommand(Command.OBD09_VIN.toCommand());
		log(Command.OBD09_VIN.toString() + " " + cr);
		if ((cr != null) && (cr.mResponseType == 0)) {
			StringBuilder vinStringBuilder = new StringBuilder();
			
			String resultStr = cr.mResult;
			
			if ((protocol >= 6) && (protocol <= 9)) {
				// Lines are split on runs of "\r" and "\n", so empty lines never reach the loop.
				String[] tmparray = resultStr.split("[\r\n]+");
				
				int index = 1;
				if ((tmparray != null) && (tmparray[0] != null) && (tmparray[0].indexOf(":") == -1)) {						
					Integer.parseInt(tmparray[0], 16);
				} else {
					index = 0;
				}
				for (; index < tmparray.length; ++index) {
					String line = tmparray[index];
					int indexOfMarker = line.indexOf(":");
					if (indexOfMarker != -1) {
						line = line.substring(indexOfMarker + 1).trim(); // Exclude ":".
					} else {
						break;
					}
					// The first frame starts with "490201" (mode, PID, message count), which is no part of the VIN.
					int i2 = (vinStringBuilder.length() == 0) ? 6 : 0;
					int len2 = line.length();
					while (i2 < len2) {
						char c1 = line.charAt(i2);
						// A non-hex character ends the read with vin holding only the frames
						// already finished, and protocol restored.
						if (!isHexDigit(c1)) {
							protocol = tmpProtocol;
							return;
						}
						String tmpString = line.substring(i2, i2 + 2);
						char tmpChar = (char)Integer.parseInt(tmpString, 16);
						vinStringBuilder.append(tmpChar);
						i2 += 2;
					}
					// vin is reassigned after each complete frame, so it always holds every frame
					// decoded so far.
					vin = vinStringBuilder.toString();
				}
			} else {
				String[] tmparray = resultStr.split("[\r\n]+");
				for (int i = 0; i < tmparray.length; ++i) {
					String line = tmparray[i];
					if (line.startsWith(CommandResponseHeader.OBD09_VIN_RESPONSE.toString())) {
						// Cuts the four-character "4902" header and the next two characters, then
						// decodes the rest two hex digits at a time.
						line = line.substring(6);
						int i2 = 0;
						int len2 = line.length();
						while (i2 < len2) {
							String tmpString = line.substring(i2, i2 + 2);
							char tmpChar = (char)Integer.parseInt(tmpString, 16);
							// Zero bytes that pad the first frames are left out, so only real
							// characters reach vin.
							if (tmpChar != 0) {
								vinStringBuilder.append(tmpChar);
							}
							i2 += 2;
						}
					}
				}
				vin = vinStringBuilder.toString();
			}
		}
		protocol = tmpProtocol;
	}

	/**
	 * Returns 3 when the adapter does not answer ATI; otherwise the result of oldHardwareInit,
	 * whose statuses are 0, 1 or 2.
	 */
	private int doInit() {
		int status = 3;
		Command[] commands2 = new Command[] {
				Command.AT_ECHO_OFF, 
				Command.AT_MEMORY_ON,
				Command.AT_LINEFEED_OFF,
				Command.AT_PRINT_SPACES_OFF,
				Command.AT_HEADERS_ON,
				
				Command.AT_ADAPTIVE_TIMING_AUTO1,
		};
		// Replies to ATZ and to the setup commands are not checked; only the ATI reply decides
		// whether the protocol search runs.
		runCommand(Command.AT_RESET_ALL.toCommand());
		try {
			Thread.sleep(DELAY_AFTER_RESET_ALL);
		} catch (InterruptedException e1) {}
		for (int index = 0; index < commands2.length; ++index) {
			runCommand(commands2[index].toCommand());
		}
		CommandResponse cr = runCommand(Command.AT_VERSION_ID.toCommand());
		// An ATI reply of type 0 shows the adapter is answering after the reset.
		if (cr.mResponseType == 0) {
			status = oldHardwareInit();
		}
		
		return status;
	}	
	
	protected Device(int deviceType) {
		this.deviceType = deviceType;
	}
	
	protected int init() {
		DeviceService ds = DeviceService.getInstance();
		int status;
		// Only device type 2 is handled; any other type throws, so a caller must build the device
		// with 2.
		switch (deviceType) {
		case 2:
			canRunNextCommand = true;
			needCustomCommand = false;
			isCmdSimulate = false;
			status = doInit();

			if (status == 0) {
				// Wall time is paired with an uptime tick so later samples add elapsed uptime to
				// this start; after 2500 ms of uptime data.time is startTime + 2500.
				startTime = System.currentTimeMillis();
				startTickCount = SystemClock.uptimeMillis();
				uuid = ds.generateUuid();
				valid = true;
			}
			
			break;	
		default:
			throw new RuntimeException("Device type is not supported!");
		}
		
		return status;
	}
	
	protected void cleanup() {
		if (valid) {
		}
	}
	
	/**
	 * Resets the code fields and uses -999 so a missing catalyst or oxygen reading shows as that
	 * value, then reads codes, four catalyst temperatures and one oxygen sensor voltage.
	 */
	private void checkup() {
		Command[] catalystTempCmds = new Command[] {
				Command.OBD01_CATALYST_TEMP_B1S1,
				Command.OBD01_CATALYST_TEMP_B1S2,
				Command.OBD01_CATALYST_TEMP_B2S1,
				Command.OBD01_CATALYST_TEMP_B2S2,
		};
		// Each format is used at the same index as the command in catalystTempCmds, so the two
		// arrays must stay in the same order.
		String[] catalystTempFormats = new String[] {
				"catalystTemp_b1s1:",
				"catalystTemp_b1s2:",
				"catalystTemp_b2s1:",
				"catalystTemp_b2s2:"
		};
		Command[] o2seneorVoltageCmds = new Command[] {
				Command.OBD01_O2SENSOR_VOLTAGE_B1S2,
				Command.OBD01_O2SENSOR_VOLTAGE_B1S1
		};
		CommandResponse cr;
		data.dtcs = "";
		data.pendingDTCs = "";
		data.dtcsCount = data.pendingDTCsCount = 0;
		data.catalystTemp = -999;
		data.o2SensorVoltage = -999.0f;
		// Get DTCs.
		getDTCs();
		// Get extend DATA.
		StringBuilder extraDataBuff = new StringBuilder();
		for (int i = 0; i < catalystTempCmds.length; ++i) {
			cr = checkAndExecObdCmd01(catalystTempCmds[i].toCommand(), catalystTempCmds[i].getResponseSize());
			if ((cr != null) && (cr.mResponseType == 0)) {
				// Temperature is (256 * A + B) / 10 - 40 with integer division, so 0x0F 0xA0 gives
				// 4000 / 10 - 40 = 360.
				int temp = ((((cr.mByteResult[0] & 0xff) << 8) + (cr.mByteResult[1] & 0xff)) / 10 - 40);
				// Entries are appended with no separator between them, for example
				// "catalystTemp_b1s1:360catalystTemp_b1s2:355".
				extraDataBuff.append(catalystTempFormats[i] + temp);
				// Only the first command in the array, B1S1, sets data.catalystTemp; the rest
				// appear only in extObdKVs.
				if (i == 0) {
					data.catalystTemp = temp; 
				}
			}
		}
		// B1S2 is tried before B1S1, and the first reading that succeeds is kept.
		for (int i = 0; i < o2seneorVoltageCmds.length; ++i) {
			cr = checkAndExecObdCmd01(o2seneorVoltageCmds[i].toCommand(), o2seneorVoltageCmds[i].getResponseSize());
			if ((cr != null) && (cr.mResponseType == 0)) {
				// Voltage is A / 200, so 0x9A gives 154 / 200 = 0.77.
				data.o2SensorVoltage = (cr.mByteResult[0] & 0xff) / 200.0f;
				break;
			}
		}
		data.extObdKVs = extraDataBuff.toString();
	}

	/**
	 * Sent before a checkup or a custom command, and paired with newHardwareResumeReadData
	 * afterwards, so those commands run between ATVS0 and ATVS7.
	 */
	private void newHardwareStopReadData() {
		CommandResponse cr = runCommand(Command.AT_STOP_READ_DATA.toCommand());
		if ((cr != null) && (cr.mResponseType != 0)) {
			
		}
	}
	
	private void newHardwareResumeReadData() {
		CommandResponse cr = runCommand(Command.AT_START_READ_DATA3.toCommand());
		if ((cr != null) && (cr.mResponseType != 0)) {
			
		}
	}
	
	/**
	 * Handles adapters that stream: optional checkup and custom command are run with streaming
	 * paused, then one streamed reply is parsed into data.
	 */
	private void updateNewHardware() {
		if (needCheckup) {
			newHardwareStopReadData();
			// needCheckup is volatile and tested again once streaming has stopped, so a request
			// cleared in between leaves extObdKVs empty.
			if (needCheckup) {
				checkup();
			} else {
				data.extObdKVs = "";
			}
			newHardwareResumeReadData();
		} else {
			data.extObdKVs = "";
		}
		
		// Custom commands.
		synchronized (customCommandSync) {
			// Runs under customCommandSync so endCustomCommandRequest cannot reset the command
			// while it is running; only a successful reply is stored.
			if (needCustomCommand && (! TextUtils.isEmpty(customCommand))) {
				newHardwareStopReadData();
				CommandResponse cr = runCommand(customCommand);
				if ((cr != null) && (cr.mResponseType == 0)) {
					customCommandResult = new CustomCommandResult(customCommand, cr.mResult, cr.mResponseType);
				}
				newHardwareResumeReadData();
			}
		}
		DeviceService ds = DeviceService.getInstance();
		String commandResult = ds.receiveCommandResponse();
		// shouldCallback is true only when NmeaParser accepted the reply; data is copied from its
		// RuntimeInfo in that case only.
		shouldCallback = NmeaParser.getInstance().parse(commandResult);
		if (shouldCallback) {
			NmeaParser.RuntimeInfo info = NmeaParser.getInstance().getInfo();
			data.time = startTime + (SystemClock.uptimeMillis() - startTickCount);
			data.engineLoad = info.engineLoad;
			data.engineCoolantTemperature = info.engineCoolantTemperature;
			data.fuelLevel = info.fuelLevelInput;
			data.rpm = info.rpm;
			data.speed = info.speed;
			data.fuelConsumption2 = info.gasConsumInLPerHour;
			data.voltage = info.voltage;
		}
		// A missing streamed reply sets the volatile needStopTrip for whoever watches the trip.
		if (commandResult == null) {
			needStopTrip = true;
		}
	}
	
	/**
	 * Polls one sample on adapters that do not stream: voltage, then RPM and speed for the stop
	 * check, then the other PIDs, an optional checkup, optional extra PIDs and an optional custom
	 * command.
	 */
	private void updateOldHardware() {
		// This local holds NeedStopTrip flags and hides the volatile field, which is set through
		// this.needStopTrip further down.
		int needStopTrip = NeedStopTrip.none;
		// Get time.
		data.time = startTime + (SystemClock.uptimeMillis() - startTickCount);
		// Get voltage.
		CommandResponse cr;
		cr = runCommand(Command.AT_INPUT_VOLTAGE.toCommand());
		if ((cr != null) && (cr.mResponseType == 0)) {
			if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {
				log(Command.AT_INPUT_VOLTAGE.toString() + ": " + cr);
			}
			// The loop skips characters until the first digit and the substring drops the last
			// character, so "12.3V" becomes "12.3"; a parse failure keeps the old voltage.
			String s = cr.mResult;
			int index = 0;
			char c;
			for (c = s.charAt(index); (c > '9') || (c < '0'); c = s.charAt(index)) {
				++index;
			}
			if (index < s.length() - 1) {
				s = s.substring(index, s.length() - 1);
			}
			try {
				data.voltage = Float.parseFloat(s);
			} catch (Exception e) {}
		} else {
			log(Command.AT_INPUT_VOLTAGE.toString() + ": " + cr, true);
		}
		// Get RPM.
		cr = checkAndExecObdCmd01(Command.OBD01_RPM.toCommand(), Command.OBD01_RPM.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			// Same decoding as in oldHardwareInit, so bytes 0x1A 0xF8 store 1726.
			data.rpm = ((cr.mByteResult[0] << 8) & 0xff00) + (cr.mByteResult[1] & 0xff);
			data.rpm >>>= 2;
			if (data.rpm == 0) {
				needStopTrip |= NeedStopTrip.invalidRPM;
			}
		} else if ((cr.mResponseType == 3) || (cr.mResponseType == 6)) {
			// Only NO DATA (3) or no reply (6) flags RPM; other failures leave the flag clear.
			needStopTrip |= NeedStopTrip.invalidRPM;
		}
		// Get speed.
		cr = checkAndExecObdCmd01(Command.OBD01_SPEED.toCommand(), Command.OBD01_SPEED.getResponseSize());
		// Any failed speed read flags speed as invalid, unlike RPM.
		if ((cr != null) && (cr.mResponseType == 0)) {
			data.speed = cr.mByteResult[0] & 0xff;
			if (data.speed == 0) {
				needStopTrip |= NeedStopTrip.invalidSpeed;
			}
		} else {
			needStopTrip |= NeedStopTrip.invalidSpeed;
		}
		// Need stop?
		if (needStopTrip == NeedStopTrip.stop) {
			log("Need stop trip!\r\rn", true);
			this.needStopTrip = true;
		}
		// Get coolant temperature.
		cr = checkAndExecObdCmd01(Command.OBD01_ENGINE_COOLANT_TEMPERATURE.toCommand(), Command.OBD01_ENGINE_COOLANT_TEMPERATURE.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			// Temperatures are A - 40, so 0x7B gives 83; on NO DATA or no reply the field is set
			// to 0, and on other errors it keeps the old value.
			data.engineCoolantTemperature = (cr.mByteResult[0] & 0xff) - 40;
		} else if ((cr.mResponseType == 3) || (cr.mResponseType == 6)) {
			data.engineCoolantTemperature = 0;
		}
		// Get throttle position.
		cr = checkAndExecObdCmd01(Command.OBD01_THROTTLE_POSITION.toCommand(), Command.OBD01_THROTTLE_POSITION.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			// Percentage is A * 100 / 255 in integers, so 0x80 gives 12800 / 255 = 50.
			data.throttlePosition = (cr.mByteResult[0] & 0xff) * 100 / 255; 
		} else if ((cr.mResponseType == 3) || (cr.mResponseType == 6)) {
			data.throttlePosition = 0;
		}
		// Get intake air temperature.
		cr = checkAndExecObdCmd01(Command.OBD01_INTAKE_AIR_TEMPERAUTRE.toCommand(), Command.OBD01_INTAKE_AIR_TEMPERAUTRE.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			data.intakeAirTemperature = (cr.mByteResult[0] & 0xff) - 40;
		} else if ((cr.mResponseType == 3) || (cr.mResponseType == 6)) {
			data.intakeAirTemperature = 0;
		}
		// Get fuel input level.
		cr = checkAndExecObdCmd01(Command.OBD01_FUEL_INPUT_LEVEL.toCommand(), Command.OBD01_FUEL_INPUT_LEVEL.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			data.fuelLevel = (cr.mByteResult[0] & 0xff) * 100 / 255;
		} else if ((cr.mResponseType == 3) || (cr.mResponseType == 6)) {
			data.fuelLevel = 0;
		}
		// Get MAF.
		cr = checkAndExecObdCmd01(Command.OBD01_MAF.toCommand(), Command.OBD01_MAF.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			// MAF is (256 * A + B) / 100, so 0x01 0xF4 gives 500 / 100 = 5.0.
			data.maf = (((cr.mByteResult[0] << 8) & 0xff00) + (cr.mByteResult[1] & 0xff)) / 100.0f;
		} else if (isFeatureSupported(Command.OBD01_INTAKE_AIR_TEMPERAUTRE.toString())) {
			// Speed-density estimate from RPM, MAP and intake air temperature; the value is not stored.
			cr = checkAndExecObdCmd01(Command.OBD01_INTAKE_MANIFOLD_ABS_PRESSURE.toCommand(), Command.OBD01_INTAKE_MANIFOLD_ABS_PRESSURE.getResponseSize());
			if ((cr != null) && (cr.mResponseType == 0)) {
				double displacement = 1.6, volumetricEfficiency = 0.7;
				int map = cr.mByteResult[0];
				double tair = data.intakeAirTemperature + 273.149999999;
				float v = (float)(data.rpm * map / tair / 120.0 * volumetricEfficiency * displacement * 28.96999999999999 / 0.314);
			} else {
				data.maf = 0.0f;
			}
		} else {
			data.maf = 0.0f;
		}
		// Need checkup?
		if (needCheckup) {
			checkup();
		} else {
			data.extObdKVs = "";
		}
		
		// Fill data.
		data.uuid = uuid;
		// Derived from maf each update, so 10.0 gives 36000 / 10657.5, about 3.38; when the MAF
		// branch above leaves maf unchanged the previous maf is used.
		data.fuelConsumption2 = (float)(data.maf * 3600 / 10657.5);
		
		// More infomation ?
		if (needMoreInfo) {
			// Stops early if another thread clears needMoreInfo during the loop; results go to
			// consecutive commandResults slots in supportedCommands order.
			CommandTable.CommandTableItem[] cmds = CommandTable.getAllCommands();
			final int num = supportedCommands.size();
			int resultIndex = 0;
			int obdCmdIndex = 0;
			CommandTable.CommandTableItem cmd;
			for (int i = 0; (i < num) && needMoreInfo; ++i) {
				obdCmdIndex = supportedCommands.get(i);
				cmd = cmds[obdCmdIndex];
				if (!cmd.isRequired) {
					cr = checkAndExecObdCmd01(cmd.command, cmd.responseSize);
					if ((cr != null) && (cr.mResponseType == 0)) {
					}
					// Stored whether the command succeeded or not, so the response type tells the
					// reader which entries hold valid text.
					commandResults[resultIndex] = new CommandResultDesc(obdCmdIndex, cr.mResult, cr.mResponseType);
					++resultIndex;
				}
			}
		}
		// hasMoreInfo mirrors needMoreInfo as it stands after the loop, so clearing the request
		// mid-loop reports no results.
		if (needMoreInfo) {
			hasMoreInfo = true;
		} else {
			hasMoreInfo = false;
		}
		// Custom commands?
		synchronized (customCommandSync) {
			// Same lock as endCustomCommandRequest; the stored result stays until that method
			// clears it.
			if (needCustomCommand && (! TextUtils.isEmpty(customCommand))) {
				cr = runCommand(customCommand);
				if ((cr != null) && (cr.mResponseType == 0)) {
					customCommandResult = new CustomCommandResult(customCommand, cr.mResult, cr.mResponseType);
				}
			}
		}
		// Incremented after every poll, so the first two polls are the ones that log voltage.
		++logFramesNumber;
	}

	/**
	 * Must follow a successful init; isNewHardware, set during initialisation, picks the streaming
	 * or polling path.
	 */
	protected void update() {
		if (deviceType != 2) {
			throw new RuntimeException("DEVICE must be a real device!");
		}
		
		if (isNewHardware) {
			updateNewHardware();
		} else {
			updateOldHardware();
		}
	}
	
	/**
	 * Leaves data untouched when both counts are already 0.
	 */
	public void clearDTCInData() {
		if ((data.dtcsCount > 0) || (data.pendingDTCsCount > 0)) {
			data.dtcs = "";
			data.pendingDTCs = "";
			data.dtcsCount = data.pendingDTCsCount = 0;			
		}
	}
	
	/**
	 * Returns 0 when a line starting with "44" is found and the stored codes are cleared, 8 when
	 * no such line is present, 6 for no reply, and otherwise the reply's own type.
	 */
	public int clearDTCs() {		
		int ret = 0;		
		String rsp = null;
		CommandResponse cr = runCommand(Command.OBD04_CLEAR_DTCS.toCommand());
		if ((cr != null) && (cr.mResponseType == 0)) {
			String resultStr = cr.mResult;
			// Skips leading lines until one starts with "44"; if none does, resultStr ends as null
			// and the result is 8.
			while ((resultStr != null) && !resultStr.startsWith(CommandResponseHeader.OBD04_CLEAR_DTCS_RESPONSE.toString())) {
				int index = resultStr.indexOf("\r");
				if (index != -1) {
					resultStr = resultStr.substring(index).trim();
				} else {
					resultStr = null;
					break;
				}
			}
			
			rsp = resultStr;
			if ((rsp == null) || TextUtils.isEmpty(rsp)) {
				ret = 8;
			} else {
				clearDTCInData();
				ret = 0;
			}
		} else if (cr == null) {
			// runCommand never returns null, so in practice a missing reply arrives as type 6
			// through the next branch.
			ret = 6;
		} else {
			ret = cr.mResponseType;
		}
		
		return ret;
	}
	
	/**
	 * Returns -1 when the PID is unsupported or fails; otherwise 256 * A + B, so 0x01 0x2C gives
	 * 300.
	 */
	public int getDisanceSinceCodeCleared() {
		int ret = -1;
		CommandResponse cr = checkAndExecObdCmd01(Command.OBD01_DISTANCE_SINCE_CODE_CLEARED.toCommand(), Command.OBD01_DISTANCE_SINCE_CODE_CLEARED.getResponseSize());
		if ((cr != null) && (cr.mResponseType == 0)) {
			ret = (cr.mByteResult[0] & 0xff) * 256 + (cr.mByteResult[1] & 0xff);
		}
		return ret;
	}
	
	/**
	 * Under customCommandSync so the reset cannot interleave with a custom command running in
	 * update; canRunNextCommand is set to allow the next request.
	 */
	public void endCustomCommandRequest() {
		synchronized (customCommandSync) {
			canRunNextCommand = true;
			needCustomCommand = false;
			customCommand = "";
			customCommandResult = null;
		}
	}
	
	/**
	 * Each constant holds the text sent to the adapter and, for mode 01 PIDs, how many data bytes
	 * checkAndExecObdCmd01 parses after the header; 0 means the reply is parsed elsewhere.
	 */
	protected static enum Command {
		// Device.
		AT_RESET_ALL("ATZ"),
		AT_VERSION_ID("ATI"),
		AT_ECHO_ON("ATE1"),
		AT_ECHO_OFF("ATE0"),		
		
		AT_MEMORY_ON("ATM1"),
		AT_MEMORY_OFF("ATM0"),		
		
		AT_LINEFEED_ON("ATL1"),
		AT_LINEFEED_OFF("ATL0"),		
		
		AT_PRINT_SPACES_ON("ATS1"),
		AT_PRINT_SPACES_OFF("ATS0"),		
		
		AT_HEADERS_ON("ATH1"),
		AT_HEADERS_OFF("ATH0"),
		
		AT_ADAPTIVE_TIMING_AUTO1("ATAT1"),		
		
		AT_INPUT_VOLTAGE("ATRV"),
		
		AT_PROTOCOL_DESC("ATDP"),
		AT_PROTOCOL_DESC_NUMBER("ATDPN"),
		AT_SET_PROTOCOL("ATSP"),
		
		AT_SET_AUTO_PROTOCOL("ATSP0"),
		AT_START_READ_DATA1("ATVS1"),
		AT_START_READ_DATA2("ATVS3"),
		AT_START_READ_DATA3("ATVS7"),
		AT_STOP_READ_DATA("ATVS0"),
		
		// OBDII commands supported.
		OBD01_0120_SUPPORTED("0100", 4),
		OBD01_2140_SUPPORTED("0120", 4),
		OBD01_4160_SUPPORTED("0140", 4),
		OBD01_6180_SUPPORTED("0160", 4),
		OBD01_81A0_SUPPORTED("0180", 4),
		
		OBD01_OBDS_SUPPORTED("011c", 1),
		OBD01_RPM("010c", 2),
		OBD01_SPEED("010d", 1),
		OBD01_ENGINE_COOLANT_TEMPERATURE("0105", 1),
		OBD01_THROTTLE_POSITION("0111", 1),
		OBD01_INTAKE_AIR_TEMPERAUTRE("010f", 1),
		OBD01_FUEL_INPUT_LEVEL("012f", 1),
		OBD01_MAF("0110", 2),
		OBD01_INTAKE_MANIFOLD_ABS_PRESSURE("010b", 1),
		OBD03_DTCS("03", 0),
		OBD07_PENDING_DTCS("07", 0),
		OBD01_DTCS_COUNT("0101", 4),
		OBD01_ENGINE_RUN_TIME("011f", 2),
		OBD01_DISTANCE_SINCE_CODE_CLEARED("0131", 2),
		OBD01_TIME_SINCE_CODE_CLEARED("014e", 2),
		OBD01_DISTANCE_SINCE_MIL_ON("0121", 2),
		
		OBD01_CATALYST_TEMP_B1S1("013c", 2), // Bank1 Sensor1.
		OBD01_CATALYST_TEMP_B2S1("013d", 2),
		OBD01_CATALYST_TEMP_B1S2("013e", 2),
		OBD01_CATALYST_TEMP_B2S2("013f", 2),
		
		OBD01_ENGINE_LOAD("0104", 1),
		OBD01_ACCELERATOR_PEDAL_POSITION_D("0149", 1),
		OBD01_ACCELERATOR_PEDAL_POSITION_E("014a", 1),
		OBD01_ACCELERATOR_PEDAL_POSITION_F("014b", 1),
		
		OBD01_SHORT_TERM_FUEL("0106", 1),
		OBD01_LONG_TERM_FUEL("0107", 1),
		OBD01_O2SENSOR_STATUS("0113", 1),
		OBD01_O2SENSOR_VOLTAGE_B1S1("0114", 2),
		OBD01_O2SENSOR_VOLTAGE_B1S2("0115", 2),
		OBD01_O2SENSOR_VOLTAGE_B1S3("0116", 2),
		OBD01_O2SENSOR_VOLTAGE_B1S4("0117", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S1("0118", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S2("0119", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S3("011a", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S4("011b", 2),
		
		// VIN
		OBD09_VIN_MESSAGE_COUNT("0901", 1),
		OBD09_VIN("0902"),
		
		// Clear DTCs
		OBD04_CLEAR_DTCS("04");

		private String mCommand;
		private int mResponseSize;
		
		Command(String command) {
			mCommand = command;
			mResponseSize = 0;
		}
		
		Command(String command, int responseSize) {
			mCommand = command;
			mResponseSize = responseSize;
		}
		
		@Override
		public String toString() {
			return mCommand;
		}
		
		/**
		 * The adapter expects each command to end with a carriage return.
		 */
		public String toCommand() {
			return mCommand + "\r";
		}
		
		public int getResponseSize() {
			return mResponseSize;
		}

		/**
		 * Appends an argument before the terminator, so AT_SET_PROTOCOL with "6" gives "ATSP6\r";
		 * null gives the bare command.
		 */
		public String toCommand(String s) {
			return (s == null ? toCommand() : (mCommand + s + "\r"));
		}
	}
	
	/**
	 * Header texts are matched with startsWith or indexOf, which are case-sensitive, so they must
	 * match the adapter's reply case exactly, such as "411C".
	 */
	protected static enum CommandResponseHeader {
		OBD01_RESPONSE("41"),
		OBD01_0100_RESPONSE("4100"),
		OBD01_0120_RESPONSE("4120"),
		OBD01_0140_RESPONSE("4140"),
		OBD01_0160_RESPONSE("4160"),
		OBD01_0180_RESPONSE("4180"),
		
		OBD01_OBDS_SUPPORTED_RESPONSE("411C"),
		OBD03_DTCS_RESPONSE("43"),
		OBD07_PENDING_DTCS_RESPONSE("47"),
		OBD04_CLEAR_DTCS_RESPONSE("44"),
		OBD09_VIN_MESSAGE_COUNT_RESPONSE("4901"),
		OBD09_VIN_RESPONSE("4902"),
		;
		
		private String mCommandResponse;

		CommandResponseHeader(String header) {
			mCommandResponse = header;
		}
		
		@Override
		public String toString() {
			return mCommandResponse;
		}
	}
}
