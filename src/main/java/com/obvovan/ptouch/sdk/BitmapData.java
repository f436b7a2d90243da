package com.obvovan.ptouch.sdk;

/**
 * Bitmap 印刷時に生成されるオブジェクト
 */
class BitmapData {

	/** 色データ */
	public int[] pixels;

	/** 画像ファイルの名前。 ファイルの時のみ指定する */
	public String bitmapFile;

	/** 画像の幅 */
	public int bitmapWidth;

	/** 画像の高さ */
	public int bitmapHeight;

	/** 色付き画像の場合にtrueにする (黒の色データとして内部的に処理する場合はfalse) */
	public boolean is_color_;

	/** リサイズするかどうか */
	public boolean need_resize_;

	/** 縦横変換するかどうか */
	public boolean need_orientation_;

	public BitmapData() {
		need_resize_ = true;
		need_orientation_ = true;
		is_color_ = true;
	}
}
