/*
 * Groups three enums that describe a model: how it connects, its major family and its individual
 * name. Each enum ends with a __Null constant and carries a static key string equal to its own
 * simple name.
 */
package com.obvovan.bfelement;

/** 各モデルの定義
 @see BFElement.Model
 */
public class BFElementModelDefinition {

    /** モデル接続方式の定義
     * @see BFElement.Model.Info#Interface
     */
    public enum ModelInterface {
        USB,                    // USB
        Network,                // ネットワーク
        Bluetooth,              // Bluetooth
        BluetoothLowEnergy,     // Bluetooth Low Energy
        __Null;                // NULL値

        /**
         * The key string follows the same pattern as the other enums here and matches the enum
         * name exactly.
         */
        public static final String key = "ModelInterface";
    }

    /** モデルの大分類名の定義
     * @see BFElement.Model.Info#Major
     */
    public enum ModelMajor {
        /**
         * The family constants are bare prefixes that also begin the ModelName constants. For
         * example, PJ_522 starts with PJ. Only the naming links the two, since nothing in this
         * enum derives one from the other.
         */
        QL, PT, PJ, SC, RJ, TD, TP, MW,
        __Null;

        public static final String key = "ModelMajor";
    }

    /** モデル一覧の定義
     * @see BFElement.Model.Info#Name
     */
    public enum ModelName {
        /**
         * The order is not alphabetical. Inserting a constant in the middle shifts the ordinal()
         * of every later constant, including __Null, so any code comparing by ordinal would see
         * different values.
         */
        MW_140BT,
        MW_145BT,
        MW_260,

        PJ_522,
        PJ_523,

        PJ_520,
        PJ_560,
        PJ_562,
        PJ_563,
        PJ_622,
        PJ_623,
        PJ_662,
        PJ_663,

        RJ_4030,
        RJ_4040,
        RJ_3150,
        RJ_3050,
        QL_580N,
        QL_700,
        QL_710W,
        QL_720NW,
        TD_2020,
        TD_2120N,
        TD_2130N,
        PT_E550W,
        PT_P750W,
        TD_4100N,
        TD_4000,
        PJ_762,
        PJ_763,
        PJ_773,
        PJ_722,
        PJ_723,
        PJ_763MFi,
        PJ_673,

        MW_145MFi,
        MW_260MFi,

        PT_P300BT,
        PT_E850TKW,
        PT_D800W,
        PT_P900W,
        PT_P950NW,
        RJ_4030Ai,
        PT_E800W,
        RJ_2030,
        RJ_2050,
        RJ_2140,
        RJ_2150,
        RJ_3050Ai,
        RJ_3150Ai,
        QL_800,
        QL_810W,
        QL_820NWB,
        QL_1100,
        QL_1110NWB,
        QL_1115NWB,
        PT_P710BT,
        PT_E500,
        RJ_4230B,
        RJ_4250WB,
        TD_4410D,
        TD_4420DN,
        TD_4510D,
        TD_4520DN,
        TD_4550DNWB,
        QL_600,
        MW_170,
        MW_270,
        PT_P910BT,
        PT_D450,
        PT_D600,
        PT_P700,
        PT_H500,
        PT_P715eBT,
        QL_500,
        QL_550,
        QL_560,
        QL_570,
        QL_650TD,
        QL_1050,
        QL_1060N,
        PT_9700PC,
        PT_9800PCN,
        PT_3600,
        PT_9600,
        PT_9500PC,
        PT_18NR,
        PT_18R,
        PT_24,
        PT_2700,
        PT_2430PC,
        PT_2730,
        RJ_3230B,
        RJ_3250WB,
        PT_D410,
        PT_D460BT,
        PT_D610BT,

        PJ_822,
        PJ_823,
        PJ_862,
        PJ_863,
        PJ_883,

        /**
         * Because __Null is kept last, values() lists every real name first, and loops over
         * values() must skip it explicitly.
         */
        __Null;
    
        public static final String key = "ModelName";
    }

}
