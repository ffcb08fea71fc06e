/* Device stand-in: an OBD-II Bluetooth box (an ELM327 interpreter over classic RFCOMM) plugged into a car. */
package com.ellaza.stub.box;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The box answers the ELM327 commands it is sent over its serial (SPP) link, reading the values
 * from the {@link Car} it is plugged into. It speaks ISO 15765-4 (CAN 11/500, protocol 6), answers
 * AT commands (reset, identification, echo/linefeed/space switches, protocol selection and
 * description, battery voltage), mode 01 PIDs, mode 03 (stored codes), mode 04 (clear codes) and mode
 * 07 (pending codes).
 * ATH is acknowledged, but answers keep the headerless CAN form (ISO-TP frames numbered "n:") that
 * the SDK's Device parses. A box whose car has tyre sensors has a tyre receiver: it answers ATTPMS
 * (the readings of the paired sensors) and ATPAIRSn (learn the sensor of wheel n).
 * {@link #plugIn()} puts it in range of the phone's radio ({@link Radio}).
 */
public final class ObdBox {

    static final String BANNER = "ELM327 v1.5";
    private static final int CAR_PROTOCOL = 6;
    /** Mode 01 PIDs the car's ECU answers. 0x20 and 0x40 only announce the next ranges. */
    private static final int[] SUPPORTED_PIDS = { 0x01, 0x05, 0x0C, 0x0D, 0x10, 0x11, 0x1C, 0x1F, 0x20, 0x40, 0x42 };
    private static final String[] PROTOCOL_NAMES = {
        "AUTO", "SAE J1850 PWM", "SAE J1850 VPW", "ISO 9141-2", "ISO 14230-4 (KWP 5BAUD)",
        "ISO 14230-4 (KWP FAST)", "ISO 15765-4 (CAN 11/500)", "ISO 15765-4 (CAN 29/500)",
        "ISO 15765-4 (CAN 11/250)", "ISO 15765-4 (CAN 29/250)"
    };

    private final String name;
    private final String address;
    private final Car car;

    // Adapter settings; only the session thread touches them.
    private boolean echo;
    private boolean linefeeds;
    private boolean spaces;
    private int protocol;
    private boolean protocolFound;
    private String lastCommand = "";

    private volatile Session session;
    /** What ATI reports: the box's firmware version, replaced by a flashed image (ATFW hex chunks, then ATFWEND). */
    private volatile String firmware = BANNER;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    public ObdBox(String name, String address, Car car) {
        this.name = name;
        this.address = address;
        this.car = car;
        reset();
    }

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    public Car car() {
        return car;
    }

    public String firmware() {
        return firmware;
    }

    /** A box whose firmware reports version (a V3 box reports its own identification, not the ELM327 banner). */
    public ObdBox firmware(String version) {
        firmware = version;
        return this;
    }

    /** Plugs the box into the car's socket: it is powered and the phone's radio can find it. */
    public ObdBox plugIn() {
        Radio.add(this);
        return this;
    }

    /** Pulls the box out: it leaves the radio and its link to the phone drops. */
    public void unplug() {
        Radio.remove(this);
        Session s = session;
        if (s != null) {
            s.drop();
        }
    }

    /** Whether a phone holds an RFCOMM link to the box. */
    public boolean isLinked() {
        return session != null;
    }

    /** A phone opened an RFCOMM link: serve it until one side closes it. */
    void accept(PipedInputStream fromPhone, PipedOutputStream toPhone) {
        Session old = session;
        if (old != null) {
            old.drop();
        }
        reset();
        Session s = new Session(fromPhone, toPhone);
        session = s;
        s.start();
    }

    private void reset() {
        echo = true;
        linefeeds = false;
        spaces = true;
        protocol = 0;
        protocolFound = false;
        image.reset();
    }

    /** The adapter's whole output for one command line: echo, answer lines and the prompt. */
    String reply(String received) {
        String command = received.replace(" ", "").toUpperCase(Locale.ROOT);
        if (command.isEmpty()) {
            command = lastCommand;
        } else {
            lastCommand = command;
        }
        boolean echoed = echo;
        List<String> lines = command.isEmpty() ? new ArrayList<String>() : execute(command);
        String eol = linefeeds ? "\r\n" : "\r";
        StringBuilder out = new StringBuilder();
        if (echoed) {
            out.append(received).append(eol);
        }
        for (String line : lines) {
            out.append(line).append(eol);
        }
        return out.append(eol).append('>').toString();
    }

    private List<String> execute(String command) {
        List<String> lines = new ArrayList<>();
        if (command.startsWith("AT")) {
            String answer = at(command.substring(2), lines);
            if (answer != null) {
                lines.add(answer);
            }
        } else if (command.matches("([0-9A-F]{2})+")) {
            obd(command, lines);
        } else {
            lines.add("?");
        }
        return lines;
    }

    /** An AT command's answer; null when it has put its answer lines into lines itself. */
    private String at(String c, List<String> lines) {
        switch (c) {
        case "Z":
        case "WS":
            reset();
            lines.add("");
            return BANNER;
        case "I":
            return firmware;
        case "D":
            reset();
            return "OK";
        case "E0": case "E1":
            echo = c.endsWith("1");
            return "OK";
        case "L0": case "L1":
            linefeeds = c.endsWith("1");
            return "OK";
        case "S0": case "S1":
            spaces = c.endsWith("1");
            return "OK";
        case "H0": case "H1": case "M0": case "M1": case "AT0": case "AT1": case "AT2":
            return "OK";
        case "RV":
            return String.format(Locale.ROOT, "%.1fV", car.voltage());
        case "DP":
            if (protocol == 0) {
                return protocolFound ? "AUTO, " + PROTOCOL_NAMES[CAR_PROTOCOL] : "AUTO";
            }
            return PROTOCOL_NAMES[protocol];
        case "DPN":
            if (protocol == 0) {
                return "A" + (protocolFound ? CAR_PROTOCOL : 0);
            }
            return Integer.toHexString(protocol).toUpperCase(Locale.ROOT);
        case "TPMS":
            return tyreReadings(lines);
        default:
            break;
        }
        if (c.matches("SPA?[0-9A-C]")) {
            protocol = Integer.parseInt(c.substring(c.length() - 1), 16);
            protocolFound = false;
            return "OK";
        }
        if (c.matches("PAIRS[0-3]")) {
            return pair(c.charAt(5) - '0');
        }
        if (c.startsWith("@ST")) {
            Body body = car.body();
            return body == null ? "?" : body.command(c.substring(3), car.rpm());
        }
        if (c.matches("FW(END|([0-9A-F]{2})+)")) {
            return flash(c.substring(2));
        }
        return "?";
    }

    /** A chunk of a new firmware image, or END: the image (its text is its version) replaces the firmware. */
    private String flash(String chunk) {
        if (!chunk.equals("END")) {
            for (int i = 0; i < chunk.length(); i += 2) {
                image.write(Integer.parseInt(chunk.substring(i, i + 2), 16));
            }
            return "OK";
        }
        String version = new String(image.toByteArray(), StandardCharsets.UTF_8).trim();
        image.reset();
        if (version.isEmpty()) {
            return "ERROR";
        }
        firmware = version;
        return "OK";
    }

    private void obd(String command, List<String> lines) {
        if (protocol != 0 && protocol != CAR_PROTOCOL) {
            lines.add("UNABLE TO CONNECT");
            return;
        }
        if (protocol == 0 && !protocolFound) {
            lines.add("SEARCHING...");
            protocolFound = true;
        }
        int mode = Integer.parseInt(command.substring(0, 2), 16);
        switch (mode) {
        case 0x01:
            if (command.length() != 4) {
                lines.add("NO DATA");
                return;
            }
            int pid = Integer.parseInt(command.substring(2, 4), 16);
            int[] data = pid(pid);
            if (data == null) {
                lines.add("NO DATA");
            } else {
                int[] frame = new int[data.length + 2];
                frame[0] = 0x41;
                frame[1] = pid;
                System.arraycopy(data, 0, frame, 2, data.length);
                lines.add(hex(frame, 0, frame.length));
            }
            return;
        case 0x03:
            codes(0x43, car.faultCodes(), lines);
            return;
        case 0x07:
            codes(0x47, car.pendingCodes(), lines);
            return;
        case 0x04:
            car.clearFaults();
            lines.add("44");
            return;
        case 0x09:
            String vin = car.vin();
            if ("0902".equals(command) && vin != null) {
                int[] bytes = new int[3 + vin.length()];
                bytes[0] = 0x49;
                bytes[1] = 0x02;
                bytes[2] = 0x01;
                for (int i = 0; i < vin.length(); i++) {
                    bytes[3 + i] = vin.charAt(i);
                }
                frames(bytes, lines);
            } else {
                lines.add("NO DATA");
            }
            return;
        default:
            // The other mode 09 PIDs and the rest: the ECU keeps none.
            lines.add("NO DATA");
        }
    }

    /** The data bytes of a mode 01 PID, or null when the ECU does not support it. */
    private int[] pid(int pid) {
        if (pid == 0x00 || pid == 0x20 || pid == 0x40) {
            if (pid != 0 && !isSupported(pid)) {
                return null;
            }
            long bits = 0;
            for (int p : SUPPORTED_PIDS) {
                if (p > pid && p <= pid + 0x20) {
                    bits |= 1L << (32 - (p - pid));
                }
            }
            return new int[] { (int) (bits >>> 24) & 0xFF, (int) (bits >>> 16) & 0xFF, (int) (bits >>> 8) & 0xFF,
                (int) bits & 0xFF };
        }
        if (!isSupported(pid)) {
            return null;
        }
        switch (pid) {
        case 0x01: {
            int codes = Math.min(car.faultCodes().size(), 0x7F);
            // MIL, code count, then the readiness of the continuous and non-continuous monitors.
            return new int[] { (codes > 0 ? 0x80 : 0) | codes, 0x07, 0xE5, 0x00 };
        }
        case 0x05:
            return new int[] { clamp(car.coolant() + 40, 0, 255) };
        case 0x0C:
            return word(car.rpm() * 4);
        case 0x0D:
            return new int[] { clamp(car.speed(), 0, 255) };
        case 0x10:
            // Air mass flow of a 1.6 l engine: grows with engine speed and road load.
            return word(car.rpm() == 0 ? 0 : Math.round((car.rpm() * 0.004f + car.speed() * 0.05f) * 100));
        case 0x11:
            return new int[] { clamp(Math.round(car.throttle() * 255 / 100f), 0, 255) };
        case 0x1C:
            return new int[] { 0x06 }; // EOBD
        case 0x1F:
            return word(car.runSeconds());
        case 0x42:
            return word(Math.round(car.voltage() * 1000));
        default:
            return null;
        }
    }

    private static boolean isSupported(int pid) {
        for (int p : SUPPORTED_PIDS) {
            if (p == pid) {
                return true;
            }
        }
        return false;
    }

    /** Modes 03 and 07: the answer byte, the code count and two bytes per code; ISO-TP frames when they do not fit one. */
    private void codes(int answer, List<String> codes, List<String> lines) {
        int[] bytes = new int[2 + 2 * codes.size()];
        bytes[0] = answer;
        bytes[1] = codes.size();
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            int type = "PCBU".indexOf(code.charAt(0));
            bytes[2 + 2 * i] = (type << 6) | Integer.parseInt(code.substring(1, 3), 16);
            bytes[3 + 2 * i] = Integer.parseInt(code.substring(3, 5), 16);
        }
        frames(bytes, lines);
    }

    /** One answer line, or ISO-TP frames (byte count, then "n:" lines) when it does not fit one. */
    private void frames(int[] bytes, List<String> lines) {
        if (bytes.length <= 7) {
            lines.add(hex(bytes, 0, bytes.length));
            return;
        }
        lines.add(String.format("%03X", bytes.length));
        String sep = spaces ? " " : "";
        lines.add("0:" + sep + hex(bytes, 0, 6));
        int frame = 1;
        for (int offset = 6; offset < bytes.length; offset += 7, frame++) {
            int[] data = new int[7];
            System.arraycopy(bytes, offset, data, 0, Math.min(7, bytes.length - offset));
            lines.add(Integer.toHexString(frame % 16).toUpperCase(Locale.ROOT) + ":" + sep + hex(data, 0, 7));
        }
    }

    /** ATTPMS: one line per wheel, "n:kPa,°C,low battery" or "n:NO DATA" for a wheel without a paired sensor. */
    private String tyreReadings(List<String> lines) {
        if (!car.hasTyreSensors()) {
            return "?";
        }
        for (int wheel = 0; wheel < 4; wheel++) {
            Car.Tyre t = car.tyre(wheel);
            if (t == null || !t.paired) {
                lines.add(wheel + ":NO DATA");
            } else {
                lines.add(wheel + ":" + Math.round(t.bar * 100) + "," + t.celsius + "," + (t.lowBattery ? 1 : 0));
            }
        }
        return null;
    }

    /** ATPAIRSn: learns the sensor on wheel n, if one is fitted and sending. */
    private String pair(int wheel) {
        if (!car.hasTyreSensors()) {
            return "?";
        }
        Car.Tyre t = car.tyre(wheel);
        if (t == null) {
            return "NO DATA";
        }
        t.paired = true;
        return "OK";
    }

    private String hex(int[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from && spaces) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    private static int[] word(int value) {
        value = clamp(value, 0, 0xFFFF);
        return new int[] { value >> 8, value & 0xFF };
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** One RFCOMM link: reads command lines from the phone and writes the replies back. */
    private final class Session extends Thread {
        private final PipedInputStream fromPhone;
        private final PipedOutputStream toPhone;
        private volatile boolean dropped;

        Session(PipedInputStream fromPhone, PipedOutputStream toPhone) {
            super("obd-box " + address);
            setDaemon(true);
            this.fromPhone = fromPhone;
            this.toPhone = toPhone;
        }

        @Override
        public void run() {
            StringBuilder line = new StringBuilder();
            try {
                while (!dropped) {
                    int b = read();
                    if (b < 0) {
                        break;
                    }
                    if (b == '\r') {
                        write(reply(line.toString()));
                        line.setLength(0);
                    } else if (b != '\n') {
                        line.append((char) b);
                    }
                }
            } catch (IOException e) {
                // The link is gone.
            } finally {
                if (session == this) {
                    session = null;
                }
            }
        }

        /**
         * A pipe end throws while the thread that used it last has ended (the phone reads and
         * writes from several threads one after another): keep waiting until the link closes.
         */
        private int read() throws IOException {
            while (true) {
                try {
                    return fromPhone.read();
                } catch (IOException e) {
                    if (dropped || "Pipe closed".equals(e.getMessage())) {
                        throw e;
                    }
                    pause();
                }
            }
        }

        private void write(String reply) throws IOException {
            byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
            for (int tries = 0; ; tries++) {
                try {
                    toPhone.write(bytes);
                    toPhone.flush();
                    return;
                } catch (IOException e) {
                    if (dropped || tries > 500 || !"Read end dead".equals(e.getMessage())) {
                        throw e;
                    }
                    pause();
                }
            }
        }

        private void pause() throws IOException {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }

        void drop() {
            dropped = true;
            try {
                fromPhone.close();
            } catch (IOException ignored) {
            }
            interrupt();
        }
    }
}
