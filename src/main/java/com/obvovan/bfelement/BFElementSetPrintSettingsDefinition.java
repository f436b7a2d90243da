package com.obvovan.bfelement;

/** BFElementPrintSettingsDefinition の設定キーの定義
 @see BFElement.Print.Settings
 */
public class BFElementSetPrintSettingsDefinition {

    /**
     PrintSettings => 設定項目の一覧
     Printに対する部分のクラスをリストで渡して項目ごとに設定する
     @see BFElement.Print.Settings
     */
    public enum PrintSettings {
        /**
         * Constant names match the key strings of the definition classes, for example
         * PrintDensity. A setting can only be looked up if both spellings agree.
         */
        MediaSize,                  // 用紙サイズ
        ImageOrientation,           // 向き
        PrintScalingMode,           // スケーリングモード
        ImageHalftone,              // 中間調
        ImageBrightness,            // 明るさ
        ImageContrast,              // コントラスト
        ImageRedEnhancement,        // 赤強調
        ImageGreenEnhancement,      // 緑強調
        ImageBlueEnhancement,       // 青強調
        PrintHorizontalAlign,       // x軸位置調整
        PrintVerticalAlign,         // y軸位置調整
        PrintTopMargin,             // 上余白
        PrintLeftMargin,            // 左余白
        MediaTextColor,             // テキストカラー
        MediaBackgroundColor,       // 背景カラー
        /**
         * Only used when PrintScalingMode is Custom.
         */
        PrintScalingValue,          // スケーリング値(倍率指定を指定した際に使用)
        PrintAutoCutLast,           // ジョブ完了時の自動カット設定
        PrintAutoCutEvery,          // ページごとの自動カット設定
        PrintAutoCutEveryCyclePerPage,
                                    // ページごと各サイクルの自動カット設定
        PrintAutoCutDisableForSpecialTape,
                                    // 自動カット設定を特殊テープの場合は無効にする
        PrintAutoHalfCut,           // 自動ハーフカット設定
        PrintDensity,               // 濃度
        PrintSpeed,                 // 速度
        PrintDashLine,              // ダッシュライン
        PrintUsingCarbonCopyPaper,  // 使用するカーボン紙
        PrintFeedMode,              // フィードモード
        PrintQuality,             // 印刷品質
        /**
         * The three MediaPJ entries and MediaPJForceStretchPrintableArea apply to PJ models only.
         */
        MediaPJRollCase,            // 使用する用紙ケース種別(PJのみ)
        MediaPaperInsertionPosition,// 用紙挿入位置
        MediaPJPaperType,           // 用紙種別(PJのみ)
        MediaPJCustomSize,          // 定義用紙情報(PJのみ)
        MediaPJForceStretchPrintableArea,
                                    // 印字可能領域強制伸張機能
        PrintExtraFeedDots,         // 追加フィードドット数
        PrintCopies,                // コピー枚数
        PrintBidirectionalCommunication,
                                    // 双方向通信の利用
        ImageTrimBlankDataFromTail, // イメージの後方の空白データを削除して送信する
        PrintPolicyOfProcessingPrintData,
                                    // データを送信するタイミングの指定
        PrintCollate,               // 連続印刷を使用するか
        PrintCheckMediaTextColor,   // 印刷する用紙のテキストカラーをチェックして、違う場合はエラーにする
        PrintCheckMediaBackgroundColor,
                                    // 印刷する用紙の背景カラーをチェックして、違う場合はエラーにする
        PrintCutPause,              // カット待機

        /**
         * __Null stays last so that the ordinals of the real settings do not change when settings
         * are added above it.
         */
        __Null; // null値

        public static final String key = "PrintSettings";
    };
}
