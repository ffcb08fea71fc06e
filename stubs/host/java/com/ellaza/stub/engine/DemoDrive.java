/* Stand-in for the OBD engine (the maker's JNI library): the recorded drive its demo device replays. */
package com.ellaza.stub.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * obd_demo.log (copied from the app's assets res/ by Manager.init): one reading a line — speed,
 * rpm, coolant, voltage, fuel l/h, then pressure (bar) and temperature of the four tyres; lines
 * starting with '#' are comments. The demo device plays it in a loop.
 */
final class DemoDrive {
    static final int SPEED = 0;
    static final int RPM = 1;
    static final int COOLANT = 2;
    static final int VOLTAGE = 3;
    static final int LITERS_PER_HOUR = 4;
    static final int TYRES = 5;

    private final List<float[]> rows;
    private int next;

    private DemoDrive(List<float[]> rows) {
        this.rows = rows;
    }

    /** The drive in the file, or null when the file is missing or holds no reading. */
    static DemoDrive load(File log) {
        List<float[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(log))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split(",");
                float[] row = new float[cells.length];
                for (int i = 0; i < cells.length; i++) {
                    row[i] = Float.parseFloat(cells[i].trim());
                }
                rows.add(row);
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return rows.isEmpty() ? null : new DemoDrive(rows);
    }

    /** The next reading, starting over after the last one. */
    float[] next() {
        float[] row = rows.get(next);
        next = (next + 1) % rows.size();
        return row;
    }
}
