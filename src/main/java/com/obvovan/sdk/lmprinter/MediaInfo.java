/*
 * Holds what a printer status reported about the loaded media: its type, background and ink
 * colours, size in millimetres, and raw label-size IDs for two label families. There is no
 * constructor or setter; code in the same package fills the package-private fields directly, as
 * the PrinterStatus constructor does from JSON. getPTLabelSize and getQLLabelSize turn the raw IDs
 * into print-setting enums through LabelInfo lookups. They return null when an ID has no matching
 * setting.
 */
package com.obvovan.sdk.lmprinter;

import androidx.annotation.Nullable;

import com.obvovan.ptouch.sdk.LabelInfo;
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

public class MediaInfo {


    /**
     * PrinterStatus builds this value with MediaType.valueOf on the JSON "mediaType" string, so
     * each constant name must match that string exactly. A renamed or missing constant makes
     * parsing of that string throw.
     */
    public enum MediaType {
        PTLaminate,
        PTNonLaminate,
        PTFabric,
        QLInfiniteLable,
        QLDieCutLable,
        PTHeatShrink,
        PTFLe,
        PTFlexibleID,
        PTSatin,
        PTSelfLaminate,
        PTHeatShrink3_1,
        Incompatible,
        Unknown,
    }

    /**
     * Filled through valueOf on the JSON "backgroundColor" string, so constant names must match
     * the reported strings exactly.
     */
    public enum BackgroundColor {
        Standard,
        White,
        Others,
        Clear,
        Red,
        Blue,
        Yellow,
        Green,
        Black,
        ClearWithWhiteInk,
        PremiumGold,
        PremiumSilver,
        PremiumOthers,
        MaskingOthers,
        MatteWhite,
        MatteClear,
        MatteSilver,
        SatinGold,
        SatinSilver,
        PastelPurple,
        BlueWithWhiteInk,
        RedWithWhiteInk,
        FluorescentOrange,
        FluorescentYellow,
        BerryPink,
        LightGray,
        LimeGreen,
        SatinNavyBlue,
        SatinWineRed,
        FabricYellow,
        FabricPink,
        FabricBlue,
        TubeWhite,
        SelfLaminatedWhite,
        FlexibleWhite,
        FlexibleYellow,
        CleaningWhite,
        StencilWhite,
        LightBlue_Satin,
        Mint_Satin,
        Silver_Satin,
        Incompatible,
        Unknown,
    }

    /**
     * Filled through valueOf on the JSON "inkColor" string, so the same exact-name rule applies.
     */
    public enum InkColor {
        Standard,
        White,
        Others,
        Red,
        Blue,
        Black,
        Gold,
        RedAndBlack,
        FabricBlue,
        CleaningBlack,
        StencilBlack,
        Incompatible,
        Unknown,
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public BackgroundColor getBackgroundColor() {
        return backgroundColor;
    }
    public InkColor getInkColor() {
        return inkColor;
    }
    public int getWidth_mm() {return width_mm;}
    public int getHeight_mm() {return height_mm;}
    public boolean isHeightInfinite() {return isHeightInfinite;}

    /**
     * Holds -1 when the status JSON had no "pQLLabelSize" value; otherwise it is the integer ID
     * exactly as reported.
     */
    public int getQLLabelSize_raw() {
        return QLLabelSize_raw;
    }

    /**
     * Holds -1 when the status JSON had no "pPTLabelSize" value; otherwise it is the ID as
     * reported.
     */
    public int getPTLabelSize_raw() {
        return PTLabelSize_raw;
    }

    /**
     * Resolves the raw ID through LabelInfo.PT, then maps each recognised constant to the
     * PTPrintSettings size of that tape. Any constant without a case here gives null, so callers
     * must handle a missing PT size.
     */
    @Nullable
    public PTPrintSettings.LabelSize getPTLabelSize() {
        LabelInfo.PT PTLabelSize = LabelInfo.PT.valueFromID(PTLabelSize_raw);
        switch (PTLabelSize) {
            case W3_5:
                return PTPrintSettings.LabelSize.Width3_5mm;
            case W6:
                return PTPrintSettings.LabelSize.Width6mm;
            case W9:
                return PTPrintSettings.LabelSize.Width9mm;
            case W12:
                return PTPrintSettings.LabelSize.Width12mm;
            case W18:
                return PTPrintSettings.LabelSize.Width18mm;
            case W24:
                return PTPrintSettings.LabelSize.Width24mm;
            case W36:
                return PTPrintSettings.LabelSize.Width36mm;
            // The heat-shrink IDs map to differently named sizes, for example HS_W6 to
            // WidthHS_5_8mm. The width in the ID name therefore does not carry over into the
            // setting name.
            case HS_W6:
                return PTPrintSettings.LabelSize.WidthHS_5_8mm;
            case HS_W9:
                return PTPrintSettings.LabelSize.WidthHS_8_8mm;
            case HS_W12:
                return PTPrintSettings.LabelSize.WidthHS_11_7mm;
            case HS_W18:
                return PTPrintSettings.LabelSize.WidthHS_17_7mm;
            case HS_W24:
                return PTPrintSettings.LabelSize.WidthHS_23_6mm;
            case FLE_W21H45:
                return PTPrintSettings.LabelSize.WidthFL_21x45mm;
            default:
                return null;
        }
    }

    /**
     * Tries the QL1115 table first and uses the QL700 table only when the first lookup matches no
     * case below. For example, an ID that QL1115 resolves to W62 returns RollW62 without
     * consulting QL700.
     */
    @Nullable
    public QLPrintSettings.LabelSize getQLLabelSize() {
        LabelInfo.QL1115 QLLabelSize = LabelInfo.QL1115.valueFromID(QLLabelSize_raw);
        switch (QLLabelSize) {
            case W17H54:
                return QLPrintSettings.LabelSize.DieCutW17H54;
            case W17H87:
                return QLPrintSettings.LabelSize.DieCutW17H87;
            case W23H23:
                return QLPrintSettings.LabelSize.DieCutW23H23;
            case W29H42:
                return QLPrintSettings.LabelSize.DieCutW29H42;
            case W29H90:
                return QLPrintSettings.LabelSize.DieCutW29H90;
            case W38H90:
                return QLPrintSettings.LabelSize.DieCutW38H90;
            case W39H48:
                return QLPrintSettings.LabelSize.DieCutW39H48;
            case W52H29:
                return QLPrintSettings.LabelSize.DieCutW52H29;
            case W62H29:
                return QLPrintSettings.LabelSize.DieCutW62H29;
            case W62H100:
                return QLPrintSettings.LabelSize.DieCutW62H100;
            case W60H86:
                return QLPrintSettings.LabelSize.DieCutW60H86;
            case W102H51:
                return QLPrintSettings.LabelSize.DieCutW102H51;
            case W102H152:
                return QLPrintSettings.LabelSize.DieCutW102H152;
            case W103H164:
                return QLPrintSettings.LabelSize.DieCutW103H164;
            case W12:
                return QLPrintSettings.LabelSize.RollW12;
            case W29:
                return QLPrintSettings.LabelSize.RollW29;
            case W38:
                return QLPrintSettings.LabelSize.RollW38;
            case W50:
                return QLPrintSettings.LabelSize.RollW50;
            case W54:
                return QLPrintSettings.LabelSize.RollW54;
            case W62:
                return QLPrintSettings.LabelSize.RollW62;
            case W102:
                return QLPrintSettings.LabelSize.RollW102;
            case W103:
                return QLPrintSettings.LabelSize.RollW103;
            case DT_W90:
                return QLPrintSettings.LabelSize.DTRollW90;
            case DT_W102:
                return QLPrintSettings.LabelSize.DTRollW102;
            case DT_W102H51:
                return QLPrintSettings.LabelSize.DTRollW102H51;
            case DT_W102H152:
                return QLPrintSettings.LabelSize.DTRollW102H152;
            default:
            {
                // This is the second lookup of the same raw ID. Only two QL700 constants are
                // mapped here, and any other result ends in null.
                LabelInfo.QL700 QLLabelSize_700 = LabelInfo.QL700.valueFromID(QLLabelSize_raw);
                switch (QLLabelSize_700) {
                    case W54H29:
                        return QLPrintSettings.LabelSize.DieCutW54H29;
                    case W62RB:
                        return QLPrintSettings.LabelSize.RollW62RB;
                    default:
                        return null;
                }
            }
        }


    }

    /**
     * These fields are package-private because PrinterStatus writes them directly while parsing.
     * Until it does, the enums are null and the integers are 0.
     */
    MediaType mediaType;
    BackgroundColor backgroundColor;
    InkColor inkColor;
    int width_mm;
    int height_mm;
    boolean isHeightInfinite;
    int QLLabelSize_raw;
    int PTLabelSize_raw;
}
