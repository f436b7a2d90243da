/*
 * Opens a raw socket to a printer on port 9100, either at the configured IP address or, when that
 * fails or is blank, at an IP found from the configured MAC address. open() must run first: it
 * connects, then gets the output stream, and only then marks the connection live; every other
 * operation returns false or "" until then. Print data goes through SendThread, which a timer
 * watches, while status comes over SNMP through DeviceFinder lookups rather than the socket.
 * Errors are written into the shared PrinterStatus only while it still holds ERROR_NONE, so the
 * first failure is the one reported.
 */
package com.obvovan.ptouch.sdk.connection;

import android.util.Log;

import com.obvovan.ptouch.sdk.MessageHandler;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.obvovan.ptouch.sdk.TimeoutSetting;
import com.obvovan.ptouch.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import jp.co.obvovan.adev.devicefinder.lib.DevSet;
import jp.co.obvovan.adev.devicefinder.lib.DeviceFinder;

/**
 * マルチプリントを処理するコネクションとして Wifiのコネクション情報を実装したクラス
 */
public class WifiConnection extends BaseConnect {
	/** 書き込みサイズ最大値：デフォルト値 */
	static final int WRITE_SIZE_MAX_DEF = 10000;

	/** ソケット情報 */
	private Socket mSocket = null;
	/** 出力ストリーム */
	private OutputStream mOutStream;	
	/** プリンタに関する状態を管理するクラスのポインタ */
	private final PrinterStatus mPrinterStatus;
	
	/** 設定情報が実装されたクラス */
	private WifiConnectionSetting mInterfaceSetting = null;

	/**
	 * コンストラクタ
	 * 
	 * @param interfaceSetting		インターフェイスの情報を設定したクラス
	 * @param status				プリンタに関する状態を管理するクラスのポインタ
	 * @param timeoutSetting		通信のタイムアウトに関する情報を設定したクラス
	 */
	public WifiConnection(WifiConnectionSetting interfaceSetting,
							PrinterStatus status,
							TimeoutSetting timeoutSetting)
	{
		// Keeps a reference to the setting object rather than a copy, so an IP address found by
		// MAC lookup is written back into the caller's setting and reused by later opens.
		super(status, timeoutSetting);
		mInterfaceSetting = interfaceSetting;
		mPrinterStatus = status;
		receivedSize = 0;
	}

	/**
	 * クラス内の変数を初期化し、接続を開始する。
	 */
	@Override
	public boolean open() {
		// A second open() on a live connection neither reconnects nor checks the socket.
		if( mIsConnected ){		// 接続済みならすぐに戻る
			return true;
		}
		// ソケットに対するOutputStreamを開く。
		if( !startConnection() || Printer.isCancel() ) {
			// A cancel seen after a successful connect returns false but leaves the socket open
			// and mIsConnected false.
			return false;
		}
		// The stream is requested only after startConnection() has set mSocket.
		if( !setStream() || Printer.isCancel() ) {
			return false;
		}
		// Set last, so a failure at either step leaves the connection unusable by send and
		// sendReceive.
		mIsConnected = true;
		return true;
	}

	/**
	 * 出力ストリームを閉じ、ソケットをクローズする。
	 */
	@Override
	public boolean close() {
		// マルチモードでクローズの場合は呼び出し元に制御を返す
		if( mIsMulti && mIsConnected ){
			// In multi mode the socket stays open across jobs and close() reports true; timeout()
			// clears mIsMulti so a later close() really closes.
			return true;
		}
	
		// クローズ処理を行う。
		closeConnection();
		// Returns false after closing, even when the socket closed without error.
		return false;
	}

	/**
	 * 指定したMIBのデータを送受信する。
	 * 
	 * @param mib 対象MIB
	 * @param time タイムアウト時間
	 * @return 取得したMIBの結果(文字列)
	 */
	@Override
	public String sendReceive(String mib, int time) {
		// Callers cannot tell "not connected", "no value" and "cancelled" apart, since each yields
		// "".
		if( !mIsConnected ){
			return "";
		}

		// One request with the given timeout and no retries; the retrying variant is the
		// byte-array overload.
		DeviceFinder finder = new DeviceFinder();
		finder.setSendingCount(1);				// 送信・受信回数：1回
		finder.setTimeoutTime(time);			// タイムアウト時間
		
		// 指定のMIB取得
		String value = finder.getMibValue(mInterfaceSetting.ipAddr, mib);
		// A null or empty answer counts as a communication error, but only if no earlier error is
		// recorded.
		if( value == null || "".equals(value) ){
			if( mPrinterStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
				mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
			}
			value = "";
		}
		// Checked after the lookup, so a cancel discards even a value that was read.
		if( Printer.isCancel() ){
			return "";
		}
		return value;
	}

	/**
	 * 指定したMIBのデータを送受信する。
	 * 
	 * @param mib 対象MIB
	 * @param readBuffer 取得したMIBの結果
	 * @param readByte 取得対象バイト数
	 * @param time タイムアウト時間
	 * @return 送受信結果
	 */
	@Override
	public boolean sendReceive(String mib, byte[] readBuffer, int readByte, int time) {
		// readBuffer must hold at least readByte bytes; nothing is written to it on failure.
		if( !mIsConnected ){
			return false;
		}

		DeviceFinder finder = new DeviceFinder();
		finder.setSendingCount(1);				// 送信・受信回数：1回
		finder.setTimeoutTime(time);			// タイムアウト時間
		
		// Up to three attempts, with a cancel check before each; an answer that converts to the
		// wrong length counts as a failed attempt.
		for( int j = 0; j < 3; j++ ){
			// 指定のMIB取得
			if( Printer.isCancel() ){
				return false;
			}
			String receiveData = finder.getMibValue(mInterfaceSetting.ipAddr, mib);
			if( receiveData != null && !"".equals(receiveData) ){
				byte[] tmpBuffer = convertByteFromMIB(receiveData);
				// Only an exact length match is accepted, e.g. readByte 32 rejects a 31-byte or
				// 33-byte answer.
				if( tmpBuffer.length == readByte ){
					// データをコピー
					System.arraycopy(tmpBuffer, 0, readBuffer, 0, tmpBuffer.length);
					return true;
				}
			}
		}
		// Reached after three failed attempts.
		if( mPrinterStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
			mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
		}
		return false;
	}

	/**
	 * データをプリンタに送信する。
	 * 
	 * @param writeBuff 出力バッファ
	 * @param writeSize 出力バッファのサイズ
	 * @param timeout 通信タイムアウト時間
	 * @return 送信結果
	 */
	@Override
	public boolean send(byte[] writeBuff, int writeSize, int timeout) {
		if( !mIsConnected ){
			return false;
		}
		// データを送信するスレッドを起動する。
		SendThread sendTh = new SendThread(writeSize, writeBuff);
		// Blocks until countTimer returns the result of the send thread or the timeout.
		return countTimer(timeout, sendTh);
	}

	/**
	 * データをプリンタに非同期で送信する。
	 * 
	 * @param writeBuff 出力バッファ
	 * @param writeSize 出力バッファのサイズ
	 * @param timeout 通信タイムアウト時間
	 * @return 送信結果
	 */
	@Override
	public boolean sendAsynchronous(byte[] writeBuff, int writeSize, int timeout) {
		if( !mIsConnected ){
			return false;
		}
		// データを送信するスレッドを起動する。
		SendThread sendTh = new SendThread(writeSize, writeBuff);
		// The timer thread drives the send in the background; errors reach only PrinterStatus, not
		// the return value.
		TimerThread timerTh = new TimerThread(timeout, sendTh);
		timerTh.start();
        // True means only that the send was started.
        return true;
	}

	/**
	 * データをプリンタから受信する。
	 * 
	 * @param readBuffer 受信バッファ
	 * @param readByte 受信バッファのサイズ
	 * @param time 通信タイムアウト時間
	 * @param isWait 待機フラグ
	 * @return 受信結果
	 */
	@Override
	public boolean receive(byte[] readBuffer, int readByte, int time, boolean isWait) {
		// Wifiで受信はないため処理無し
		return false;
	}

	/**
	 * 受領サイズを返す。 
	 * 
	 * @return 受領サイズ
	 */
	@Override
	public int getReceivedSize() {
		// Wifiで受領サイズはないため処理無し
		return 0;
	}

	/**
	 * プリンタとのソケット接続を開始する。
	 * 
	 * @return 接続結果
	 */
	private boolean startConnection() {
		// Sockec関係の変数を初期化する
		mSocket = null;
		// Stale socket and stream references are cleared first, so a failed connect leaves nothing
		// for close or send to use.
		mOutStream = null;
		mEnabledOutStream = false;

		boolean bRet = false;

		// キャンセルされた場合
		if( Printer.isCancel() ){
			return false;
		}
		// WiFi接続開始の旨をUIスレッドに知らせる
		MessageHandler.sendMessage( PrinterInfo.Msg.MESSAGE_START_CONNECT );

		// Both fields are compared with "", so a null address throws here instead of giving
		// ERROR_NO_ADDRESS.
		if( mInterfaceSetting.ipAddr.equals("") && mInterfaceSetting.macAddr.equals("") ){
			if( mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
				mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_NO_ADDRESS; // アドレス未設定エラー
			}
			return false;
		}

		// IPアドレスが設定されていたら接続を行う。
		if( !mInterfaceSetting.ipAddr.equals("") ){
			// An IOException here is logged and control falls through to the MAC lookup below.
			try {
				// プリンタ側リスンソケットのアドレス＋ポートを設定
				InetAddress host = InetAddress.getByName(mInterfaceSetting.ipAddr);
				// Port 9100 and connectionTimeOutMilliSec are used the same way on both connect
				// paths.
				InetSocketAddress socketAddress = new InetSocketAddress(host, 9100);

				mSocket = new Socket();
				mSocket.connect(socketAddress, mTimeout.connectionTimeOutMilliSec);
				bRet = mSocket.isConnected();
				return bRet;
			} catch (IOException ioe) {
				// A half-made socket is closed before the fallback, so it does not stay open.
				try {
					if (mSocket != null) {
						mSocket.close();
						mSocket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.e("Brother Print SDK", ioe.getMessage());
			}
		}
		
		// キャンセルされた場合
		if( Printer.isCancel() ){
			return false;
		}

		// MACアドレスが設定されていたら接続を行う。
		if( !mInterfaceSetting.macAddr.equals("") ){
			// The inner check repeats this one; a failed lookup gives ERROR_CONNECT_SOCKET_FAILED.
			try {
				if( !mInterfaceSetting.macAddr.equals("") ){
					if( !ipAddressSearchMac() ){
						if( mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
							mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED; // Socket接続エラー
						}
						return false;
					}
					// A found IP makes a recorded address-mismatch error stale, so it is reset to
					// ERROR_NONE.
					if( mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NOT_MATCH_ADDRESS ){
						// IPアドレスが異なる場合のエラーを解除
						mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
					}
				}

				// プリンタ側リスンソケットのアドレス＋ポートを設定
				InetAddress host = InetAddress.getByName(mInterfaceSetting.ipAddr);
				InetSocketAddress socketAddress = new InetSocketAddress(host, 9100);

				mSocket = new Socket();
				mSocket.connect(socketAddress, mTimeout.connectionTimeOutMilliSec);
				bRet = mSocket.isConnected();
				return bRet;
			} catch (IOException ioe) {
				try {
					if (mSocket != null) {
						mSocket.close();
						mSocket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if( mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
					mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED; // Socket接続エラー
				}
				Log.e("Brother Print SDK", "IOException is caught in connect method.");
				Log.e("Brother Print SDK", ioe.getMessage());
				return false;
			}
		}
		// Reached when only the IP address was set and its connect failed.
		if( !bRet && mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
			mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED; // Socket接続エラー
		}
		return bRet;
	}
	
	/**
	 * ソケットに対するOutputStreamを開く。
	 * 
	 * @return 接続結果
	 */
	private boolean setStream() {
		// キャンセルされた場合
		if( Printer.isCancel() ){
			return false;
		}
		// A 500 ms pause before getting the stream; an interrupt is only printed and the code goes
		// on.
		try {
			// 500ミリ秒待機する。
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Cleared before the attempt, so closeConnection() and timeout() never close a stream that
		// was not obtained.
		mEnabledOutStream = false;

		// コネクションがオープン
		try {
			// MESSAGE_END_CONNECTED is sent only when this succeeds.
			mOutStream = mSocket.getOutputStream();
			mEnabledOutStream = true;
		} catch (IOException ioe) {
			if( mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
				mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_GET_OUTPUT_STREAM_FAILED; // OutputStream取得エラー
			}
			Log.e("Brother Print SDK", "IOException is caught in getOutputStream method method.");
			mOutStream = null;
			return false;
		}
		// WiFi接続完了の旨をUIスレッドに知らせる
		MessageHandler.sendMessage( PrinterInfo.Msg.MESSAGE_END_CONNECTED );
		return true;
	}

	/**
	 * ストリームをクローズし、Socketをクローズする。
	 * 
	 * @return クローズ結果
	 */
	private boolean closeConnection() {
		// WiFi切断開始の旨をUIスレッドに知らせる
		MessageHandler.sendMessage( PrinterInfo.Msg.MESSAGE_START_SOCKET_CLOSE );
		try {
			// The stream is closed before the socket; if it throws, the socket is not closed and
			// mIsConnected stays true.
			if( mEnabledOutStream ){
				mOutStream.close();
				mOutStream = null;
				mEnabledOutStream = false;
			}
			// Null after a failed connect, which skips the socket close.
			if( mSocket != null ){
				mSocket.close();
				mSocket = null;
			}
			// MESSAGE_END_SOCKET_CLOSE is sent only when both closes succeed.
			mIsConnected = false;
		} catch (IOException ioe) {
			if( mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
				mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CLOSE_SOCKET_FAILED; // CloseSocket接続エラー
			}
			Log.e("Brother Print SDK", "IOException is caught in close method.");
			return false;
		}
		// WiFi切断完了の旨をUIスレッドに知らせる
		MessageHandler.sendMessage( PrinterInfo.Msg.MESSAGE_END_SOCKET_CLOSE );
		return true;
	}

    /**
     * 接続先アドレスの確認を行う。
     */
    private boolean checkAddress() {
        boolean bRet = true;
        // IPアドレスとMacアドレスが両方共指定されていた場合
        try {
	        // Checks only when both addresses are set; any other case returns true.
	        if( !mInterfaceSetting.ipAddr.equals("") && !mInterfaceSetting.macAddr.equals("") ){
	        	// IPアドレスとMacアドレスが整合しているか
	
	        	// デバイスファインダーを作成
				DeviceFinder finder = new DeviceFinder();

				// MACアドレス取得
				String macAddrMib = finder.getMibValue(mInterfaceSetting.ipAddr, "1.3.6.1.2.1.2.2.1.6.1");
        		// Case is ignored, so "AA:BB" matches "aa:bb"; a null lookup result throws and is
        		// caught below as a communication error.
        		if( !macAddrMib.equalsIgnoreCase(mInterfaceSetting.macAddr) ){
        			mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_NOT_MATCH_ADDRESS;
        			bRet = false;
        		}
			}
		}
		catch ( Exception e ) {
        	if( mPrinterStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
            	mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR; // 通信
        	}
			Log.e("Brother Print SDK", "Exception is caught in checkIpAddress method.");
			bRet = false;
		}
		return bRet;
    }

    /**
	 * MacAddress を元にIPアドレス検索を行う。
	 * 
	 * @return 検索結果
	 */
    private boolean ipAddressSearchMac(){
		// デバイスファインダーを作成
		DeviceFinder finder = new DeviceFinder();

		// Wifiデバイス検索
		Vector<DevSet> devSets = finder.discoverDeviceMacAddress(mInterfaceSetting.macAddr, mInterfaceSetting.tethering);
		// Only the first device found is used; the IP is written into the shared setting before it
		// is checked, so an empty result also replaces the configured IP.
		if( devSets.size() > 0 ){
			DevSet devSet = devSets.get(0);
			mInterfaceSetting.ipAddr = devSet.getIp();
			if( mInterfaceSetting.ipAddr.equals("") ){
				return false;
			}
			return true;
		}
		return false;
    }
    
	/**
	 * SNMPから取得した文字列をバイト配列に変換する。
	 * 
	 * @param status SNMPから取得した文字列
	 * @return 生成されたバイト配列
	 */
    private byte [] convertByteFromMIB(String status){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
    	try {
    		// プリンターステータス
    		String tempStatus1 = status.substring(2);
    		// Expects a two-character prefix and colon-separated hex pairs, e.g. "0x01:02:0A"
    		// becomes "01020A" and then the bytes {1, 2, 10}.
    		String tempStatus2 = tempStatus1.replace(":", "");
    		
    		int b;
    		// An odd count of hex digits throws IndexOutOfBoundsException on the last pair, which
    		// drops the bytes already parsed.
    		for( int i=0; i<tempStatus2.length(); i+=2 ){
    			// Non-hex text throws NumberFormatException, which leads to an empty array below.
    			b = Integer.parseInt( tempStatus2.substring(i, i+2), 16);
    			baos.write(b);
    		}
    	} catch (IndexOutOfBoundsException e) {
    		// プリンターステータス不正の場合
    		int b = Integer.parseInt(status);
    		// Also used for input shorter than two characters, e.g. "5" becomes {5}; a non-numeric
    		// string here throws out of this method, because the sibling catch does not cover it.
    		baos.write(b);
		} catch (NumberFormatException e) {
			// プリンターステータスではない場合
			Log.e("Brother Print SDK", "Exception is caught in convertByteFromMIB method.");
    		// An empty array never matches a positive readByte in sendReceive, so it counts as a
    		// failed attempt.
    		return new byte[0];
    	}

		byte[] byteData = baos.toByteArray();
    	// No hex pairs, e.g. "0x" alone, falls back to the UTF-8 bytes of the whole string.
    	if( byteData.length == 0 ){
    		try {
    			// バイト配列取得
    			byteData = status.getBytes("UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			Log.e("Brother Print SDK", "Exception is caught in UnsupportedEncodingException method.");
    			return new byte[0];
    		}
    	}
		return byteData;
    }

	/**
	 * 転送を指定した時間内で行う。
	 */
	private class SendThread extends ConnectionThread {
	    /**
	     * The caller's array is used in place, not copied, and must stay unchanged until the send
	     * ends.
	     */
	    private final byte [] sendBuffer;	// データを送信するバッファ
	    private int sendSize = 0;			// 送信ファイルサイズ
	
	    /**
	     * コンストラクタ
	     */
	    public SendThread(int size, byte [] src) {
	    	// 内部変数を決定する。
	        sendSize = size;
	        // The flags are set on construction so the timer sees a send in progress before run()
	        // starts.
	        sendBuffer = src;
	        // カウントダウンスレッドに状態を通知する
	    	mDoing = true;		// 送信中
	    	mSucceed = true;	// 送信結果(成功)
	    	mCountReset = false;	// タイマーリセットなし
	    }
	
	    /** 転送のスレッド処理 */
	    @Override
		public void run() {
			// Without a stream the send fails with an internal error instead of throwing
			// NullPointerException.
			if( mOutStream == null ){
				// OutputStreamが未取得だったら、処理を終了
				mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
				mSucceed = false;
				mDoing = false;
				return;
			}

			// カウントダウンスレッドに状態を通知する
			mDoing = true;
			mSucceed = true;

			try {
				// Data is written in chunks of at most 10000 bytes, each flushed, so the timer is
				// reset between chunks.
				int iWriteByteMax = WRITE_SIZE_MAX_DEF;
				int iWriteByte = sendSize;
				int pos = 0;

				Logger.f_d("Brother Print SDK", "iWriteByte = " + iWriteByte);

				// For 25000 bytes: 10000 at pos 0, 10000 at pos 10000, then the last 5000 at pos
				// 20000; exactly 10000 skips the loop.
				while( iWriteByteMax < iWriteByte ) {
					// カウントダウンスレッドをリセットする。
					mCountReset = true;

					// If timeout() has closed the stream, this write throws and the send is marked
					// failed.
					mOutStream.write(sendBuffer, pos, iWriteByteMax);
					mOutStream.flush();

					iWriteByte -= iWriteByteMax;
					pos += iWriteByteMax;

					Logger.f_d("Brother Print SDK", "iWriteByte = " + iWriteByte + ", pos = " + pos);
				}
				// カウントダウンスレッドをリセットする。
				mCountReset = true;

				// Writes the remainder; a writeSize of 0 writes nothing but still succeeds.
				mOutStream.write(sendBuffer, pos, iWriteByte);
				mOutStream.flush();
				mSucceed = true;
	        } catch ( IOException e ){
	        	Log.e("Brother Print SDK", "IOException is caught in SendThread. e = " + e.getMessage());
	        	if( mPrinterStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE ){
	            	mPrinterStatus.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR; // 通信
	        	}
            	mSucceed = false;
	        }
	        // カウントダウンスレッドに状態を通知する
	        System.gc();
        	// Cleared last, after mSucceed is final, so the waiting timer reads the settled
        	// result.
        	mDoing = false;
	    }
	}

	/**
	 * Called when the timer expires; closing the stream breaks off the pending write in
	 * SendThread.
	 */
	@Override
	public void timeout() {
		// Guarded by the flag so a stream that was never obtained is not touched.
		if( mEnabledOutStream ){
        	try {
        		// ソケットクローズ
        		mOutStream.close();
        	}
        	catch ( IOException e ) {
	        	Log.e("Brother Print SDK", e.getMessage());
        	}
            mEnabledOutStream = false;
        }
        // Cleared so the next close() does a full close instead of keeping the multi-mode
        // connection.
        mIsMulti = false;
	}
}
