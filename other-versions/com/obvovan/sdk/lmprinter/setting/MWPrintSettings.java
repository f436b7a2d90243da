/*
 * Holds the print settings for MW printers as a mutable bean. The constructor records the printer
 * model and then fills every other field except workPath with defaults. Setters overwrite single
 * fields, and copyPrintSettings rebuilds an instance for a given model and carries all values
 * across. Only the default paper size depends on the model: four models get A7 and every other
 * model gets A6. No setter checks its argument, so nulls and out-of-range numbers are stored as
 * given.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

/**
 * MW印刷機能のプリント設定。
 */
public class MWPrintSettings implements PrintSettings, PrintImageSettings, Serializable {
    /**
     * MW機のペーパーサイズ指定
     */
    public enum PaperSize {
        /**
         * Ａ６ロール紙
         */
        A6,
        /**
         * Ａ７ロール紙
         */
        A7,
    }
    /**
     * Assigned only in the constructor, since no setter exists. setDefaultPrintSettings reads it
     * to pick the paper size, so a different model needs a new instance, for example through
     * copyPrintSettings.
     */
    private PrinterModel printerModel;
    private ScaleMode scaleMode;
    private float scaleValue;
    private Orientation printOrientation;
    private Halftone halftone;
    private HorizontalAlignment hAlignment;
    private VerticalAlignment vAlignment;
    private CompressMode compress;
    /**
     * Any int is kept as given, both by the setter and by copyPrintSettings; no range check is
     * made.
     */
    private int halftoneThreshold;
    private int numCopies;
    private boolean skipStatusCheck;
    private PrintQuality printQuality;
    /**
     * The only default here chosen by printer model; see setDefaultPrintSettings.
     */
    private PaperSize paperSize;
    /**
     * setDefaultPrintSettings never assigns this, so it stays null until setWorkPath is called;
     * copyPrintSettings then carries the same String reference across.
     */
    private String workPath;

    /**
     * 当クラスのインスタンスを生成する。
     *
     * @param printerModel プリンターモデル、当クラスのインスタンスは不可変です。
     */
    public MWPrintSettings(PrinterModel printerModel) {
        // The model must be stored before the defaults run, because setDefaultPrintSettings
        // compares it to choose A7 or A6. Swapping these two lines would leave the field null
        // during that comparison and always give A6.
        this.printerModel = printerModel;
        setDefaultPrintSettings();
    }

    /**
     * プリンターモデル。、当クラスのインスタンスは不可変です。
     * @return プリンターモデル。
     */
    @Override
    public PrinterModel getPrinterModel() { return printerModel; }

    /**
     * 画像を拡大または縮小するためのモード。
     * @return 画像拡大/縮小モード。
     */
    @Override
    public ScaleMode getScaleMode() { return scaleMode; }

    /**
     * 画像を拡大または縮小するためのモード。defaultの設定では、FitPageAspectです。
     *
     * @param scaleMode 画像拡大/縮小モード。
     */
    @Override
    public void setScaleMode(ScaleMode scaleMode) { this.scaleMode = scaleMode; }

    /**
     * 画像の拡大または縮小のスケーリング値。
     * @return スケーリング値。
     */
    @Override
    public float getScaleValue() { return scaleValue; }

    /**
     * 画像の拡大または縮小のスケーリング値。defaultの設定では、1.0fです。
     * @param scaleValue スケーリング値。
     */
    @Override
    public void setScaleValue(float scaleValue) { this.scaleValue = scaleValue; }

    /**
     * 印刷出力の画像方向。
     * @return 印刷出力の画像方向。
     */
    @Override
    public Orientation getPrintOrientation() { return printOrientation; }

    /**
     * 印刷出力の画像方向。defaultの設定では、Portraitです。
     * @param printOrientation 印刷出力の画像方向。
     */
    @Override
    public void setPrintOrientation(Orientation printOrientation) { this.printOrientation = printOrientation; }

    /**
     * ハーフトーンの設定。
     * @return ハーフトーンの設定。
     */
    @Override
    public Halftone getHalftone() { return halftone; }

    /**
     * ハーフトーンの設定。defaultの設定では、Thresholdです。
     * @param halftone ハーフトーンの設定。
     */
    @Override
    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    /**
     * 印刷対象の画像に対する出力用紙の左右の配置。defaultの設定では、leftです。
     * @return 印刷対象の画像に対する出力用紙の左右の配置。
     */
    @Override
    public HorizontalAlignment getHAlignment() { return hAlignment; }

    /**
     * 印刷対象の画像に対する出力用紙の左右の配置。defaultの設定では、leftです。
     * @param hAlignment 印刷対象の画像に対する出力用紙の左右の配置。
     */
    @Override
    public void setHAlignment(HorizontalAlignment hAlignment) { this.hAlignment = hAlignment; }

    /**
     * 印刷対象の画像に対する出力用紙の上下の配置。defaultの設定では、topです。
     * @return 印刷対象の画像に対する出力用紙の上下の配置。
     */
    @Override
    public VerticalAlignment getVAlignment() {
        return vAlignment;
    }

    /**
     * 印刷対象の画像に対する出力用紙の上下の配置。defaultの設定では、topです。
     * @param vAlignment 印刷対象の画像に対する出力用紙の上下の配置。
     */
    @Override
    public void setVAlignment(VerticalAlignment vAlignment) {
        this.vAlignment = vAlignment;
    }

    /**
     * 画像の圧縮比。
     * @return 画像の圧縮比。
     */
    @Override
    public CompressMode getCompress() {
        return compress;
    }

    /**
     * 画像の圧縮比。defaultの設定では、Mode9.
     * @param compress 画像の圧縮比。
     */
    @Override
    public void setCompress(CompressMode compress) {
        this.compress = compress;
    }

    /**
     * 二色化しきい値。defaultの設定では、128です。
     * @return 二色化しきい値。
     */
    @Override
    public int getHalftoneThreshold() {
        return halftoneThreshold;
    }

    /**
     * 二色化しきい値。
     * @param halftoneThreshold 二色化しきい値。
     */
    @Override
    public void setHalftoneThreshold(int halftoneThreshold) {
        this.halftoneThreshold = halftoneThreshold;
    }

    /**
     * 印刷コピー枚数。defaultの設定では、1;
     * @return 印刷コピー枚数。
     */
    @Override
    public int getNumCopies() {
        return numCopies;
    }

    /**
     *印刷コピー枚数。
     * @param numCopies 印刷コピー枚数。
     */
    @Override
    public void setNumCopies(int numCopies) {
        // Zero or negative counts are stored as given; nothing rejects them.
        this.numCopies = numCopies;
    }

    /**
     * 印刷実行指示時に、事前のPrinterStatus確認を行うか否か。defaultの場合は、事前のPrinterStatus確認を行います。
     * @return 事前のPrinterStatus確認を行うか否か。
     */
    @Override
    public boolean isSkipStatusCheck() {
        return skipStatusCheck;
    }

    /**
     * 印刷実行指示時に、事前のPrinterStatus確認を行うか否か。defaultの場合は、事前のPrinterStatus確認を行います。
     * @param skipStatusCheck 事前のPrinterStatus確認を行うか否か。
     */
    @Override
    public void setSkipStatusCheck(boolean skipStatusCheck) {
        this.skipStatusCheck = skipStatusCheck;
    }

    /**
     * サーマルプリンターの印刷品質（速度・密度など）。defaultの設定では、Bestです。
     * @return サーマルプリンターの印刷品質
     */
    @Override
    public PrintQuality getPrintQuality() {
        return printQuality;
    }

    /**
     * サーマルプリンターの印刷品質（速度・密度など）。defaultの設定では、Bestです。
     * @param printQuality サーマルプリンターの印刷品質（速度・密度など）。
     */
    @Override
    public void setPrintQuality(PrintQuality printQuality) {
        this.printQuality = printQuality;
    }

    /**
     * PaperSize(A7/A6) Only MW機に適応。
     * @return ペーパーサイズ
     */
    public PaperSize getPaperSize() {
        return paperSize;
    }

    /**
     * PaperSize(A7/A6) Only MW機に適応。、defaultの設定では、プリンターモデルによって対応ペーパーサイズのいずれか
     * @param paperSize ペーパーサイズ
     */
    public void setPaperSize(PaperSize paperSize) {
        // Overrides the model-based default. Any PaperSize value, or null, is stored whatever the
        // printer model is.
        this.paperSize = paperSize;
    }

    /**
     * 作業用フォルダのパス。
     * @return 作業用フォルダパス
     */
    public String getWorkPath() {
        return workPath;
    }

    /**
     * 作業用フォルダのパス。
     * @param workPath 作業用フォルダ
     */
    public void setWorkPath(String workPath) {
        // The path is stored as a plain String; nothing checks that the folder exists.
        this.workPath = workPath;
    }

    /**
     * プリンター設定のコピー。
     * @param printerModel プリンターモデル。
     * @return プリンター設定インスタンス。
     */
    public MWPrintSettings copyPrintSettings(PrinterModel printerModel) {
        // 印刷画像設定（PrintSettings & PrintImageSettings）
        MWPrintSettings copiedPrintSettings = new MWPrintSettings(printerModel);
        // The new instance has already run its own defaults for the passed model, and each
        // assignment here overwrites one of them. As a result, the copy keeps this object's values
        // and only the model can differ. For example, copying an A6 setting to MW_170 first gets
        // A7 from the constructor, then A6 again from the copied paperSize.
        copiedPrintSettings.scaleMode = this.scaleMode;
        copiedPrintSettings.scaleValue = this.scaleValue;
        copiedPrintSettings.printOrientation = this.printOrientation;
        copiedPrintSettings.halftone = this.halftone;
        copiedPrintSettings.hAlignment = this.hAlignment;
        copiedPrintSettings.vAlignment = this.vAlignment;
        copiedPrintSettings.compress = this.compress;
        copiedPrintSettings.halftoneThreshold = this.halftoneThreshold;
        copiedPrintSettings.numCopies = this.numCopies;
        copiedPrintSettings.skipStatusCheck = this.skipStatusCheck;
        // Enum values, the String path and the primitives cannot be changed through a shared
        // reference, so later setter calls on this object do not alter the copy.
        copiedPrintSettings.printQuality = this.printQuality;
        // MW-SDK固有設定
        copiedPrintSettings.paperSize = this.paperSize;
        // SDK共通設定
        copiedPrintSettings.workPath = this.workPath;

        // Any field added to the class must also be copied above, or the copy quietly keeps the
        // constructor default for it.
        return copiedPrintSettings;
    }

    /**
     * Called only from the constructor. It assigns every field except printerModel and workPath.
     */
    private void setDefaultPrintSettings() {
        // 印刷画像設定
        scaleMode = ScaleMode.FitPageAspect;
        scaleValue = 1.0f;
        printOrientation = Orientation.Portrait;
        halftone = Halftone.Threshold;
        hAlignment = HorizontalAlignment.Left;
        vAlignment = VerticalAlignment.Top;
        compress = CompressMode.Mode9;
        halftoneThreshold = 128;
        numCopies = 1;
        // False keeps the status check before printing, since the flag names the skip, not the
        // check.
        skipStatusCheck = false;
        printQuality = PrintQuality.Best;
        // MW-SDK固有設定
        paperSize = PaperSize.A6;
        // A null model, or any model not listed, keeps the A6 set just above. For example,
        // MW_145BT matches the second test and becomes A7, while a model outside these four stays
        // A6.
        if ((printerModel == PrinterModel.MW_140BT)
                || (printerModel == PrinterModel.MW_145BT)
                || (printerModel == PrinterModel.MW_145MFi)
                || (printerModel == PrinterModel.MW_170)
        ) {
            // MW140, MW145BT, MW145MFi, MW170 の場合のデフォルト値はA7
            paperSize = PaperSize.A7;
        }
    }
}
