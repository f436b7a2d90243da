/*
 * Parses a JSON status string into a printer status snapshot: raw status bytes, printer model,
 * error code, and optional battery and media details. The integer model and error IDs are resolved
 * through PrinterInfo lookup tables and then switched into this package's own enums. Battery and
 * media objects are filled by writing their package-private fields directly. The constructor is
 * package-private and does all the work, so an instance only exposes getters over what was parsed.
 */
package com.obvovan.sdk.lmprinter;

import androidx.annotation.Nullable;

import com.obvovan.ptouch.sdk.PrinterInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterStatus {
    /**
     * This is coarser than PrinterInfo.ErrorCode, because convertPrinterStatus folds several
     * source codes into one value here and sends every unmatched code to AnotherError.
     */
    public enum ErrorCode {
        NoError,
        NoPaper,
        CoverOpen,
        Busy,
        PaperJam,
        HighVoltageAdapter,
        BatteryEmpty,
        BatteryTrouble,
        TubeNotDetected,
        SystemError,
        AnotherError,
    }

    /**
     * The status bytes as received, each JSON integer narrowed to a byte.
     */
    private PrinterStatusRawData rawData;
    private PrinterModel model;
    private ErrorCode errorCode;
    /**
     * Null when the JSON has no "pMediaInfo" value or that value is JSON null.
     */
    @Nullable
    private MediaInfo mediaInfo;
    /**
     * Null under the same conditions for "pBatteryStatus".
     */
    @Nullable
    private PrinterBatteryStatus batteryStatus;

    public PrinterStatusRawData getRawData() {
        return rawData;
    }

    public PrinterModel getModel() {
        return model;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Nullable
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Nullable
    public PrinterBatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    /**
     * Reads keys in a fixed order: rawData, model, errorCode, then the optional pBatteryStatus and
     * pMediaInfo. If a required key is missing or has the wrong type, a JSONException jumps to the
     * catch. Fields read before that point keep their values, and later ones stay null or zero.
     */
    PrinterStatus(String json) {
        try {
            JSONObject main = new JSONObject(json);
            JSONArray rawDataJsonArray = main.getJSONArray("rawData");
            // The array is sized to the JSON length, and each element is cast to byte, so values
            // above 127 wrap. For example, 200 becomes -56 and 255 becomes -1.
            byte[] rawDataArray = new byte[rawDataJsonArray.length()];
            for(int i = 0; i < rawDataJsonArray.length(); i++) {
                rawDataArray[i] = (byte) rawDataJsonArray.getInt(i);
            }
            rawData = new PrinterStatusRawData(rawDataArray);

            int model_int = main.getInt("model");
            // An ID with no case in convertModel ends in the default branch there.
            model = convertModel(model_int);

            int errorCode_int = main.getInt("errorCode");
            errorCode = convertPrinterStatus(errorCode_int);

            // In org.json, isNull is true both when the key is absent and when its value is JSON
            // null, so either case leaves batteryStatus null.
            if (main.isNull("pBatteryStatus") == false) {
                JSONObject pBatteryStatus = main.getJSONObject("pBatteryStatus");
                batteryStatus = new PrinterBatteryStatus();
                // Enum valueOf needs an exact name match. A string such as "yes" throws
                // IllegalArgumentException, which this catch block does not handle.
                batteryStatus.batteryMounted = PrinterBatteryStatus.Ternary.valueOf(pBatteryStatus.getString("batteryMounted"));
                batteryStatus.charging = PrinterBatteryStatus.Ternary.valueOf(pBatteryStatus.getString("charging"));
                JSONObject chargeLevel = pBatteryStatus.getJSONObject("chargeLevel");
                // The inner-class creation form is needed because Fraction is not static, so it
                // must be tied to this batteryStatus.
                batteryStatus.chargeLevel = batteryStatus.new Fraction();
                batteryStatus.chargeLevel.max = chargeLevel.getInt("max");
                batteryStatus.chargeLevel.current = chargeLevel.getInt("current");
            } else {
                batteryStatus = null;
            }

            // The same isNull rule applies: an absent or null "pMediaInfo" leaves mediaInfo null.
            // The getter is nullable for this reason.
            if (main.isNull("pMediaInfo") == false) {
                JSONObject pMediaInfo = main.getJSONObject("pMediaInfo");
                mediaInfo = new MediaInfo();
                mediaInfo.mediaType = MediaInfo.MediaType.valueOf(pMediaInfo.getString("mediaType"));
                mediaInfo.backgroundColor = MediaInfo.BackgroundColor.valueOf(pMediaInfo.getString("backgroundColor"));
                mediaInfo.inkColor = MediaInfo.InkColor.valueOf(pMediaInfo.getString("inkColor"));
                mediaInfo.width_mm = pMediaInfo.getInt("width_mm");
                mediaInfo.height_mm = pMediaInfo.getInt("height_mm");
                mediaInfo.isHeightInfinite = pMediaInfo.getBoolean("isHeightInfinite");
                // -1 is stored instead of leaving the default 0. The label-size getters then
                // resolve -1 rather than 0 when the printer reported no size.
                if (pMediaInfo.isNull("pPTLabelSize") == false) {
                    mediaInfo.PTLabelSize_raw = pMediaInfo.getInt("pPTLabelSize");
                } else {
                    mediaInfo.PTLabelSize_raw = -1;
                }
                if (pMediaInfo.isNull("pQLLabelSize") == false) {
                    mediaInfo.QLLabelSize_raw = pMediaInfo.getInt("pQLLabelSize");
                } else {
                    mediaInfo.QLLabelSize_raw = -1;
                }
            } else {
                mediaInfo = null;
            }

        } catch (JSONException e) {
            // The assert only has effect when assertions are enabled. Otherwise the exception is
            // dropped, and the object keeps whatever was parsed before the failing read.
            assert false: e;
        }
    }

    /**
     * Resolves the integer through PrinterInfo.Model.valueFromID, then maps each known constant to
     * the PrinterModel constant of the same name. A model that should be supported needs its own
     * case here.
     */
    private PrinterModel convertModel(int model_int) {
        PrinterInfo.Model v3model = PrinterInfo.Model.valueFromID(model_int);
        switch (v3model) {
            case MW_140BT:
                return PrinterModel.MW_140BT;
            case MW_145BT:
                return PrinterModel.MW_145BT;
            case MW_260:
                return PrinterModel.MW_260;
            case PJ_522:
                return PrinterModel.PJ_522;
            case PJ_523:
                return PrinterModel.PJ_523;
            case PJ_520:
                return PrinterModel.PJ_520;
            case PJ_560:
                return PrinterModel.PJ_560;
            case PJ_562:
                return PrinterModel.PJ_562;
            case PJ_563:
                return PrinterModel.PJ_563;
            case PJ_622:
                return PrinterModel.PJ_622;
            case PJ_623:
                return PrinterModel.PJ_623;
            case PJ_662:
                return PrinterModel.PJ_662;
            case PJ_663:
                return PrinterModel.PJ_663;
            case RJ_4030:
                return PrinterModel.RJ_4030;
            case RJ_4040:
                return PrinterModel.RJ_4040;
            case RJ_3150:
                return PrinterModel.RJ_3150;
            case RJ_3050:
                return PrinterModel.RJ_3050;
            case QL_580N:
                return PrinterModel.QL_580N;
            case QL_710W:
                return PrinterModel.QL_710W;
            case QL_720NW:
                return PrinterModel.QL_720NW;
            case TD_2020:
                return PrinterModel.TD_2020;
            case TD_2120N:
                return PrinterModel.TD_2120N;
            case TD_2130N:
                return PrinterModel.TD_2130N;
            case PT_E550W:
                return PrinterModel.PT_E550W;
            case PT_P750W:
                return PrinterModel.PT_P750W;
            case TD_4100N:
                return PrinterModel.TD_4100N;
            case TD_4000:
                return PrinterModel.TD_4000;
            case PJ_762:
                return PrinterModel.PJ_762;
            case PJ_763:
                return PrinterModel.PJ_763;
            case PJ_773:
                return PrinterModel.PJ_773;
            case PJ_722:
                return PrinterModel.PJ_722;
            case PJ_723:
                return PrinterModel.PJ_723;
            case PJ_763MFi:
                return PrinterModel.PJ_763MFi;
            case MW_145MFi:
                return PrinterModel.MW_145MFi;
            case MW_260MFi:
                return PrinterModel.MW_260MFi;
            case PT_P300BT:
                return PrinterModel.PT_P300BT;
            case PT_E850TKW:
                return PrinterModel.PT_E850TKW;
            case PT_D800W:
                return PrinterModel.PT_D800W;
            case PT_P900W:

                return PrinterModel.PT_P900W;
            case PT_P950NW:
                return PrinterModel.PT_P950NW;
            case RJ_4030Ai:
                return PrinterModel.RJ_4030Ai;
            case PT_E800W:
                return PrinterModel.PT_E800W;
            case RJ_2030:
                return PrinterModel.RJ_2030;
            case RJ_2050:
                return PrinterModel.RJ_2050;
            case RJ_2140:
                return PrinterModel.RJ_2140;
            case RJ_2150:
                return PrinterModel.RJ_2150;
            case RJ_3050Ai:
                return PrinterModel.RJ_3050Ai;
            case RJ_3150Ai:
                return PrinterModel.RJ_3150Ai;
            case QL_800:
                return PrinterModel.QL_800;
            case QL_810W:
                return PrinterModel.QL_810W;
            case QL_820NWB:
                return PrinterModel.QL_820NWB;
            case QL_1100:
                return PrinterModel.QL_1100;
            case QL_1110NWB:
                return PrinterModel.QL_1110NWB;
            case QL_1115NWB:
                return PrinterModel.QL_1115NWB;
            case PT_P710BT:
                return PrinterModel.PT_P710BT;
            case PT_E500:
                return PrinterModel.PT_E500;
            case RJ_4230B:
                return PrinterModel.RJ_4230B;
            case RJ_4250WB:
                return PrinterModel.RJ_4250WB;
            case TD_4410D:
                return PrinterModel.TD_4410D;
            case TD_4420DN:
                return PrinterModel.TD_4420DN;
            case TD_4510D:
                return PrinterModel.TD_4510D;
            case TD_4520DN:
                return PrinterModel.TD_4520DN;
            case TD_4550DNWB:
                return PrinterModel.TD_4550DNWB;
            case MW_170:
                return PrinterModel.MW_170;
            case MW_270:
                return PrinterModel.MW_270;
            case PT_P715eBT:
                return PrinterModel.PT_P715eBT;
            case PT_P910BT:
                return PrinterModel.PT_P910BT;
            case RJ_3230B:
                return PrinterModel.RJ_3230B;
            case RJ_3250WB:
                return PrinterModel.RJ_3250WB;
            case PT_D410:
                return PrinterModel.PT_D410;
            case PT_D460BT:
                return PrinterModel.PT_D460BT;
            case PT_D610BT:
                return PrinterModel.PT_D610BT;
            case PJ_822:
                return PrinterModel.PJ_822;
            case PJ_823:
                return PrinterModel.PJ_823;
            case PJ_862:
                return PrinterModel.PJ_862;
            case PJ_863:
                return PrinterModel.PJ_863;
            case PJ_883:
                return PrinterModel.PJ_883;
            case TD_2030A:
                return PrinterModel.TD_2030A;
            case TD_2125N:
                return PrinterModel.TD_2125N;
            case TD_2125NWB:
                return PrinterModel.TD_2125NWB;
            case TD_2135N:
                return PrinterModel.TD_2135N;
            case TD_2135NWB:
                return PrinterModel.TD_2135NWB;
            case PT_E310BT:
                return PrinterModel.PT_E310BT;
            case PT_E510:
                return PrinterModel.PT_E510;
            case PT_E560BT:
                return PrinterModel.PT_E560BT;
            case PT_N25BT:
                return PrinterModel.PT_N25BT;
            case TD_2310D_203:
                return PrinterModel.TD_2310D_203;
            case TD_2310D_300:
                return PrinterModel.TD_2310D_300;
            case TD_2320D_203:
                return PrinterModel.TD_2320D_203;
            case TD_2320D_300:
                return PrinterModel.TD_2320D_300;
            case TD_2320DF_203:
                return PrinterModel.TD_2320DF_203;
            case TD_2320DF_300:
                return PrinterModel.TD_2320DF_300;
            case TD_2320DSA_203:
                return PrinterModel.TD_2320DSA_203;
            case TD_2320DSA_300:
                return PrinterModel.TD_2320DSA_300;
            case TD_2350D_203:
                return PrinterModel.TD_2350D_203;
            case TD_2350D_300:
                return PrinterModel.TD_2350D_300;
            case TD_2350DF_203:
                return PrinterModel.TD_2350DF_203;
            case TD_2350DF_300:
                return PrinterModel.TD_2350DF_300;
            case TD_2350DSA_203:
                return PrinterModel.TD_2350DSA_203;
            case TD_2350DSA_300:
                return PrinterModel.TD_2350DSA_300;
            case TD_2350DFSA_203:
                return PrinterModel.TD_2350DFSA_203;
            case TD_2350DFSA_300:
                return PrinterModel.TD_2350DFSA_300;
            default:
                // NOTE: 지원 되지 않는 기종
                assert false:"unsupport model";
                // With assertions disabled, every ID without a case returns this value, which is
                // the same result as a genuine MW_140BT.
                return PrinterModel.MW_140BT;
        }
    }

    /**
     * Resolves the integer through PrinterInfo.ErrorCode.valueFromID, then narrows it to this
     * class's ErrorCode. Most cases map one to one.
     */
    private ErrorCode convertPrinterStatus(int errorCode) {
        PrinterInfo.ErrorCode PrinterInfo_errorCode = PrinterInfo.ErrorCode.valueFromID(errorCode);
        switch (PrinterInfo_errorCode) {
            case ERROR_NONE:
                return ErrorCode.NoError;
            // Three media-related codes collapse into NoPaper. For example, ERROR_NO_CASSETTE and
            // ERROR_UNSUPPORTED_MEDIA both report NoPaper, so callers cannot tell them apart from
            // this value.
            case ERROR_NO_CASSETTE:
            case ERROR_UNSUPPORTED_MEDIA:
            case ERROR_PAPER_EMPTY:
                return ErrorCode.NoPaper;
            case ERROR_COVER_OPEN:
                return ErrorCode.CoverOpen;
            case ERROR_BUSY:
                return ErrorCode.Busy;
            case ERROR_PAPER_JAM:
                return ErrorCode.PaperJam;
            case ERROR_HIGH_VOLTAGE_ADAPTER:
                return ErrorCode.HighVoltageAdapter;
            case ERROR_BATTERY_EMPTY:
                return ErrorCode.BatteryEmpty;
            case ERROR_BATTERY_TROUBLE:
                return ErrorCode.BatteryTrouble;
            case ERROR_TUBE_EMPTY:
                return ErrorCode.TubeNotDetected;
            case ERROR_SYSTEM_ERROR:
                return ErrorCode.SystemError;
            // Any source code without a case here becomes AnotherError rather than an exception.
            // Newer codes therefore degrade to this value until they are mapped.
            default:
                return ErrorCode.AnotherError;
        }
    }
};
