package com.obvovan.sdk.lmprinter.setting;

import java.io.Serializable;

/**
 * カスタムペーパーサイズ指定。
 */
public class PJCustomPaperSize implements Serializable {
    /**
     * All three values are stored as given, with no check for zero or negative values.
     */
    private int widthDots;
    private int lengthDots;
    private int feedDots;

    /**
     * PJカスタムペーパーサイズ指定を初期化する。
     *
     * @param widthDots 印字可能領域の横幅。
     * @param lengthDots 印字可能領域の長さ。
     * @param feedDots 用紙フィードの長さ。
     */
    public PJCustomPaperSize(int widthDots, int lengthDots, int feedDots) {
        this.widthDots = widthDots;
        this.lengthDots = lengthDots;
        this.feedDots = feedDots;
    }

    /**
     * 印字可能領域の横幅。
     * @return 印字可能領域の横幅。
     */
    public int getWidthDots() {
        return widthDots;
    }

    /**
     * 印字可能領域の長さ。
     * @return 印字可能領域の長さ。
     */
    public int getLengthDots() {
        return lengthDots;
    }

    /**
     * 用紙フィードの長さ。
     * @return 用紙フィードの長さ。
     */
    public int getFeedDots() {
        return feedDots;
    }
}
