/*
 * Maps numeric label codes to named constants and back for several media groups, and holds a
 * mutable set of label settings. Each enum stores one int code per constant. valueFromID scans the
 * constants for a matching code, and the static getId(int) turns a position in declaration order
 * into that constant's code. Unknown codes are logged at debug level and become the enum's
 * UNSUPPORT constant, so lookups never return null. The public fields at the end carry no logic
 * and start at the defaults shown.
 */
package com.obvovan.ptouch.sdk;

import android.util.Log;

public class LabelInfo {

    /**
     * Codes are unique within this enum, so the scan in valueFromID cannot confuse two constants
     * that share a code.
     */
    public enum PT {
        W3_5(18),
        W6(19),
        W9(20),
        W12(11),
        W18(21),
        W24(22),
        HS_W6(23),
        HS_W9(24),
        HS_W12(25),
        HS_W18(26),
        HS_W24(27),
        W36(28),
        R6_5(29),
        R6_0(31),
        R5_0(32),
        R4_0(33),
        R3_5(34),
        R3_0(35),
        R2_5(36),
        FLE_W21H45(37),
        UNSUPPORT(255)
        ;

        /**
         * Set once by the constructor and read through getId().
         */
        int mId;

        PT(int id) { mId = id; }

        /**
         * Linear scan over values(), which builds a new array on each call. An id of 255 matches
         * UNSUPPORT directly and is not logged. An unknown id such as 30 is logged and also yields
         * UNSUPPORT.
         */
        public static PT valueFromID(int id) {
            for (PT type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            Log.d("Brother Print SDK", "no such enum object for the id: " + id);
            return UNSUPPORT;
        }

        /**
         * Takes an ordinal position, not a code: getId(0) gives 18 from W3_5, and getId(3) gives
         * 11 from W12. Negative or too-large positions give 255. So does position 20, because that
         * position is UNSUPPORT itself.
         */
        public static int getId(int nState) {

            PT[] status = PT.values();

            if (0 <= nState && status.length > nState){
                return status[nState].getId();
            }

            return UNSUPPORT.getId();
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Uses the same lookup scheme as PT, limited to PT's first four codes plus UNSUPPORT. A code
     * such as 21, which PT knows, maps to UNSUPPORT here.
     */
    public enum PT3 {
        W3_5(18),
        W6(19),
        W9(20),
        W12(11),
        UNSUPPORT(255);
        int mId;

        PT3(int id) { mId = id; }

        public static PT3 valueFromID(int id) {

            for (PT3 type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            Log.d("Brother Print SDK", "no such enum object for the id: " + id);
            return UNSUPPORT;
        }

        /**
         * Positions 0 to 3 give 18, 19, 20 and 11. Position 4 and anything outside 0 to 4 give
         * 255.
         */
        public static int getId(int nState) {

            PT3[] status = PT3.values();

            if (0 <= nState && status.length > nState){
                return status[nState].getId();
            }

            return UNSUPPORT.getId();
        }

        /**
         * This is package-private, unlike the other getId() methods. Code outside this package can
         * read PT3 codes only through the static getId(int).
         */
        int getId() {
            return mId;
        }
    }

    /**
     * Codes 0x01 to 0x11 match QL1100 and QL1115 name for name, but later codes differ between the
     * three enums. For example, 0x26 is W62RB here but UNSUPPORT in QL1100 and QL1115.
     */
    public enum QL700
    {
        W17H54(0x01),
        W17H87(0x02),
        W23H23(0x03),
        W29H42(0x04),
        W29H90(0x05),
        W38H90(0x06),
        W39H48(0x07),
        W52H29(0x08),
        W62H29(0x09),
        W62H100(0x0a),
        W12(0x0b),
        W29(0x0c),
        W38(0x0d),
        W50(0x0e),
        W54(0x0f),
        W62(0x10),
        W60H86(0x11),
        W62RB(0x26),
        W54H29(0x27),
        W12DIA(0x37),
        W24DIA(0x38),
        W58DIA(0x39),
        W62H60(0x3A),
        W62H75(0x3B),
        UNSUPPORT(255)
        ;

        int mId;

        QL700(int id) { mId = id; }

        public static QL700 valueFromID(int id) {
            for (QL700 type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            Log.d("Brother Print SDK", "no such enum object for the id: " + id);
            return UNSUPPORT;
        }

        /**
         * Position 2 gives 0x03 from W23H23. Position 24 is UNSUPPORT and gives 255.
         */
        public static int getId(int nState) {

            QL700[] status = QL700.values();

            if (0 <= nState && status.length > nState){
                return status[nState].getId();
            }

            return UNSUPPORT.getId();
        }

        public int getId() {
            return mId;
        }
    }

    public enum QL1100
    {
        W17H54(0x01),
        W17H87(0x02),
        W23H23(0x03),
        W29H42(0x04),
        W29H90(0x05),
        W38H90(0x06),
        W39H48(0x07),
        W52H29(0x08),
        W62H29(0x09),
        W62H100(0x0a),
        W12(0x0b),
        W29(0x0c),
        W38(0x0d),
        W50(0x0e),
        W54(0x0f),
        W62(0x10),
        W60H86(0x11),
        /**
         * Codes jump from 0x29 to 0x30 here, so 0x2A to 0x2F resolve to UNSUPPORT in this enum.
         */
        W102(0x28),
        W102H51(0x29),
        W102H152(0x30),
        W103(0x31),
        W103H164(0x32),
        W12DIA(0x37),
        W24DIA(0x38),
        W58DIA(0x39),
        UNSUPPORT(255)
        ;

        int mId;

        QL1100(int id) { mId = id; }

        public static QL1100 valueFromID(int id) {
            for (QL1100 type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            Log.d("Brother Print SDK", "no such enum object for the id: " + id);
            return UNSUPPORT;
        }

        public static int getId(int nState) {

            QL1100[] status = QL1100.values();

            if (0 <= nState && status.length > nState){
                return status[nState].getId();
            }

            return UNSUPPORT.getId();
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Holds every QL1100 code plus the DT_ constants 0x33 to 0x36. Lookups here therefore succeed
     * for any code QL1100 accepts.
     */
    public enum QL1115
    {
        W17H54(0x01),
        W17H87(0x02),
        W23H23(0x03),
        W29H42(0x04),
        W29H90(0x05),
        W38H90(0x06),
        W39H48(0x07),
        W52H29(0x08),
        W62H29(0x09),
        W62H100(0x0a),
        W12(0x0b),
        W29(0x0c),
        W38(0x0d),
        W50(0x0e),
        W54(0x0f),
        W62(0x10),
        W60H86(0x11),
        W102(0x28),
        W102H51(0x29),
        W102H152(0x30),
        W103(0x31),
        W103H164(0x32),
        DT_W90(0x33),
        DT_W102(0x34),
        DT_W102H51(0x35),
        DT_W102H152(0x36),
        W12DIA(0x37),
        W24DIA(0x38),
        W58DIA(0x39),
        UNSUPPORT(255)
        ;

        int mId;

        QL1115(int id) { mId = id; }

        public static QL1115 valueFromID(int id) {
            for (QL1115 type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            Log.d("Brother Print SDK", "no such enum object for the id: " + id);
            return UNSUPPORT;
        }

        public static int getId(int nState) {

            QL1115[] status = QL1115.values();

            if (0 <= nState && status.length > nState){
                return status[nState].getId();
            }

            return UNSUPPORT.getId();
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Declaration order is not code order: PASTEL_PURPLE 0x25 follows STENCIL 0xf1. Lookup matches
     * by code, so order does not matter. Unlike the other enums, this one has no position-based
     * getId(int).
     */
    public enum LabelColor {
        WHITE(0x01),
        OTHERS(0x02),
        CLEAR(0x03),
        RED(0x04),
        BLUE(0x05),
        YELLOW(0x06),
        GREEN(0x07),
        BLACK(0x08),
        CLEAR_WHITE(0x09),
        GOLD(0x0a),
        GOLD_PREMIUM(0x0b),
        SILVER_PREMIUM(0x0c),
        OTHERS_PREMIUM(0x0d),
        OTHERS_MASKING(0x0e),
        LIGHTBLUE_SATIN(0x0f),
        MINT_SATIN(0x10),
        SILVER_SATIN(0x11),
        MATTE_WHITE(0x20),
        MATTE_CLEAR(0x21),
        MATTE_SILVER(0x22),
        SATIN_GOLD(0x23),
        SATIN_SILVER(0x24),
        BLUE_WHITE(0x30),
        RED_WHITE(0x31),
        FLUORESCENT_ORANGE(0x40),
        FLUORESCENT_YELLOW(0x41),
        BERRY_PINK(0x50),
        LIGHT_GRAY(0x51),
        LIME_GREEN(0x52),
        FABRIC_YELLOW(0x60),
        FABRIC_PINK(0x61),
        FABRIC_BLUE(0x62),
        TUBE_WHITE(0x70),
        SELF_WHITE(0x80),
        FLEXIBLE_WHITE(0x90),
        FLEXIBLE_YELLOW(0x91),
        CLEANING(0xf0),
        STENCIL(0xf1),
        PASTEL_PURPLE(0x25),
        NAVY_BLUE(0x53),
        WINE_RED(0x54),
        UNSUPPORT(0xFF); // not support
        int mId;

        LabelColor(int id) { mId = id; }

        /**
         * An unknown code such as 0x12 gets a debug log and returns UNSUPPORT.
         */
        public static LabelColor valueFromID(int id) {
            for (LabelColor type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            Log.d("Brother Print SDK", "no such enum object for the id: " + id);
            return UNSUPPORT;
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Starts at -1, which matches no enum position. Passed to PT.getId(int), it would give 255.
     */
    public int labelNameIndex = -1;
    public boolean isAutoCut = true;
    public boolean isEndCut = true;
    public boolean isHalfCut = false;
    public boolean isSpecialTape = false;
    public boolean isCutMark = false;
    /**
     * Both color fields start as UNSUPPORT rather than null, so callers can read getId() without a
     * null check.
     */
    public LabelColor labelColor = LabelColor.UNSUPPORT;
    public LabelColor labelFontColor  = LabelColor.UNSUPPORT;
    /**
     * Starts at -1 like labelNameIndex. Nothing in this class checks it against the enums.
     */
    public int labelType = -1;
};
