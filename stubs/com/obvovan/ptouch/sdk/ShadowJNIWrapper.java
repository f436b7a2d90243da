/*
 * STAND-IN for the native library "createdata" behind JNIWrapper (the maker's closed code, which
 * cannot be had here). A Robolectric shadow, named in robolectric.properties, so that every run
 * under Robolectric has it. Each native does the plain version of its work from its inputs and
 * from what the printer answers through the ConnectionObserver; it is not the real raster engine.
 *
 * It speaks the plain protocol written at the top of com.obvovan.standin.StandInPrinter:
 * the status is 32 bytes (read by SNMP GET of STATUS_OID on the network port, by STATUS_REQUEST
 * on the byte ports); an image is sent as ESC @, one 'g' line per pixel row (1 bit a pixel,
 * black below the halftone threshold) and FF / SUB at the end of each page. Printer information
 * is read by SNMP GET of INFO_OID + key on the network port, by ESC i I key on the byte ports
 * (answered by a 16-bit length, low byte first, and the text). A template print is ESC @, ESC i T
 * key(16 bits) copies, then each replaced text ('R' length text, 'I' index length text, or 'N'
 * name-length name length text; lengths 16 bits) and SUB. A template file is stored by ESC i F
 * key(16 bits) name-length name length(32 bits) data, its key taken from the file's "KEY=" line;
 * ESC i X key(16 bits) removes one; ESC i M length(32 bits) data is a firmware update.
 */
package com.obvovan.ptouch.sdk;

import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(JNIWrapper.class)
public class ShadowJNIWrapper {
    static final String STATUS_OID = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.20.0";
    static final byte[] STATUS_REQUEST = {0x1B, 0x69, 0x53};
    static final String INFO_OID = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.30.";
    static final int INFO_MAIN_FIRMWARE = 1, INFO_BLUETOOTH_FIRMWARE = 2, INFO_MEDIA_VERSION = 3, INFO_SERIAL = 4,
            INFO_SYSTEM_REPORT = 5, INFO_INTERNAL_MODEL_FLAG = 6, INFO_BATTERY = 7, INFO_TEMPLATES = 8, INFO_DATA_HEADERS = 9,
            INFO_BOOT_MODE = 10;
    static final String SETTING_OID = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.31.";
    private static final int PORT_NET = 4;

    private static JNIRasterParam param = new JNIRasterParam();
    /** The status of the last print, transfer or list read, for getLastStatusJNI. */
    private static JNIStatus lastStatus;
    private static volatile boolean canceled;
    private static String logDevice = "";
    private static Function<Integer, Integer> logCodeParser;
    private static final List<Consumer<String>> logCallbacks = new ArrayList<>();

    /* ---------- parameters, spec and papers ---------- */

    @Implementation
    protected static void initJNI(JNIRasterParam jniRasterParam) {
        param = jniRasterParam;
        canceled = false;
    }

    @Implementation
    protected static void cancelJNI() {
        canceled = true;
    }

    @Implementation
    protected static PrinterSpec getPrinterSpec() {
        PrinterInfo.Model model = PrinterInfo.Model.valueFromID(param.modelId);
        int dpi = dpi(model);
        return new PrinterSpec(model.getId(), model.mSeries.ordinal(), 0x2000 + model.getId(),
                dots(maxWidthMm(model), dpi), dpi, dpi, model.customPaperPrinter(),
                model.labelPrinter() ? dots(maxWidthMm(model), dpi) : 0, model.name().replace('_', '-'));
    }

    @Implementation
    protected static Paper[] getPaperList() {
        PrinterInfo.Model model = PrinterInfo.Model.valueFromID(param.modelId);
        int dpi = dpi(model);
        List<Paper> papers = new ArrayList<>();
        if (model.labelPrinter()) {
            for (int i = 0; model.getLabelID(i) != 255; i++) {
                String name = labelName(model, i);
                float width = sizeAfter("W", name, 12);
                float length = name.endsWith("DIA") ? width : sizeAfter("H", name.replace("HS_", ""), 0);
                if (width <= maxWidthMm(model)) {
                    papers.add(paper(model.getLabelID(i), name, width, length, dpi, length > 0 ? 1 : 0));
                }
            }
        } else if (model.customPaperPrinter()) {
            papers.add(paper(PrinterInfo.PaperSize.CUSTOM.getPaperId(), "CUSTOM", maxWidthMm(model), 100, dpi, 0));
        } else {
            float[][] sizes = {{0, 0}, {210, 297}, {148, 210}, {210, 148}, {215.9f, 279.4f}, {215.9f, 355.6f}, {105, 148}, {74, 105}};
            for (PrinterInfo.PaperSize size : PrinterInfo.PaperSize.values()) {
                float[] s = size.getPaperId() < sizes.length ? sizes[size.getPaperId()] : new float[]{maxWidthMm(model), 297};
                if (s[0] <= maxWidthMm(model)) {
                    papers.add(paper(size.getPaperId(), size.name(), s[0], s[1], dpi, 0));
                }
            }
        }
        return papers.toArray(new Paper[0]);
    }

    @Implementation
    protected static String getPrintSpecStaticSpecV4JNI(int modelId) {
        int dpi = dpi(PrinterInfo.Model.valueFromID(modelId));
        return "{\"ModelSpecLegacyXdpi\":" + dpi + ",\"ModelSpecLegacyYdpi\":" + dpi + "}";
    }

    private static Paper paper(int id, String name, float widthMm, float lengthMm, int dpi, int labelType) {
        int w = dots(widthMm, dpi), h = dots(lengthMm > 0 ? lengthMm : 1000, dpi);
        int margin = dots(1.5f, dpi);
        return new Paper(id, widthMm, lengthMm, w, h, margin, margin, w - 2 * margin, h - 2 * margin,
                w, dots(lengthMm, dpi), 0, 0, (byte) labelType, name, name);
    }

    private static String labelName(PrinterInfo.Model model, int index) {
        switch (model.mSeries) {
            case PT3_LABEL_PRINTER: return LabelInfo.PT3.values()[index].name();
            case QL700_LABEL_PRINTER: return LabelInfo.QL700.values()[index].name();
            case QL1100_LABEL_PRINTER: return LabelInfo.QL1100.values()[index].name();
            case QL1115_LABEL_PRINTER: return LabelInfo.QL1115.values()[index].name();
            default: return LabelInfo.PT.values()[index].name();
        }
    }

    /** The number after the key in a label name, "_" read as a decimal point (W3_5 is 3.5). */
    private static float sizeAfter(String key, String name, float otherwise) {
        Matcher m = Pattern.compile(key + "(\\d+(?:_\\d)?)").matcher(name);
        return m.find() ? Float.parseFloat(m.group(1).replace('_', '.')) : otherwise;
    }

    private static int dots(float mm, int dpi) {
        return Math.round(mm * dpi / 25.4f);
    }

    private static int dpi(PrinterInfo.Model model) {
        String name = model.name();
        if (name.startsWith("PT")) {
            return 180;
        }
        if (name.startsWith("RJ") || name.startsWith("PJ") || (name.startsWith("TD") && !name.endsWith("_300"))) {
            return 203;
        }
        return 300;
    }

    private static float maxWidthMm(PrinterInfo.Model model) {
        String name = model.name();
        switch (name.substring(0, 2)) {
            case "PT": return name.matches("PT_(E850TKW|P900W|P950NW|D800W|P910BT)") ? 36 : 24;
            case "QL": return name.startsWith("QL_11") ? 103 : 62;
            case "PJ": return 216;
            case "MW": return name.startsWith("MW_2") ? 105 : 74;
            default: return name.startsWith("TD_2") ? 56 : 104;
        }
    }

    /* ---------- custom paper ---------- */

    /**
     * Checks each value against the limits of the model's paper definition (lines "name=min,max"
     * in mm) and builds the command ESC i U, the paper kind, then the nine values in dots (16 bits,
     * low byte first); or the parameter/detail pairs of the values out of range.
     */
    @Implementation
    protected static CustomPaperInfoCommandData createCustomPaperInfoCommand(int modelId, String ptd, int kind, int unit,
            float tapeWidth, float tapeLength, float rightMargin, float leftMargin, float topMargin, float bottomMargin,
            float labelPitch, float markPosition, float markHeight) {
        java.util.Properties limits = new java.util.Properties();
        try {
            limits.load(new java.io.StringReader(ptd));
        } catch (IOException e) {
            return new CustomPaperInfoCommandData(CustomPaperInfo.ErrorParameter.NotSupportPrinter, CustomPaperInfo.ErrorDetail.FailToCreatePTDFile);
        }
        float scale = unit == Unit.Inch.id ? 25.4f : 1f;
        float[] values = {tapeWidth, tapeLength, rightMargin, leftMargin, topMargin, bottomMargin, labelPitch, markPosition, markHeight};
        String[] names = {"tapeWidth", "tapeLength", "margin", "margin", "margin", "margin", "labelPitch", "markPosition", "markHeight"};
        boolean[] used = {true, kind != PaperKind.ROLL.id, true, true, true, kind != PaperKind.ROLL.id,
                kind == PaperKind.DIE_CUT.id, kind == PaperKind.MARKED_ROLL.id, kind == PaperKind.MARKED_ROLL.id};
        List<Integer> errors = new ArrayList<>();
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        command.write(0x1B);
        command.write('i');
        command.write('U');
        command.write(kind);
        int dpi = Integer.parseInt(limits.getProperty("dpi", "203"));
        for (int i = 0; i < values.length; i++) {
            float mm = values[i] * scale;
            if (used[i]) {
                String[] range = limits.getProperty(names[i], "0,0").split(",");
                if (mm < Float.parseFloat(range[0])) {
                    errors.add(i + 1);
                    errors.add(CustomPaperInfo.ErrorDetail.BelowTheLowerLimit.id);
                } else if (mm > Float.parseFloat(range[1])) {
                    errors.add(i + 1);
                    errors.add(CustomPaperInfo.ErrorDetail.OverTheUpperLimit.id);
                }
            }
            int dots = used[i] ? dots(mm, dpi) : 0;
            command.write(dots & 0xFF);
            command.write(dots >> 8 & 0xFF);
        }
        if (!errors.isEmpty()) {
            int[] pairs = new int[errors.size()];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = errors.get(i);
            }
            return new CustomPaperInfoCommandData(pairs);
        }
        return new CustomPaperInfoCommandData(command.toByteArray());
    }

    /* ---------- images ---------- */

    @Implementation
    protected static boolean writeByteInFile(int[] pixels, int size, String fileName, boolean append) {
        try (DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(fileName, append)))) {
            for (int i = 0; i < size; i++) {
                out.writeInt(pixels[i]);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static JNIStatus printBitmapJNI(BitmapData bitmapData, ConnectionObserver observer) {
        return printPages(bitmapData, observer, true, true);
    }

    /** Prints page pageIndex (from 0) of a job of totalPages pages, copies included. */
    @Implementation
    protected static JNIStatus printBitmapsJNI(BitmapData bitmapData, ConnectionObserver observer, int pageIndex, int totalPages) {
        int copies = Math.max(1, param.numberOfCopies);
        return printPages(bitmapData, observer, pageIndex == 0, (pageIndex + 1) * copies >= totalPages);
    }

    /**
     * Sends the image once per copy. The job starts with ESC @ on its first page and ends with SUB
     * on its last; pages between end with FF.
     */
    private static JNIStatus printPages(BitmapData data, ConnectionObserver observer, boolean firstOfJob, boolean lastOfJob) {
        int copies = Math.max(1, param.numberOfCopies);
        if (!param.skipStatusCheck) {
            JNIStatus before = readStatus(observer);
            if (before.mErrorCode != PrinterInfo.ErrorCode.ERROR_NONE.getId()) {
                return lastStatus = before;
            }
            if ((before.mStatusBytes[2] & 0xFF) != param.modelId) {
                return lastStatus = status(before.mStatusBytes, PrinterInfo.ErrorCode.ERROR_NOT_SAME_MODEL.getId());
            }
        }
        byte[] raster;
        try {
            observer.sendMessage(PrinterInfo.Msg.MESSAGE_START_CREATE_DATA.getId());
            raster = raster(data);
            observer.sendMessage(PrinterInfo.Msg.MESSAGE_END_CREATE_DATA.getId());
        } catch (IOException e) {
            return lastStatus = status(new byte[32], PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId());
        }
        observer.sendMessage(PrinterInfo.Msg.MESSAGE_START_SEND_DATA.getId());
        for (int copy = 0; copy < copies; copy++) {
            if (canceled) {
                return lastStatus = status(new byte[32], PrinterInfo.ErrorCode.ERROR_CANCEL.getId());
            }
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            if (firstOfJob && copy == 0) {
                page.write(0x1B);
                page.write(0x40);
                page.write(param.customPaperCommand, 0, param.customPaperCommand.length);
            }
            page.write(raster, 0, raster.length);
            page.write(copy == copies - 1 && lastOfJob ? 0x1A : 0x0C);
            byte[] bytes = page.toByteArray();
            if (!observer.sendDataToPrinter(bytes.length, bytes)) {
                return lastStatus = status(new byte[32], PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId());
            }
        }
        observer.sendMessage(PrinterInfo.Msg.MESSAGE_END_SEND_DATA.getId());
        if (param.checkPrintEnd != PrinterInfo.CheckPrintEnd.CPE_NO_CHECK.getId() && !param.skipStatusCheck) {
            return lastStatus = readStatus(observer);
        }
        return lastStatus = status(new byte[32], PrinterInfo.ErrorCode.ERROR_NONE.getId());
    }

    /** One 'g' line per pixel row: black where the luminance is below the halftone threshold. */
    private static byte[] raster(BitmapData data) throws IOException {
        int width = data.bitmapWidth, height = data.bitmapHeight, bytesPerRow = (width + 7) / 8;
        int threshold = param.halfThreshold > 0 ? param.halfThreshold : 128;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(data.bitmapFile)))) {
            for (int y = 0; y < height; y++) {
                byte[] row = new byte[bytesPerRow];
                for (int x = 0; x < width; x++) {
                    int argb = in.readInt();
                    int alpha = argb >>> 24;
                    int lum = (299 * (argb >> 16 & 0xFF) + 587 * (argb >> 8 & 0xFF) + 114 * (argb & 0xFF)) / 1000;
                    lum = (lum * alpha + 255 * (255 - alpha)) / 255;
                    if (lum < threshold) {
                        row[x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
                out.write('g');
                out.write(bytesPerRow & 0xFF);
                out.write(bytesPerRow >> 8);
                out.write(row);
            }
        }
        return out.toByteArray();
    }

    /* ---------- status ---------- */

    @Implementation
    protected static JNIStatus getStatusJNI(ConnectionObserver observer) {
        return readStatus(observer);
    }

    @Implementation
    protected static String getStatusV4JNI(ConnectionObserver observer) {
        JNIStatus st = readStatus(observer);
        byte[] s = st.mStatusBytes;
        try {
            JSONArray raw = new JSONArray();
            for (byte b : s) {
                raw.put(b & 0xFF);
            }
            JSONObject json = new JSONObject().put("rawData", raw).put("model", s[2] & 0xFF).put("errorCode", st.mErrorCode);
            if ((s[5] & 0xFF) == 0) {
                json.put("pBatteryStatus", JSONObject.NULL);
            } else {
                json.put("pBatteryStatus", new JSONObject().put("batteryMounted", ternary(s[6])).put("charging", ternary(s[7]))
                        .put("chargeLevel", new JSONObject().put("max", s[5] & 0xFF).put("current", s[4] & 0xFF)));
            }
            int kind = s[14];
            if (kind == 0) {
                json.put("pMediaInfo", JSONObject.NULL);
            } else {
                json.put("pMediaInfo", new JSONObject()
                        .put("mediaType", kind == 1 ? "QLInfiniteLable" : kind == 2 ? "QLDieCutLable" : "PTLaminate")
                        .put("backgroundColor", color(s[12] & 0xFF)).put("inkColor", color(s[13] & 0xFF))
                        .put("width_mm", s[8] & 0xFF).put("height_mm", s[9] & 0xFF).put("isHeightInfinite", s[9] == 0)
                        .put("pPTLabelSize", kind == 3 ? (Object) (s[10] & 0xFF) : JSONObject.NULL)
                        .put("pQLLabelSize", kind != 3 ? (Object) (s[10] & 0xFF) : JSONObject.NULL));
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ternary(byte b) {
        return b == 1 ? "Yes" : b == 0 ? "No" : "Unknown";
    }

    /** The colour names that MediaInfo's BackgroundColor and InkColor share. */
    private static String color(int labelColorId) {
        switch (LabelInfo.LabelColor.valueFromID(labelColorId)) {
            case WHITE: return "White";
            case RED: return "Red";
            case BLUE: return "Blue";
            case BLACK: return "Black";
            default: return "Others";
        }
    }

    /** Asks the printer for its 32 status bytes; no answer gives a communication error. */
    static JNIStatus readStatus(ConnectionObserver observer) {
        boolean ok = param.portId == PORT_NET
                ? observer.sendStringReceiveDataToPrinter(STATUS_OID, 32)
                : observer.sendDataReceiveDataToPrinter(STATUS_REQUEST.length, STATUS_REQUEST, 32);
        byte[] bytes = ok ? receivedData(observer) : null;
        if (bytes == null || bytes.length < 32 || (bytes[0] & 0xFF) != 0x80) {
            return status(new byte[32], PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId());
        }
        bytes = Arrays.copyOf(bytes, 32);
        return status(bytes, errorOf(bytes[3]));
    }

    /** The error code of the printer's error bits; the lowest bit set wins. */
    private static int errorOf(int bits) {
        PrinterInfo.ErrorCode[] codes = {PrinterInfo.ErrorCode.ERROR_PAPER_EMPTY, PrinterInfo.ErrorCode.ERROR_COVER_OPEN,
                PrinterInfo.ErrorCode.ERROR_BUSY, PrinterInfo.ErrorCode.ERROR_PAPER_JAM,
                PrinterInfo.ErrorCode.ERROR_BATTERY_EMPTY, PrinterInfo.ErrorCode.ERROR_OVERHEAT};
        for (int i = 0; i < codes.length; i++) {
            if ((bits & (1 << i)) != 0) {
                return codes[i].getId();
            }
        }
        return PrinterInfo.ErrorCode.ERROR_NONE.getId();
    }

    static JNIStatus status(byte[] s, int errorCode) {
        return new JNIStatus(s, errorCode, s[4] & 0xFF, s[5] & 0xFF, tern(s[7]), tern(s[6]), s[4] & 0xFF,
                s[12] & 0xFF, s[13] & 0xFF, s[10] & 0xFF, 0, 0, 0, 0, s[11]);
    }

    private static int tern(byte b) {
        return b == 1 ? 1 : b == 0 ? 0 : -1;
    }

    static byte[] receivedData(ConnectionObserver observer) {
        return (byte[]) observerField(observer, "receive_data");
    }

    /** The observer keeps the printer's answer in a private field. */
    private static Object observerField(ConnectionObserver observer, String name) {
        try {
            Field f = ConnectionObserver.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(observer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------- PRN files ---------- */

    @Implementation
    protected static JNIStatus sendPrnJNI(String fileName, ConnectionObserver observer) {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(fileName));
        } catch (IOException e) {
            return status(new byte[32], PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId());
        }
        if (!observer.sendDataToPrinter(data.length, data)) {
            return status(new byte[32], PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId());
        }
        return param.skipStatusCheck ? status(new byte[32], PrinterInfo.ErrorCode.ERROR_NONE.getId()) : readStatus(observer);
    }

    /* ---------- printer information ---------- */

    /** The printer's answer to an information request, or null when it gave none. */
    static String requestInfo(ConnectionObserver observer, int key) {
        return ask(observer, INFO_OID + key, new byte[]{0x1B, 'i', 'I', (byte) key});
    }

    /**
     * Asks the printer: by SNMP GET of oid on the network port, else by the request bytes, answered
     * by a 16-bit length and UTF-8 text. Null when the printer gave no answer.
     */
    static String ask(ConnectionObserver observer, String oid, byte[] request) {
        if (param.portId == PORT_NET) {
            if (!observer.sendStringReceiveStringToPrinter(oid)) {
                return null;
            }
            return (String) observerField(observer, "receive_string");
        }
        if (!observer.sendDataReceiveDataToPrinter(request.length, request, 2)) {
            return null;
        }
        byte[] length = receivedData(observer);
        int n = (length[0] & 0xFF) | (length[1] & 0xFF) << 8;
        if (n == 0) {
            return null;
        }
        return observer.receiveDataToPrinter(n, true) == n ? new String(receivedData(observer), java.nio.charset.StandardCharsets.UTF_8) : null;
    }

    /**
     * {"result": 0 success, 1 no connection, 2 unsupported, "value": ...}; a printer that gives no
     * answer but its status does not support the request.
     */
    private static String requestResult(ConnectionObserver observer, int key, java.util.function.Function<String, Object> toValue) {
        String answer = requestInfo(observer, key);
        try {
            if (answer == null) {
                int code = readStatus(observer).mErrorCode == PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId() ? 1 : 2;
                return new JSONObject().put("result", code).toString();
            }
            return new JSONObject().put("result", 0).put("value", toValue.apply(answer)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static String getMainFirmVerJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_MAIN_FIRMWARE, v -> v);
    }

    @Implementation
    protected static String getBluetoothFirmVerJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_BLUETOOTH_FIRMWARE, v -> v);
    }

    @Implementation
    protected static String requestMediaVersionJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_MEDIA_VERSION, v -> v);
    }

    @Implementation
    protected static String requestSerialNumberJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_SERIAL, v -> v);
    }

    @Implementation
    protected static String requestSystemReportJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_SYSTEM_REPORT, v -> v);
    }

    @Implementation
    protected static String requestInternalModelFlagJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_INTERNAL_MODEL_FLAG, Integer::parseInt);
    }

    /** The printer answers "charge level,health level,health status". */
    @Implementation
    protected static String requestBatteryInfoJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_BATTERY, v -> {
            String[] f = v.split(",");
            return "{\"chargeLevel\":" + f[0] + ",\"healthLevel\":" + f[1] + ",\"healthStatus\":" + f[2] + "}";
        });
    }

    /** The printer answers a count line, then one line a template: "key,size,checksum,modified (epoch ms),file name". */
    @Implementation
    protected static String requestTemplateInfoListJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_TEMPLATES, v -> jsonLines(v, f -> new JSONObject()
                .put("template_key", Integer.parseInt(f[0])).put("data_size", Integer.parseInt(f[1]))
                .put("checksum", Integer.parseInt(f[2])).put("modified_date", Long.parseLong(f[3]))
                .put("file_name", f[4]).put("modified_date_filetime", Long.parseLong(f[3]) * 10000L + 116444736000000000L)));
    }

    /** The printer answers a count line, then one line a stored item: "kind,version,name,modified (epoch ms),size,destination". */
    @Implementation
    protected static String requestPtouchDeviceDependedDataHeaderListJNI(ConnectionObserver observer) {
        return requestResult(observer, INFO_DATA_HEADERS, v -> jsonLines(v, f -> new JSONObject()
                .put("dataKind", Integer.parseInt(f[0])).put("version", f[1]).put("name", f[2])
                .put("modifiedDateByTimeT", Long.parseLong(f[3])).put("dataSize", Integer.parseInt(f[4]))
                .put("destinationCode", f[5])));
    }

    /* ---- the older API's reads: "" or -1 when the printer gave no answer ---- */

    private static String infoOrEmpty(ConnectionObserver observer, int key) {
        String answer = requestInfo(observer, key);
        return answer == null ? "" : answer;
    }

    @Implementation
    protected static String getFirmVerJNI(ConnectionObserver observer) {
        return infoOrEmpty(observer, INFO_MAIN_FIRMWARE);
    }

    @Implementation
    protected static String getMediaVerJNI(ConnectionObserver observer) {
        return infoOrEmpty(observer, INFO_MEDIA_VERSION);
    }

    @Implementation
    protected static String getSerialNumberJNI(ConnectionObserver observer) {
        return infoOrEmpty(observer, INFO_SERIAL);
    }

    @Implementation
    protected static String getSystemReportJNI(ConnectionObserver observer) {
        return infoOrEmpty(observer, INFO_SYSTEM_REPORT);
    }

    /** 0xFE when the printer does not support the flag, 0xFF when it cannot be asked. */
    @Implementation
    protected static int getInternalModelFlagJNI(ConnectionObserver observer) {
        String answer = requestInfo(observer, INFO_INTERNAL_MODEL_FLAG);
        if (answer != null) {
            return Integer.parseInt(answer);
        }
        return readStatus(observer).mErrorCode == PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId()
                ? Printer.PrinterInternalModelTypeFlagCommunicationFailed : Printer.PrinterInternalModelTypeFlagUnsupported;
    }

    @Implementation
    protected static int getBootModeJNI(ConnectionObserver observer) {
        String answer = requestInfo(observer, INFO_BOOT_MODE);
        return answer == null ? -1 : Integer.parseInt(answer);
    }

    /** 1 when the status tells a weak battery, 0 when not, -1 without a status. */
    @Implementation
    protected static int getBatteryWeakJNI(ConnectionObserver observer) {
        JNIStatus status = readStatus(observer);
        if (status.mErrorCode == PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId()) {
            return -1;
        }
        return (status.mStatusBytes[3] & 0x10) != 0 ? 1 : 0;
    }

    @Implementation
    protected static BatteryInfo getBatteryInfoJNI(ConnectionObserver observer) {
        String answer = requestInfo(observer, INFO_BATTERY);
        if (answer == null) {
            return null;
        }
        String[] f = answer.split(",");
        return new BatteryInfo(Integer.parseInt(f[0]), Integer.parseInt(f[1]), BatteryInfo.HealthStatus.valueFromID(Integer.parseInt(f[2])));
    }

    /** A firmware, template or media file names its version in a "VER=" line; "" when it has none. */
    @Implementation
    protected static String getFirmFileVerJNI(String fileName) {
        try {
            for (String line : new String(Files.readAllBytes(Paths.get(fileName)), java.nio.charset.StandardCharsets.ISO_8859_1).split("[\\r\\n]+")) {
                if (line.startsWith("VER=")) {
                    return line.substring(4).trim();
                }
            }
        } catch (IOException e) {
            return "";
        }
        return "";
    }

    @Implementation
    protected static String getMediaFileVerJNI(String fileName) {
        return getFirmFileVerJNI(fileName);
    }

    /* ---- labels and model from the status ---- */

    @Implementation
    protected static JNIStatus getLabelInfoJNI(ConnectionObserver observer) {
        return readStatus(observer);
    }

    @Implementation
    protected static int getModelFromStatusJNI(byte[] status) {
        return status[2] & 0xFF;
    }

    /** The paper of the current paper id, or null when the model has no such paper. */
    @Implementation
    protected static Paper getLabelParamJNI() {
        for (Paper paper : getPaperList()) {
            if (paper.mPaperId == param.paperId) {
                return paper;
            }
        }
        return null;
    }

    @Implementation
    protected static JNIStatus getLastStatusJNI() {
        return lastStatus != null ? lastStatus : status(new byte[32], PrinterInfo.ErrorCode.ERROR_NONE.getId());
    }


    /* ---- printer settings ---- */

    /** Each setting is sent as ESC i W key(16 bits) length(16 bits) UTF-8 value. */
    @Implementation
    protected static JNIStatus setPrinterSettingJNI(int[] keys, String[] values, ConnectionObserver observer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < keys.length; i++) {
            byte[] value = values[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(0x1B);
            out.write('i');
            out.write('W');
            out.write(keys[i] & 0xFF);
            out.write(keys[i] >> 8);
            out.write(value.length & 0xFF);
            out.write(value.length >> 8);
            out.write(value, 0, value.length);
        }
        return send(observer, out);
    }

    /** Reads each setting (SETTING_OID + key, or ESC i R key); a key the printer lacks is not supported. */
    @Implementation
    protected static JNIStatus getPrinterSettingJNI(int[] keys, String[] values, ConnectionObserver observer) {
        for (int i = 0; i < keys.length; i++) {
            values[i] = ask(observer, SETTING_OID + keys[i], new byte[]{0x1B, 'i', 'R', (byte) keys[i], (byte) (keys[i] >> 8)});
            if (values[i] == null) {
                JNIStatus st = readStatus(observer);
                return st.mErrorCode != PrinterInfo.ErrorCode.ERROR_NONE.getId() ? st
                        : status(st.mStatusBytes, PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED.getId());
            }
        }
        return readStatus(observer);
    }

    /* ---- preview and database ---- */

    /** Writes one byte a pixel, row by row: 1 where the halftone leaves white, 0 where it prints. */
    @Implementation
    protected static boolean saveBitmapJNI(BitmapData data, String fileName, int halftone, int threshold, int gamma) {
        int saved = param.halfThreshold;
        param.halfThreshold = threshold;
        try {
            byte[] raster = raster(data);
            int bytesPerRow = (data.bitmapWidth + 7) / 8;
            byte[] pixels = new byte[data.bitmapWidth * data.bitmapHeight];
            for (int y = 0; y < data.bitmapHeight; y++) {
                for (int x = 0; x < data.bitmapWidth; x++) {
                    boolean black = (raster[y * (bytesPerRow + 3) + 3 + x / 8] & (0x80 >> (x % 8))) != 0;
                    pixels[y * data.bitmapWidth + x] = (byte) (black ? 0 : 1);
                }
            }
            Files.write(Paths.get(fileName), pixels);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            param.halfThreshold = saved;
        }
    }

    /** Sends ESC i D, the name's length and name, the data's length (32 bits) and the file's bytes. */
    @Implementation
    protected static JNIStatus sendDatabaseDataJNI(String telegramKind, String fileName, ConnectionObserver observer) {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(fileName));
        } catch (IOException e) {
            return status(new byte[32], PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId());
        }
        byte[] name = telegramKind.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write('i');
        out.write('D');
        out.write(name.length);
        out.write(name, 0, name.length);
        writeLength32(out, data.length);
        out.write(data, 0, data.length);
        return send(observer, out);
    }

    /* ---- stored templates and firmware ---- */

    private static void writeLength32(ByteArrayOutputStream out, int length) {
        for (int shift = 0; shift < 32; shift += 8) {
            out.write(length >> shift);
        }
    }

    /** The number on the "name=" line of a file, or -1. */
    private static int numberLine(byte[] data, String name) {
        for (String line : new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).split("[\\r\\n]+")) {
            if (line.startsWith(name + "=")) {
                return Integer.parseInt(line.substring(name.length() + 1).trim());
            }
        }
        return -1;
    }

    private static JNIStatus send(ConnectionObserver observer, ByteArrayOutputStream out) {
        byte[] bytes = out.toByteArray();
        if (!observer.sendDataToPrinter(bytes.length, bytes)) {
            return lastStatus = status(new byte[32], PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId());
        }
        return lastStatus = readStatus(observer);
    }

    @Implementation
    protected static JNIStatus transferTemplateJNI(String[] fileNames, ConnectionObserver observer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String fileName : fileNames) {
            byte[] data;
            try {
                data = Files.readAllBytes(Paths.get(fileName));
            } catch (IOException e) {
                return status(new byte[32], PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId());
            }
            int key = numberLine(data, "KEY");
            if (key < 1 || key > 255) {
                return status(new byte[32], PrinterInfo.ErrorCode.ERROR_WRONG_TEMPLATE_KEY.getId());
            }
            byte[] name = Paths.get(fileName).getFileName().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(0x1B);
            out.write('i');
            out.write('F');
            out.write(key);
            out.write(0);
            out.write(name.length);
            out.write(name, 0, name.length);
            writeLength32(out, data.length);
            out.write(data, 0, data.length);
        }
        observer.sendMessage(PrinterInfo.Msg.MESSAGE_START_SEND_TEMPLATE.getId());
        JNIStatus result = send(observer, out);
        observer.sendMessage(PrinterInfo.Msg.MESSAGE_END_SEND_TEMPLATE.getId());
        return result;
    }

    @Implementation
    protected static JNIStatus removeTemplateJNI(int[] keys, ConnectionObserver observer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int key : keys) {
            out.write(0x1B);
            out.write('i');
            out.write('X');
            out.write(key & 0xFF);
            out.write(key >> 8);
        }
        return send(observer, out);
    }

    /** The templates the printer lists, ended by a null; the status of the read is the last status. */
    @Implementation
    protected static TemplateInfo[] getTemplateListJNI(ConnectionObserver observer) {
        String answer = requestInfo(observer, INFO_TEMPLATES);
        lastStatus = readStatus(observer);
        if (answer == null) {
            return new TemplateInfo[]{null};
        }
        String[] lines = answer.split("\n");
        TemplateInfo[] list = new TemplateInfo[lines.length];
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split(",", -1);
            long fileTime = Long.parseLong(f[3]) * 10000L + 116444736000000000L;
            list[i - 1] = new TemplateInfo(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    java.nio.ByteBuffer.allocate(8).putLong(fileTime).array(), f[4], fileTime);
        }
        return list;
    }

    @Implementation
    protected static JNIStatus updateFirmJNI(String fileName, ConnectionObserver observer) {
        return updateFirmsJNI(new String[]{fileName}, observer);
    }

    @Implementation
    protected static JNIStatus updateFirmsJNI(String[] fileNames, ConnectionObserver observer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String fileName : fileNames) {
            try {
                byte[] data = Files.readAllBytes(Paths.get(fileName));
                out.write(0x1B);
                out.write('i');
                out.write('M');
                writeLength32(out, data.length);
                out.write(data, 0, data.length);
            } catch (IOException e) {
                return status(new byte[32], PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId());
            }
        }
        observer.sendMessage(PrinterInfo.Msg.MESSAGE_START_TRANSFER_FIRM.getId());
        JNIStatus result = send(observer, out);
        observer.sendMessage(PrinterInfo.Msg.MESSAGE_END_TRANSFER_FIRM.getId());
        return result;
    }

    interface LineToJson {
        JSONObject apply(String[] fields) throws JSONException;
    }

    private static String jsonLines(String answer, LineToJson toJson) {
        JSONArray array = new JSONArray();
        String[] lines = answer.split("\n");
        for (String line : Arrays.copyOfRange(lines, 1, lines.length)) {
            if (!line.isEmpty()) {
                try {
                    array.put(toJson.apply(line.split(",", -1)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return array.toString();
    }

    /* ---------- templates ---------- */

    private static int templateKey;
    private static final ByteArrayOutputStream replacements = new ByteArrayOutputStream();
    private static JNITemplatePrintOption templateOption;

    /** Keys run from 1 to 255. */
    @Implementation
    protected static JNIStatus initPTTCommandJNI(int key) {
        replacements.reset();
        templateKey = key;
        return status(new byte[32], (key < 1 || key > 255 ? PrinterInfo.ErrorCode.ERROR_WRONG_TEMPLATE_KEY
                : PrinterInfo.ErrorCode.ERROR_NONE).getId());
    }

    @Implementation
    protected static JNIStatus replaceTextJNI(byte[] value) {
        replacements.write('R');
        writeWithLength(value);
        return status(new byte[32], PrinterInfo.ErrorCode.ERROR_NONE.getId());
    }

    @Implementation
    protected static JNIStatus replaceTextIndexJNI(byte[] value, int index) {
        replacements.write('I');
        replacements.write(index);
        writeWithLength(value);
        return status(new byte[32], PrinterInfo.ErrorCode.ERROR_NONE.getId());
    }

    @Implementation
    protected static JNIStatus replaceTextNameJNI(byte[] name, byte[] value) {
        replacements.write('N');
        replacements.write(name.length);
        replacements.write(name, 0, name.length);
        writeWithLength(value);
        return status(new byte[32], PrinterInfo.ErrorCode.ERROR_NONE.getId());
    }

    private static void writeWithLength(byte[] value) {
        replacements.write(value.length & 0xFF);
        replacements.write(value.length >> 8);
        replacements.write(value, 0, value.length);
    }

    @Implementation
    protected static void setTemplatePrintOptionJNI(JNITemplatePrintOption option) {
        templateOption = option;
    }

    @Implementation
    protected static JNIStatus printPTTCommandJNI(ConnectionObserver observer) {
        boolean skipStatus = templateOption != null && templateOption.skipStatusCheck;
        if (!skipStatus) {
            JNIStatus before = readStatus(observer);
            if (before.mErrorCode != PrinterInfo.ErrorCode.ERROR_NONE.getId()) {
                return before;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x40);
        out.write(0x1B);
        out.write('i');
        out.write('T');
        out.write(templateKey & 0xFF);
        out.write(templateKey >> 8);
        out.write(templateOption == null ? 1 : Math.max(1, templateOption.numberOfCopies));
        byte[] texts = replacements.toByteArray();
        out.write(texts, 0, texts.length);
        out.write(0x1A);
        byte[] bytes = out.toByteArray();
        if (!observer.sendDataToPrinter(bytes.length, bytes)) {
            return status(new byte[32], PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR.getId());
        }
        return skipStatus ? status(new byte[32], PrinterInfo.ErrorCode.ERROR_NONE.getId()) : readStatus(observer);
    }

    /* ---------- BLE framing ---------- */

    /** 'B' 'S', the number of MTU writes of the block, 0 (HeaderSize is 4). */
    @Implementation
    protected static byte[] PrinterCommandSpecificationBLEWriteWithoutResponseCommunicationSenderHeaderCommandJNI(byte writes) {
        return new byte[]{'B', 'S', writes, 0};
    }

    /** The two bytes that start the printer's acknowledgement of a block. */
    @Implementation
    protected static byte[] PrinterCommandSpecificationBLEWriteWithoutResponseCommunicationReceiverHeaderCommandJNI() {
        return new byte[]{'B', 'R'};
    }

    /* ---------- logging ---------- */

    @Implementation
    protected static void setNewGlobalLoggingJNI(String device, Function<Integer, Integer> errorCodeParser) {
        synchronized (logCallbacks) {
            logDevice = device;
            logCodeParser = errorCodeParser;
            logCallbacks.clear();
        }
    }

    @Implementation
    protected static void addCallbackGlobalLoggingJNI(Consumer<String> callback) {
        synchronized (logCallbacks) {
            logCallbacks.add(callback);
        }
    }

    @Implementation
    protected static void sendLogToGlobalLoggingV3JNI(int level, String description, int internalErrorCodeV3, String file, int line) {
        Function<Integer, Integer> parser = logCodeParser;
        log(level, description, parser == null ? internalErrorCodeV3 : parser.apply(internalErrorCodeV3), file, line);
    }

    @Implementation
    protected static void sendLogToGlobalLoggingV4JNI(int level, String description, int internalErrorCodeV4, String file, int line) {
        log(level, description, internalErrorCodeV4, file, line);
    }

    private static void log(int level, String description, int code, String file, int line) {
        List<Consumer<String>> callbacks;
        String json;
        synchronized (logCallbacks) {
            callbacks = new ArrayList<>(logCallbacks);
            try {
                json = new JSONObject()
                        .put("timeStamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()))
                        .put("level", level).put("errorDescription", description).put("errorCode", code)
                        .put("whereCause", logDevice).put("identificationCode", file + ":" + line).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Consumer<String> c : callbacks) {
            c.accept(json);
        }
    }
}
