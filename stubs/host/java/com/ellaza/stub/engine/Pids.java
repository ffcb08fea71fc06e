/* Stand-in for the OBD engine (the maker's JNI library): its table of OBD-II mode 01 commands. */
package com.ellaza.stub.engine;

import com.ellaza.obd.CommandItemDesc;

import java.util.Locale;

/**
 * The engine's command table (index = mode 01 PID, 0x00 to 0x60, as the SDK's CommandTable) with
 * the SAE J1979 names, and the decoding of an answer's data bytes into a value with its unit.
 */
final class Pids {
    private static final String[] NAMES = {
        "PIDs supported [01-20]", "Monitor status since DTCs cleared", "Freeze DTC", "Fuel system status",
        "Calculated engine load", "Engine coolant temperature", "Short term fuel trim bank 1",
        "Long term fuel trim bank 1", "Short term fuel trim bank 2", "Long term fuel trim bank 2", "Fuel pressure",
        "Intake manifold absolute pressure", "Engine speed", "Vehicle speed", "Timing advance",
        "Intake air temperature", "MAF air flow rate", "Throttle position", "Commanded secondary air status",
        "Oxygen sensors present", "Oxygen sensor 1", "Oxygen sensor 2", "Oxygen sensor 3", "Oxygen sensor 4",
        "Oxygen sensor 5", "Oxygen sensor 6", "Oxygen sensor 7", "Oxygen sensor 8", "OBD standard",
        "Oxygen sensors present (4 banks)", "Auxiliary input status", "Run time since engine start",
        "PIDs supported [21-40]", "Distance traveled with MIL on", "Fuel rail pressure (vacuum)",
        "Fuel rail gauge pressure", "Oxygen sensor 1 (wide range)", "Oxygen sensor 2 (wide range)",
        "Oxygen sensor 3 (wide range)", "Oxygen sensor 4 (wide range)", "Oxygen sensor 5 (wide range)",
        "Oxygen sensor 6 (wide range)", "Oxygen sensor 7 (wide range)", "Oxygen sensor 8 (wide range)",
        "Commanded EGR", "EGR error", "Commanded evaporative purge", "Fuel tank level input",
        "Warm-ups since codes cleared", "Distance traveled since codes cleared", "Evap. system vapor pressure",
        "Absolute barometric pressure", "Oxygen sensor 1 (current)", "Oxygen sensor 2 (current)",
        "Oxygen sensor 3 (current)", "Oxygen sensor 4 (current)", "Oxygen sensor 5 (current)",
        "Oxygen sensor 6 (current)", "Oxygen sensor 7 (current)", "Oxygen sensor 8 (current)",
        "Catalyst temperature bank 1 sensor 1", "Catalyst temperature bank 2 sensor 1",
        "Catalyst temperature bank 1 sensor 2", "Catalyst temperature bank 2 sensor 2",
        "PIDs supported [41-60]", "Monitor status this drive cycle", "Control module voltage",
        "Absolute load value", "Commanded air-fuel equivalence ratio", "Relative throttle position",
        "Ambient air temperature", "Absolute throttle position B", "Absolute throttle position C",
        "Accelerator pedal position D", "Accelerator pedal position E", "Accelerator pedal position F",
        "Commanded throttle actuator", "Time run with MIL on", "Time since trouble codes cleared",
        "Maximum values (ratio, voltage, current, pressure)", "Maximum air flow rate", "Fuel type",
        "Ethanol fuel", "Absolute evap. system vapor pressure", "Evap. system vapor pressure",
        "Short term secondary oxygen sensor trim A/C", "Long term secondary oxygen sensor trim A/C",
        "Short term secondary oxygen sensor trim B/D", "Long term secondary oxygen sensor trim B/D",
        "Fuel rail absolute pressure", "Relative accelerator pedal position", "Hybrid battery pack remaining life",
        "Engine oil temperature", "Fuel injection timing", "Engine fuel rate", "Emission requirements",
        "PIDs supported [61-80]"
    };

    private Pids() {
    }

    static CommandItemDesc[] table() {
        CommandItemDesc[] table = new CommandItemDesc[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            table[i] = new CommandItemDesc(NAMES[i]);
        }
        return table;
    }

    /** Whether the PID is one of the "PIDs supported" bitmaps rather than a value. */
    static boolean isBitmap(int pid) {
        return pid % 0x20 == 0;
    }

    /** The value of the data bytes (hex, as Device keeps them after the "41" and PID) with its unit. */
    static String decode(int pid, String hex) {
        int[] b = new int[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        int a = b.length > 0 ? b[0] : 0;
        int ab = b.length > 1 ? a * 256 + b[1] : a;
        switch (pid) {
        case 0x01:
            return ((a & 0x80) != 0 ? "MIL on, " : "MIL off, ") + (a & 0x7F) + " codes";
        case 0x04: case 0x11: case 0x2F: case 0x45: case 0x47: case 0x49: case 0x4A: case 0x4C:
            return Math.round(a * 100 / 255f) + "%";
        case 0x05: case 0x0F: case 0x46: case 0x5C:
            return (a - 40) + "°C";
        case 0x0A:
            return a * 3 + "kPa";
        case 0x0B: case 0x33:
            return a + "kPa";
        case 0x0C:
            return ab / 4 + "rpm";
        case 0x0D:
            return a + "km/h";
        case 0x0E:
            return String.format(Locale.ROOT, "%.1f°", a / 2f - 64);
        case 0x10:
            return String.format(Locale.ROOT, "%.2fg/s", ab / 100f);
        case 0x1C:
            return standard(a);
        case 0x1F: case 0x4D: case 0x4E:
            return ab + (pid == 0x1F ? "s" : "min");
        case 0x21: case 0x31:
            return ab + "km";
        case 0x30:
            return String.valueOf(a);
        case 0x42:
            return String.format(Locale.ROOT, "%.3fV", ab / 1000f);
        // Unlike J1979, which defines a scaled value for most of the other PIDs in this table
        // (fuel trims 0x06 to 0x09 as A·100/128 − 100 %, for instance), any PID without a case
        // here comes back as its raw data hex.
        default:
            return hex;
        }
    }

    private static String standard(int value) {
        switch (value) {
        case 1: return "OBD-II (CARB)";
        case 2: return "OBD (EPA)";
        case 3: return "OBD and OBD-II";
        case 4: return "OBD-I";
        case 5: return "Not OBD compliant";
        case 6: return "EOBD";
        case 7: return "EOBD and OBD-II";
        case 8: return "EOBD and OBD";
        case 9: return "EOBD, OBD and OBD II";
        case 10: return "JOBD";
        // J1979 also defines OBD standard values from 11 up, such as JOBD combined with OBD-II or
        // EOBD; this stub names only 1 to 10 and gives every other value as "Standard" with its
        // number.
        default: return "Standard " + value;
        }
    }
}
