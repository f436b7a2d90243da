/*
 * Pairs a paper kind with an optional custom size in dots, and is built only through its two
 * factories because the constructor is private. newPaperSize leaves the custom detail null, while
 * newCustomPaper always sets the kind to Custom. No setter exists, so an instance keeps its values
 * once created.
 */
package com.obvovan.sdk.lmprinter.setting;

import java.io.Serializable;

/**
 * ペーパーサイズ指定。
 */
public class PJPaperSize implements Serializable {
    /**
     * 用紙の種類。
     */
    public enum PaperSize {
        /**
         * Ａ４。
         */
        A4,

        /**
         * リーガルサイズ。
         */
        Legal,

        /**
         * レターサイズ。
         */
        Letter,

        /**
         * Ａ５。
         */
        A5,

        /**
         * ユーザカスタムサイズ。
         */
        Custom,
    }

    private PaperSize paperSize;
    /**
     * This is null for every instance made by newPaperSize. Read it only when the instance came
     * from newCustomPaper, or check for null first.
     */
    private PJCustomPaperSize customPaperSize;

    /**
     * 既定のペーパーサイズを指定する。
     *
     * @param paperSize 印刷対象の紙サイズ。
     * @return ペーパーサイズ指定。
     */
    public static PJPaperSize newPaperSize(PaperSize paperSize) {
        PJPaperSize pjPrintSettingsPaperSize = new PJPaperSize(paperSize, null);
        return pjPrintSettingsPaperSize;
    }

    /**
     * カスタムペーパーサイズ指定を新規作成する。
     *
     * @param customPaperSize カスタムペーパーサイズの詳細指定。
     * @return カスタムペーパーサイズ指定を新規作成されたインスタンス。
     */
    public static PJPaperSize newCustomPaper(PJCustomPaperSize customPaperSize) {
        // The detail is stored as given; a null argument is not rejected.
        PJPaperSize pjPrintSettingsCustomPaperSize = new PJPaperSize(PaperSize.Custom, customPaperSize);
        return pjPrintSettingsCustomPaperSize;
    }

    private PJPaperSize(PaperSize paperSize, PJCustomPaperSize customPaperSize) {
        this.paperSize = paperSize;
        this.customPaperSize = customPaperSize;
    }

    /**
     * 印刷対象の紙サイズ
     * @return 印刷対象の紙サイズ
     */
    public PaperSize getPaperSize() {
        return paperSize;
    }

    /**
     * カスタムペーパーサイズの詳細指定
     * @return カスタムペーパーサイズの詳細指定
     */
    public PJCustomPaperSize getCustomPaperSize() {
        return customPaperSize;
    }
}
