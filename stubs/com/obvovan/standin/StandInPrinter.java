/*
 * STAND-IN for a label printer (a device, which cannot be had here). Not the real printer's
 * firmware: a plain model that listens on 127.0.0.1 only, records what it receives, answers
 * status requests and SNMP GETs, and keeps a status that a caller can set. The same printer can
 * sit behind Robolectric's Bluetooth, USB and GATT shadows through handle(byte[]).
 *
 * Protocol shared with the native stand-in (ShadowJNIWrapper):
 *  - TCP 9100: print data only (the library never reads from it).
 *  - UDP 161: SNMPv1 GET, community ignored; answers the OIDs in mib() and STATUS_OID (32 status
 *    bytes); an unknown OID gets error-status noSuchName (2).
 *  - Byte channels: STATUS_REQUEST (ESC i S) is answered with the 32 status bytes; ESC i I key
 *    with the information of that key as a 16-bit length (low byte first) and UTF-8 text, which
 *    SNMP gives as INFO_OID + key. A key the printer does not hold has no answer (length 0).
 *    ESC i W key(16 bits) length(16 bits) value stores a setting; ESC i R key(16 bits) reads it
 *    back like information (SNMP: SETTING_OID + key). ESC i F key(16 bits) name-length name
 *    length(32 bits) data stores a template; ESC i X key(16 bits) removes one; ESC i M
 *    length(32 bits) data updates the firmware, whose version is on its "VER=" line.
 *  Template and data lists answer a line with their count, then one line an item.
 *  - Bluetooth preferences: ESC i a 0x00 U CR item reads one (item 0x0A SSP, 0x08 power mode:
 *    one byte; 0x01 version: 32 bytes of text); ESC i a 0x01 then U CR item value ... U CR 0x03
 *    writes them.
 *  - Print data: ESC @ starts a job; 'g' n(lo) n(hi) then n bytes is one raster line (1 bit a
 *    pixel, most significant bit first, 1 = black); FF (0x0C) ends a page, SUB (0x1A) the last.
 * Status layout (32 bytes): [0] 0x80, [1] 32, [2] model id, [3] error bits (ERR_*), [4] battery
 *  level, [5] battery maximum, [6] battery mounted (0 no, 1 yes, 0xFF unknown), [7] AC connected
 *  (same values), [8] media width mm, [9] media length mm (0 = continuous), [10] label id,
 *  [11] label type, [12] label colour id, [13] ink colour id, [14] media kind (MEDIA_*); rest 0.
 */
package com.obvovan.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInPrinter implements Closeable {
    public static final String STATUS_OID = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.20.0";
    public static final String MODEL_OID = "1.3.6.1.2.1.25.3.2.1.3.1";
    public static final String MAC_OID = "1.3.6.1.2.1.2.2.1.6.1";
    public static final String SERIAL_OID = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0";
    public static final String NODE_OID = "1.3.6.1.4.1.1240.2.3.4.1.1.0";
    public static final String LOCATION_OID = "1.3.6.1.2.1.1.6.0";
    public static final byte[] STATUS_REQUEST = {0x1B, 0x69, 0x53};
    public static final String INFO_OID = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.30.";
    public static final String SETTING_OID = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.31.";
    /** Information keys: firmware versions, media version, serial, system report, internal model
     * flag, battery ("charge,health,status"), templates and stored data (one line each). */
    public static final int INFO_MAIN_FIRMWARE = 1, INFO_BLUETOOTH_FIRMWARE = 2, INFO_MEDIA_VERSION = 3,
            INFO_SERIAL = 4, INFO_SYSTEM_REPORT = 5, INFO_INTERNAL_MODEL_FLAG = 6, INFO_BATTERY = 7,
            INFO_TEMPLATES = 8, INFO_DATA_HEADERS = 9, INFO_BOOT_MODE = 10;

    public static final int ERR_NO_MEDIA = 0x01, ERR_COVER_OPEN = 0x02, ERR_BUSY = 0x04,
            ERR_JAM = 0x08, ERR_BATTERY_WEAK = 0x10, ERR_OVERHEAT = 0x20;
    public static final int MEDIA_NONE = 0, MEDIA_CONTINUOUS = 1, MEDIA_DIE_CUT = 2, MEDIA_LAMINATED_TAPE = 3;

    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final byte[] status = new byte[32];
    private final Map<String, byte[]> mib = new LinkedHashMap<>();
    private final Map<Integer, String> info = new LinkedHashMap<>();
    private final Map<Integer, String> settings = new LinkedHashMap<>();
    /** Bluetooth preferences by item: SSP enabled (0x30), standard power mode (0x01). */
    private final Map<Integer, Integer> bluetoothPreferences = new LinkedHashMap<>(Map.of(0x0A, 0x30, 0x08, 0x01));
    /** Stored templates by key: file name, data and the time they were stored. */
    private final Map<Integer, Object[]> templates = new java.util.TreeMap<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final java.util.List<Socket> open = new CopyOnWriteArrayList<>();
    private ServerSocket tcp;
    private DatagramSocket udp;
    private int port = 9100;
    private int connections;
    private Thread acceptThread, snmpThread;

    /**
     * @param modelName the model as the printer names itself, e.g. "QL-820NWB"
     * @param modelId   the model's number in the status bytes
     */
    public StandInPrinter(String modelName, int modelId) {
        status[0] = (byte) 0x80;
        status[1] = 32;
        setModel(modelName, modelId);
        setBattery(-1, 0, 0xFF, 1);
        setMedia(MEDIA_CONTINUOUS, 62, 0, 0x10, 0x01, 0x08);
        setMib(MAC_OID, new byte[]{0x00, (byte) 0x80, 0x77, 0x12, 0x34, 0x56});
        setMib(SERIAL_OID, "E0000001");
        setMib(NODE_OID, "BRN008077123456");
        setMib(LOCATION_OID, "Shelf 1");
        setInfo(INFO_MAIN_FIRMWARE, "1.04");
        setInfo(INFO_BLUETOOTH_FIRMWARE, "2.10");
        setInfo(INFO_MEDIA_VERSION, "1.01");
        setInfo(INFO_INTERNAL_MODEL_FLAG, "3");
        setInfo(INFO_BATTERY, "80,90,0");
        setInfo(INFO_BOOT_MODE, "0");
    }

    public synchronized int bluetoothPreference(int item) {
        return bluetoothPreferences.get(item);
    }

    public synchronized String setting(int key) {
        return settings.get(key);
    }

    /** A null value makes the printer give no answer for the key. */
    public synchronized void setInfo(int key, String value) {
        if (value == null) {
            info.remove(key);
        } else {
            info.put(key, value);
        }
    }

    public synchronized void addTemplate(int key, String fileName, byte[] data, long modifiedMillis) {
        templates.put(key, new Object[]{fileName, data.clone(), modifiedMillis});
    }

    public synchronized void removeTemplate(int key) {
        templates.remove(key);
    }

    /** The answer to an information request, or null when the printer has none. */
    public synchronized String info(int key) {
        if (key == INFO_SERIAL) {
            return new String(mib.get(SERIAL_OID));
        }
        if (key == INFO_SYSTEM_REPORT) {
            return "Model: " + new String(mib.get(MODEL_OID)) + "\nSerial: " + new String(mib.get(SERIAL_OID))
                    + "\nFirmware: " + info.get(INFO_MAIN_FIRMWARE) + "\nTemplates: " + templates.size();
        }
        if (key == INFO_TEMPLATES || key == INFO_DATA_HEADERS) {
            boolean firmware = key == INFO_DATA_HEADERS && info.containsKey(INFO_MAIN_FIRMWARE);
            StringBuilder lines = new StringBuilder().append(templates.size() + (firmware ? 1 : 0)).append('\n');
            if (firmware) {
                lines.append("4,").append(info.get(INFO_MAIN_FIRMWARE)).append(",main,0,0,\n");
            }
            for (Map.Entry<Integer, Object[]> t : templates.entrySet()) {
                byte[] data = (byte[]) t.getValue()[1];
                int checksum = 0;
                for (byte b : data) {
                    checksum = (checksum + (b & 0xFF)) & 0xFFFF;
                }
                lines.append(key == INFO_TEMPLATES
                        ? t.getKey() + "," + data.length + "," + checksum + "," + t.getValue()[2] + "," + t.getValue()[0]
                        : "0,1.00," + t.getValue()[0] + "," + t.getValue()[2] + "," + data.length + ",").append('\n');
            }
            return lines.toString();
        }
        return info.get(key);
    }

    /** A TCP port other than 9100, for a test of a printer that does not listen there. */
    public StandInPrinter tcpPort(int port) {
        this.port = port;
        return this;
    }

    /** Starts listening on 127.0.0.1: TCP for print data and UDP 161 for SNMP. */
    public StandInPrinter start() throws IOException {
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(loopback, port));
        udp = new DatagramSocket(new InetSocketAddress(loopback, 161));
        acceptThread = daemon(this::acceptLoop);
        snmpThread = daemon(this::snmpLoop);
        return this;
    }

    public synchronized void setModel(String modelName, int modelId) {
        status[2] = (byte) modelId;
        setMib(MODEL_OID, "Brother " + modelName);
    }

    public synchronized void setErrorBits(int bits) {
        status[3] = (byte) bits;
    }

    public synchronized void setBattery(int level, int max, int mounted, int ac) {
        status[4] = (byte) level;
        status[5] = (byte) max;
        status[6] = (byte) mounted;
        status[7] = (byte) ac;
    }

    public synchronized void setMedia(int kind, int widthMm, int lengthMm, int labelId, int labelColor, int inkColor) {
        status[8] = (byte) widthMm;
        status[9] = (byte) lengthMm;
        status[10] = (byte) labelId;
        status[11] = (byte) (kind == MEDIA_DIE_CUT ? 1 : 0);
        status[12] = (byte) labelColor;
        status[13] = (byte) inkColor;
        status[14] = (byte) kind;
    }

    public synchronized byte[] status() {
        return status.clone();
    }

    public synchronized void setMib(String oid, String value) {
        mib.put(oid, value.getBytes());
    }

    public synchronized void setMib(String oid, byte[] value) {
        mib.put(oid, value.clone());
    }

    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public synchronized void clearReceived() {
        received.reset();
    }

    /**
     * Takes bytes that came over a byte channel and returns the printer's answer (empty when none).
     */
    public synchronized byte[] handle(byte[] data) {
        if (Arrays.equals(data, STATUS_REQUEST)) {
            return status();
        }
        if (data.length == 7 && data[0] == 0x1B && data[1] == 'i' && data[2] == 'a' && data[3] == 0) {
            return data[6] == 0x01 ? Arrays.copyOf("BT 1.00".getBytes(), 32)
                    : new byte[]{(byte) (int) bluetoothPreferences.getOrDefault((int) data[6], 0xFF)};
        }
        if (data.length >= 4 && data[0] == 0x1B && data[1] == 'i' && data[2] == 'a' && data[3] == 1) {
            for (int i = 4; i + 3 < data.length && data[i + 2] != 0x03; i += 4) {
                bluetoothPreferences.put((int) data[i + 2], data[i + 3] & 0xFF);
            }
        }
        boolean read = data.length == 5 && data[0] == 0x1B && data[1] == 'i' && data[2] == 'R';
        if (read || data.length == 4 && data[0] == 0x1B && data[1] == 'i' && data[2] == 'I') {
            String answer = read ? settings.get((data[3] & 0xFF) | (data[4] & 0xFF) << 8) : info(data[3]);
            byte[] text = answer == null ? new byte[0] : answer.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] reply = Arrays.copyOf(new byte[]{(byte) text.length, (byte) (text.length >> 8)}, 2 + text.length);
            System.arraycopy(text, 0, reply, 2, text.length);
            return reply;
        }
        received.write(data, 0, data.length);
        for (int i = 0; i + 5 <= data.length && data[i] == 0x1B && data[i + 1] == 'i'; ) {
            int key = (data[i + 3] & 0xFF) | (data[i + 4] & 0xFF) << 8;
            if (data[i + 2] == 'W') {
                int length = (data[i + 5] & 0xFF) | (data[i + 6] & 0xFF) << 8;
                settings.put(key, new String(data, i + 7, length, java.nio.charset.StandardCharsets.UTF_8));
                i += 7 + length;
            } else if (data[i + 2] == 'X') {
                templates.remove(key);
                i += 5;
            } else if (data[i + 2] == 'F') {
                int nameLength = data[i + 5] & 0xFF;
                String name = new String(data, i + 6, nameLength, java.nio.charset.StandardCharsets.UTF_8);
                int at = i + 6 + nameLength, length = int32(data, at);
                addTemplate(key, name, Arrays.copyOfRange(data, at + 4, at + 4 + length), System.currentTimeMillis());
                i = at + 4 + length;
            } else if (data[i + 2] == 'M') {
                int length = int32(data, i + 3);
                for (String line : new String(data, i + 7, length, java.nio.charset.StandardCharsets.ISO_8859_1).split("[\r\n]+")) {
                    if (line.startsWith("VER=")) {
                        info.put(INFO_MAIN_FIRMWARE, line.substring(4).trim());
                    }
                }
                i += 7 + length;
            } else {
                break;
            }
        }
        return new byte[0];
    }

    private static int int32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /** Resets every open TCP connection at once, as a printer that is switched off does. */
    public void dropConnections() throws IOException {
        for (Socket s : open) {
            s.setSoLinger(true, 0);
            s.close();
        }
        // A reset goes out only once the thread reading that socket has left it.
        for (long end = System.currentTimeMillis() + 5000; !open.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
    }

    /** How many TCP connections the printer accepted. */
    public synchronized int connections() {
        return connections;
    }

    /** The raster lines received so far. */
    public int rasterLines() {
        return count()[0];
    }

    /** The pages received so far (each ended by FF or SUB). */
    public int pages() {
        return count()[1];
    }

    private int[] count() {
        byte[] b = received();
        int lines = 0, pages = 0;
        for (int i = 0; i < b.length; ) {
            if (b[i] == 0x1B && i + 1 < b.length && b[i + 1] == 0x40) {
                i += 2;
            } else if (b[i] == 'g' && i + 2 < b.length) {
                lines++;
                i += 3 + ((b[i + 1] & 0xFF) | (b[i + 2] & 0xFF) << 8);
            } else {
                if (b[i] == 0x0C || b[i] == 0x1A) {
                    pages++;
                }
                i++;
            }
        }
        return new int[]{lines, pages};
    }

    @Override
    public void close() throws IOException {
        if (tcp != null) {
            tcp.close();
            // As with UDP below, the listener stops taking connections only once the accepting
            // thread has left it; till then a connect could still succeed.
            join(acceptThread);
        }
        // Its connections end with it, so that a new printer can take the port at once.
        for (Socket s : open) {
            s.close();
        }
        if (udp != null) {
            udp.close();
            // The port is free only once the receiving thread has left the socket.
            join(snmpThread);
        }
    }

    private static void join(Thread thread) {
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                synchronized (this) {
                    connections++;
                }
                open.add(s);
                daemon(() -> readAll(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readAll(Socket s) {
        try (Socket socket = s; InputStream in = socket.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                handle(Arrays.copyOf(buf, n));
            }
        } catch (IOException ignored) {
            // the library closed the connection
        } finally {
            open.remove(s);
        }
    }

    private void snmpLoop() {
        byte[] buf = new byte[1500];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] answer = answer(Arrays.copyOf(buf, p.getLength()));
                if (answer != null) {
                    udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (udp.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Answers an SNMPv1 GetRequest with one variable; null for anything else. */
    private byte[] answer(byte[] req) {
        int[] msg = Ber.at(req, 0);
        int[] version = Ber.at(req, msg[1]);
        int[] community = Ber.next(req, version);
        int[] pdu = Ber.next(req, community);
        if ((pdu[0]) != 0xA0) {
            return null;
        }
        int[] id = Ber.at(req, pdu[1]);
        int[] err = Ber.next(req, id);
        int[] idx = Ber.next(req, err);
        int[] list = Ber.next(req, idx);
        // Only the first variable binding is read, so a request naming several gets an answer for
        // the first alone, whereas an SNMP agent answers every binding it was asked for.
        int[] bind = Ber.at(req, list[1]);
        int[] name = Ber.at(req, bind[1]);
        byte[] oid = Arrays.copyOfRange(req, name[1], name[1] + name[2]);
        String oidText = Ber.oid(oid);
        byte[] value;
        synchronized (this) {
            value = STATUS_OID.equals(oidText) ? status() : mib.get(oidText);
            if (oidText.startsWith(INFO_OID) || oidText.startsWith(SETTING_OID)) {
                int key = Integer.parseInt(oidText.substring(INFO_OID.length()));
                String answer = oidText.startsWith(INFO_OID) ? info(key) : settings.get(key);
                value = answer == null ? null : answer.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        byte[] varBind = Ber.tlv(0x30, Ber.cat(Ber.tlv(0x06, oid),
                value == null ? Ber.tlv(0x05, new byte[0]) : Ber.tlv(0x04, value)));
        byte[] body = Ber.cat(Arrays.copyOfRange(req, id[1] - 2, id[1] + id[2]),
                Ber.tlv(0x02, new byte[]{(byte) (value == null ? 2 : 0)}),
                Ber.tlv(0x02, new byte[]{(byte) (value == null ? 1 : 0)}),
                Ber.tlv(0x30, varBind));
        // The reply always carries version 0 (SNMPv1), whatever version the request had, whereas
        // an SNMP response repeats the request's version.
        return Ber.tlv(0x30, Ber.cat(Ber.tlv(0x02, new byte[]{0}),
                Arrays.copyOfRange(req, community[1] - 2, community[1] + community[2]),
                Ber.tlv(0xA2, body)));
    }

    /** The few BER pieces the SNMP answer needs. */
    static final class Ber {
        /** {tag, value start, value length} of the element at pos (short and 0x81/0x82 lengths). */
        static int[] at(byte[] b, int pos) {
            int len = b[pos + 1] & 0xFF, start = pos + 2;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                while (n-- > 0) {
                    len = len << 8 | (b[start++] & 0xFF);
                }
            }
            return new int[]{b[pos] & 0xFF, start, len};
        }

        static int[] next(byte[] b, int[] element) {
            return at(b, element[1] + element[2]);
        }

        static String oid(byte[] v) {
            StringBuilder s = new StringBuilder().append((v[0] & 0xFF) / 40).append('.').append((v[0] & 0xFF) % 40);
            long n = 0;
            for (int i = 1; i < v.length; i++) {
                n = n << 7 | (v[i] & 0x7F);
                if ((v[i] & 0x80) == 0) {
                    s.append('.').append(n);
                    n = 0;
                }
            }
            return s.toString();
        }

        static byte[] tlv(int tag, byte[] v) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(tag);
            if (v.length >= 0x100) {
                out.write(0x82);
                out.write(v.length >> 8);
            } else if (v.length >= 0x80) {
                out.write(0x81);
            }
            out.write(v.length);
            out.write(v, 0, v.length);
            return out.toByteArray();
        }

        static byte[] cat(byte[]... parts) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] p : parts) {
                out.write(p, 0, p.length);
            }
            return out.toByteArray();
        }
    }
}
