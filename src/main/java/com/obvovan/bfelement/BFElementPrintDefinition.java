package com.obvovan.bfelement;

/** 印刷設定の定義
 @see BFElement.Print
 */
public class BFElementPrintDefinition {


    /** データ送信ポリシーの定義
     * @see BFElement.Print#PolicyOfProcessingPrintData
     */
    public enum PrintPolicyOfProcessingPrintData {
        /**
         * Every definition here carries a key equal to its own simple name. The enums list allowed
         * values; classes holding only a key stand for settings whose value is not chosen from a
         * fixed set.
         */
        BatchPrint,       // 一括転送
        RealTimePrint,    // リアルタイム実行
        __Null;           // NULL値

        public static final String key = "PrintPolicyOfProcessingPrintData";
    }


    /** 連続印刷するときの使用するコマンドを設定する
     * @see BFElement.Print#Collate
     */
    public class PrintCollate {
        /**
         * A class holding only a key has no instances or values. Only the key string is used, so
         * its value type comes from whoever reads or writes the setting.
         */
        public static final String key = "PrintCollate";
    }


    /** ダッシュライン設定の定義
     @see BFElement.Print#DashLine
     */
    public class PrintDashLine {
        public static final String key = "PrintDashLine";
    }


    /** 濃度設定の定義
     @see BFElement.Print#Density
     */
    public enum PrintDensity {
        /**
         * The levels run from weakest to strongest with Neutral in the middle. Code that maps
         * density by ordinal depends on this order, so new levels must keep it symmetric.
         */
        WeakLevel5,
        WeakLevel4,
        WeakLevel3,
        WeakLevel2,
        WeakLevel1,
        Neutral,
        StrongLevel1,
        StrongLevel2,
        StrongLevel3,
        StrongLevel4,
        StrongLevel5,
        /**
         * UsePrinterSetting sits after the numeric levels and is not a strength. Any range check
         * over the levels must stop before it.
         */
        UsePrinterSetting,      // プリンター設定を使用する
        __Null;                 // NULL値

        public static final String key = "PrintDensity";
    }


    /** コピー枚数設定の定義
     @see BFElement.Print#Copies
     */
    public class PrintCopies {
        public static final String key = "PrintCopies";
    }


    /**
     * Like the other key-only classes, this stores just its name as the setting key.
     */
    public class PrintExtraFeedDots {
        public static final String key = "PrintExtraFeedDots";
    }


    /** フィードモードの定義
     @see BFElement.Print#FeedMode
     */
    public enum PrintFeedMode {
        /**
         * The feed modes are exclusive choices. EndOfPageRetract differs from EndOfPage only by
         * rewinding after the feed.
         */
        NoFeed,             // フィード/排出しない
        FixedPage,          // 決め打ちの固定済みページ分フィード/排出
        EndOfPage,          // 印刷終了時にフィード/排出
        EndOfPageRetract,   // 印刷終了時にフィード/排出後、巻き戻し
        __Null;             // NULL値

        public static final String key = "PrintFeedMode";
    }


    /** 印刷設定の定義
     @see BFElement.Print#HorizontalAlign
     */
    public enum PrintHorizontalAlign {
        Left,			// 左寄せ
        Center,			// 中央揃え
        Right,			// 右寄せ
        __Null;			// NULL値

        public static final String key = "PrintHorizontalAlign";
    }


    /**
     * The margin value has no type here; its unit is defined by whoever uses the key.
     */
    public class PrintLeftMargin {
        public static final String key = "PrintLeftMargin";
    }


    /** 印刷品質の定義
     @see BFElement.Print#Quality
     */
    public enum PrintQuality {
        /**
         * The qualities run roughly from fastest to finest. Reordering them changes ordinals that
         * may be stored or compared.
         */
        LowResolutionHighSpeed,         		// 低画質/高速
        NormalResolutionNormalSpeed,          	// 通常画質/通常速度
        NormalResolutionDoubleSpeed,            // 通常画質/2倍速
        HighResolutionLowSpeed,         		// 高画質/低速
        HighResolutionUsingHRImageLowSpeed,		// 高画質で画像を印刷する/低速
        __Null;


        public static final String key = "PrintQuality";
    }


    /** スケール方法の定義
     @see BFElement.Print#ScalingMode
     */
    public enum PrintScalingMode {
        /**
         * Only Custom takes its factor from PrintScalingValue. The other modes work out the scale
         * themselves.
         */
        Original,           // 原寸大(Actual Size / Original Size)
        FitToPrintArea,     // 印刷領域に合う大きさ(Fit to page / Fit to printable area / Fit to print region)
        FitToPaper,         // 用紙に合う大きさ(Fit to paper / Fit to physical media / Fit to paper size / Fit to media size / Fit to page)
        Custom,             // 倍率指定
        __Null;             // NULL値

        public static final String key = "PrintScalingMode";
    }


    /** スケール値の定義
     @see BFElement.Print#ScalingValue
     */
    public class PrintScalingValue {
        /**
         * This value matters only when PrintScalingMode is Custom.
         */
        public static final String key = "PrintScalingValue";
    }


    /** 印刷速度の定義
     @see BFElement.Print#Speed
     */
    public enum PrintSpeed {
        /**
         * The four numbered speeds fall from High to Low. The Fast_ entries and UsePrinterSetting
         * are not on that scale, so ordinal comparisons must stop at LowSpeed.
         */
        HighSpeed,              // 高速
        MediumHighSpeed,        // 中高速
        MediumLowSpeed,         // 中低速
        LowSpeed,               // 低速
        Fast_DraftQuality,      // FAST：印刷品質優先
        Fast_LineConversion,    // FAST：線変換優先
        UsePrinterSetting,      // プリンター設定を使用する
        __Null;

        public static final String key = "PrintSpeed";
    }


    /**
     * Like PrintLeftMargin, this is key only, with the unit left to the user of the key.
     */
    public class PrintTopMargin {
        public static final String key = "PrintTopMargin";
    }


    /** 使用するカーボン紙設定の定義
     @see BFElement.Print#UsingCarbonCopyPaper
     */
    public class PrintUsingCarbonCopyPaper {
        public static final String key = "PrintUsingCarbonCopyPaper";
    }


    /** 印刷設定の定義
     @see BFElement.Print#VerticalAlign
     */
    public enum PrintVerticalAlign {
        Top,			// 上寄せ
        Middle,			// 中央揃え
        Bottom,			// 下寄せ
        
        __Null;			// NULL値

        public static final String key = "PrintVerticalAlign";
    }


    /** カット待機の定義
     @see BFElement.Print#CutPause
     */
    public class PrintCutPause {
        public static final String key = "PrintCutPause";
    }


    /** 自動ハーフカット設定の定義
     @see BFElement.Print#AutoHalfCut
     */
    public class PrintAutoHalfCut {
        public static final String key = "PrintAutoHalfCut";
    }


    /** ページごとに自動カット設定の定義
     @see BFElement.Print#AutoCutEvery
     */
    public class PrintAutoCutEvery {
        public static final String key = "PrintAutoCutEvery";
    }


    /**
     * This key and PrintCheckMediaTextColor are the switch names listed in PrintSettings. Both
     * spellings must stay identical.
     */
    public class PrintCheckMediaBackgroundColor {
        public static final String key = "PrintCheckMediaBackgroundColor";
    }


    public class PrintCheckMediaTextColor {
        public static final String key = "PrintCheckMediaTextColor";
    }

     
    /** 特殊テープ使用時の自動カット無効化設定の定義
     @see BFElement.Print#AutoCutDisableForSpecialTape
     */
    public class PrintAutoCutDisableForSpecialTape {
        public static final String key = "PrintAutoCutDisableForSpecialTape";
    }


    /** 最後のページの自動カット設定の定義
     @see BFElement.Print#AutoCutLast
     */
    public class PrintAutoCutLast {
        public static final String key = "PrintAutoCutLast";
    }


    /** ページごと各サイクルに自動カット設定の定義
     @see BFElement.Print#AutoCutEveryCyclePerPage
     */
    public class PrintAutoCutEveryCyclePerPage {
        public static final String key = "PrintAutoCutEveryCyclePerPage";
    }


    /**双方向通信のON/OFFの定義
     @see BFElement.Print#BidirectionalCommunication
     */
    public class PrintBidirectionalCommunication {
        public static final String key = "PrintBidirectionalCommunication";
    }

}
