/*
 * Drives a label or receipt printer through one shared set of static state: the settings object
 * (mPrinterInfo), the status object (mResult), the cancel flag and the printer spec, which every
 * instance and the timer thread read and write. setPrinterInfo must run first: it copies the
 * settings into the per-instance JNIRasterParam, prepares the work directory, hands the parameters
 * to JNIWrapper and picks the paper. Each public operation then resets the status, calls init() to
 * build and open a connection for the configured port and start a timeout thread, passes a
 * ConnectionObserver to one JNIWrapper call, and ends with finish(). finish() closes the
 * connection, deletes the temporary files and stops the timer, unless startCommunication has
 * marked the connection to be held open until endCommunication. Images are decoded into Bitmaps,
 * and optionally rescaled into a temporary JPEG first; PDF pages are rendered with PdfRenderer at
 * a scale that fits the selected paper.
 */
package com.obvovan.ptouch.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import com.obvovan.ptouch.sdk.connection.BLEConnection;
import com.obvovan.ptouch.sdk.connection.BLEConnectionSetting;
import com.obvovan.ptouch.sdk.connection.BaseConnect;
import com.obvovan.ptouch.sdk.connection.BluetoothConnection;
import com.obvovan.ptouch.sdk.connection.BluetoothConnectionSetting;
import com.obvovan.ptouch.sdk.connection.UsbConnection;
import com.obvovan.ptouch.sdk.connection.UsbConnectionSetting;
import com.obvovan.ptouch.sdk.connection.WifiConnection;
import com.obvovan.ptouch.sdk.connection.WifiConnectionSetting;
import com.obvovan.ptouch.sdk.util.Logger;
import com.obvovan.sdk.lmprinter.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.obvovan.adev.devicefinder.lib.DevSet;
import jp.co.obvovan.adev.devicefinder.lib.DeviceFinder;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 印刷制御クラスです。
 */

public class Printer {
    /**
     * Used only by getWorkPath, which drops the leading slash and adds a suffix to build the work
     * directory name.
     */
    private static final String TEMP_FILE_PATH = "/com.obvovan.ptouch.sdk";
    /**
     * Appended to the work directory to form both bytePath and byteFilePath; its leading slash
     * acts as the path separator.
     */
    private static final String TEMP_FILE_NAME = "/temp.dat";
    /**
     * File that convertToJpeg writes the rescaled image to; finish removes it together with the
     * rest of the work directory.
     */
    private static final String TEMP_JPEG_NAME = "/temp.jpeg";
    /**
     * JPEG quality handed to Bitmap.compress in convertToJpeg, the top of its 0–100 range.
     */
    private static final int QUALITY   = 100;
    /**
     * Log tag for the Logger.f_d debug lines in this class.
     */
    public static final String TAG = "Brother Print SDK";

    /**
     * Static, so the spec fetched by the latest getPrinterSpec call of any instance is the one
     * getCom uses to build a USB setting and getLabelParam reads head pin counts from.
     */
    private static PrinterSpec mSpec = null;
    /**
     * Shared settings, null until setPrinterInfo, setUserPrinterInfo or getPrinterInfo sets them;
     * init reports ERROR_INVALID_PARAMETER while they are null.
     */
    private static PrinterInfo mPrinterInfo = null;
    /**
     * The one status object shared by all instances, the connections (which receive it in their
     * constructors) and the timer thread; operations reset its errorCode to ERROR_NONE and test it
     * after each step.
     */
    private static PrinterStatus mResult = null;

    /**
     * Set by cancel(), cleared at the start of most operations, and polled by TimerThread and
     * openNoMacAddress.
     */
    private static boolean mCancel = false;
    /**
     * Work-directory data file set by getBytePath and passed to JNIWrapper as bitmapFile;
     * deleteTempFile clears it only when it deletes an existing file.
     */
    private static String bytePath = null;
    /**
     * The image file that sendPrintData decodes: the caller's file, or temp.jpeg after
     * convertToJpeg; getByteFilePath points it at temp.dat.
     */
    private static String byteFilePath = null;
    /**
     * Created lazily by init through getCom and set back to null by finish unless the connection
     * is held in multi mode.
     */
    private BaseConnect mConnect;
    /**
     * Per-instance print parameters: createRasterPrint and setLabelInfoToRasterParam fill them
     * from the settings, and JNIWrapper.init receives them before each paper or spec lookup.
     */
    private final JNIRasterParam mJniRasterParam;
    /**
     * The context, adapter and timeout below are read only by the BLE case of getCom and are set
     * together by setBluetoothLowEnergy.
     */
    private Context mContextForBLE;
    private BluetoothAdapter mBluetoothAdapterForBLE;
    /**
     * Default of 10000 ms, used until setBluetoothLowEnergy supplies a value.
     */
    private long mBLEResolveTimeoutMilliSeconds = 10000;

    /**
     * The status object is created only once, so a second Printer reuses the first one's status,
     * including any error code still in it.
     */
    public Printer() {
        if (getResult() == null) {
            setResult(new PrinterStatus());
        }
        mJniRasterParam = new JNIRasterParam();
    }

    public static PrinterSpec getSpec() {
        return mSpec;
    }

    public static void setSpec(PrinterSpec spec) {
        mSpec = spec;
    }

    public static PrinterStatus getResult() {
        return mResult;
    }

    public static void setResult(PrinterStatus result) {
        mResult = result;
    }

    public static boolean isCancel() {
        return mCancel;
    }

    public static void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    /**
     * settingクラスを返します。
     * @return {@link PrinterInfo}
     */
    public static PrinterInfo getUserPrinterInfo() {
        // May return null; unlike getPrinterInfo, it never creates settings.
        return mPrinterInfo;
    }

    /**
     * settingクラスを設定します。
     * @param setting {@link PrinterInfo}
     */
    public static void setUserPrinterInfo(PrinterInfo setting) {
        // Only stores the reference; mJniRasterParam is refreshed from it by setPrinterInfo, not
        // here.
        mPrinterInfo = setting;
    }

    /**
     * 指定した機種の用紙ごとのラベル情報一覧を返します。
     */
    public static ArrayList<LabelParam> getLabelParamList(PrinterInfo.Model model) {
        /* Printer Classの初期化 */
        JNIRasterParam jniRasterParam = new JNIRasterParam();
        // Uses a fresh JNIRasterParam, so this static lookup leaves every instance's parameters
        // alone; the model's default paper gives init a valid paper id.
        jniRasterParam.modelId = model.getId();
        jniRasterParam.paperId = model.getDefaultPaper();
        JNIWrapper.init(jniRasterParam);

        // One LabelParam per paper in the list; the head pin counts come from the single spec and
        // repeat in every entry, and an empty paper list gives an empty result.
        Paper[] paperlist = JNIWrapper.getPaperList();
        PrinterSpec spec = JNIWrapper.getPrinterSpec();
        ArrayList<LabelParam> labelParamList = new ArrayList<LabelParam>();
        for(Paper paper : paperlist) {
            LabelParam label = new LabelParam();
            label.headPinNum = spec.mHeadpin;
            label.tubeHeadPinNum =spec.mTubeHeadpin;
            label.labelWidth = paper.mLabelWidth;
            label.labelLength = paper.mLabelLength;
            label.paperWidth = paper.mPaperWidth;
            label.paperLength = paper.mPaperHeight;
            label.imageAreaWidth = paper.mImageAreaWidthDot;
            label.imageAreaLength = paper.mImageAreaHeightDot;
            label.pinOffsetLeft = paper.mPinOffsetLeft;
            label.pinOffsetRight = paper.mPinOffsetRight;
            label.physicalOffsetX =paper.mPhysicalOffsetXDot;
            label.physicalOffsetY =paper.mPhysicalOffsetYDot;
            label.labelType = paper.mLabelType;
            label.paperName = paper.mPaperName;
            label.paperNameInch = paper.mPaperNameInch;
            label.paperID = paper.mPaperId;
            labelParamList.add(label);
        }
        return labelParamList;
    }

    /* Windows FILETIME(1601年基準、100ナノ秒単位)をDateに変換 */
    public static Date getDate(byte[] bytes) {
        // BigInteger reads the bytes as a big-endian two's-complement number and longValue keeps
        // its low 64 bits.
        BigInteger bi = new BigInteger(bytes);
        long ticks = bi.longValue();
        // Worked example: 116444736000000000 ticks gives javaTime 0, the Java epoch;
        // 116444736010000000 gives 10000000, which the division below turns into 1000 ms.
        long javaTime = ticks - 116444736000000000L;
        // Converts 100-nanosecond ticks to milliseconds, truncating toward zero.
        javaTime /= 10000L;
        return new Date(javaTime);
    }

    public Paper[] getPaperList() {
        // Re-initialises JNIWrapper with this instance's parameters, so the list matches the model
        // that was set last.
        JNIWrapper.init(mJniRasterParam);
        Paper[] paperlist = JNIWrapper.getPaperList();
        return paperlist;
    }

    /* paperListを設定 */
    private boolean setPaper(int paperID) {
        // Searches the list of whatever model JNIWrapper was last initialised with; when no id
        // matches, mPaper is left as it was and false is returned.
        Paper[] paperlist = JNIWrapper.getPaperList();
        for(Paper paper : paperlist) {
            if(paper.mPaperId == paperID) {
                // The first paper with a matching id wins.
                setPaper(paper);
                return true;
            }
        }

        Logger.f_d(TAG, "setPaper paper error");
        return false;
    }

    /* printerのpecを取得 */
    public PrinterSpec getPrinterSpec() {
        Logger.f_d(TAG, "getPrinterSpec start");
        // Overwrites the static spec seen by every instance.
        setSpec(JNIWrapper.getPrinterSpec());
        Logger.f_d(TAG, "Headpin=" + getSpec().mHeadpin + "UsdId" + getSpec().mUsdId + "ModelId" + getSpec().mModelId);

        return getSpec();
    }

    /* printerSettingからrasterParamに設定値/defaultValueを設定 */
    private boolean createRasterPrint() {
        //値を設定
        mJniRasterParam.portId = getUserPrinterInfo().port.getId();
        // Precondition: the shared settings are non-null and every enum field is set, since each
        // line dereferences them; most lines copy a setting, or its numeric id, into the raster
        // parameters.
        mJniRasterParam.modelId = getUserPrinterInfo().printerModel.getId();
        mJniRasterParam.dashLine = getUserPrinterInfo().dashLine;
        mJniRasterParam.orientation = getUserPrinterInfo().orientation.getId();
        mJniRasterParam.rotation = getUserPrinterInfo().rotation.getId();
        mJniRasterParam.numberOfCopies = getUserPrinterInfo().numberOfCopies;
        mJniRasterParam.halftone = getUserPrinterInfo().halftone.getId();
        mJniRasterParam.printMode = getUserPrinterInfo().printMode.getId();
        mJniRasterParam.align = getUserPrinterInfo().align.getId();
        mJniRasterParam.valign =  getUserPrinterInfo().valign.getId();
        mJniRasterParam.paperPosition = getUserPrinterInfo().paperPosition.getId();
        mJniRasterParam.pjCarbon =  getUserPrinterInfo().pjCarbon;
        mJniRasterParam.pjFeedMode =  getUserPrinterInfo().pjFeedMode.getId();
        mJniRasterParam.customPaperWidth = getUserPrinterInfo().customPaperWidth;
        mJniRasterParam.customPaperLength = getUserPrinterInfo().customPaperLength;
        mJniRasterParam.customFeed = getUserPrinterInfo().customFeed;
        mJniRasterParam.rotate180 = getUserPrinterInfo().rotate180;
        mJniRasterParam.peelMode = getUserPrinterInfo().peelMode;
        mJniRasterParam.mirrorPrint = getUserPrinterInfo().mirrorPrint;
        mJniRasterParam.mode9 = getUserPrinterInfo().mode9;
        mJniRasterParam.marginLeft = getUserPrinterInfo().margin.left;
        mJniRasterParam.marginTop  = getUserPrinterInfo().margin.top;
        mJniRasterParam.speed = getUserPrinterInfo().pjSpeed;
        mJniRasterParam.rollPrinterCase = getUserPrinterInfo().rollPrinterCase.getId();
        // Clamps the threshold into 0..256: 300 becomes 256, -5 becomes 0, and 128 is kept.
        if (getUserPrinterInfo().thresholdingValue > 256) {
            mJniRasterParam.halfThreshold = 256;
        } else if(getUserPrinterInfo().thresholdingValue < 0) {
            mJniRasterParam.halfThreshold = 0;
        } else {
            mJniRasterParam.halfThreshold = getUserPrinterInfo().thresholdingValue;
        }
        mJniRasterParam.scale = getUserPrinterInfo().scaleValue;
        /* ビルトイン印刷エンジンの変数をセット */
        mJniRasterParam.skipStatusCheck = getUserPrinterInfo().skipStatusCheck;
        mJniRasterParam.checkPrintEnd = getUserPrinterInfo().checkPrintEnd.getId();

        mJniRasterParam.dashLine = getUserPrinterInfo().dashLine;
        mJniRasterParam.savePrnPath = getUserPrinterInfo().savePrnPath;
        mJniRasterParam.overwrite = getUserPrinterInfo().overwrite;

        mJniRasterParam.isLabelEndCut = getUserPrinterInfo().isLabelEndCut;
        mJniRasterParam.printQuality = getUserPrinterInfo().printQuality.getId();
        mJniRasterParam.pjPaperKind = getUserPrinterInfo().pjPaperKind.getId();

        mJniRasterParam.isCutMark = getUserPrinterInfo().isCutMark;
        mJniRasterParam.labelMargin = getUserPrinterInfo().labelMargin;
        mJniRasterParam.numberOfAutoCutPages = getUserPrinterInfo().numberOfAutoCutPages;

        mJniRasterParam.density = getUserPrinterInfo().pjDensity;

        if(!"".equals(getUserPrinterInfo().customPaper)) {
            mJniRasterParam.customPaperPath = getUserPrinterInfo().customPaper;
        } else {
            mJniRasterParam.customPaperPath = "";
        }
        mJniRasterParam.customPaperCommand = getUserPrinterInfo().getCustomPaperCommand();

        // Custom-paper models take their density from rjDensity, replacing the pjDensity value set
        // above, and force paperSize to CUSTOM in the shared settings.
        if(getUserPrinterInfo().printerModel.customPaperPrinter()) {
            mJniRasterParam.density = getUserPrinterInfo().rjDensity;
            getUserPrinterInfo().paperSize = PrinterInfo.PaperSize.CUSTOM;
        }

        // Sets paperId and the cut flags; its boolean result is not checked here, and an unknown
        // label index shows up later when setPaper finds no paper.
        setLabelInfoToRasterParam(getUserPrinterInfo().labelNameIndex);
        mJniRasterParam.trimTapeAfterData = getUserPrinterInfo().trimTapeAfterData;
        mJniRasterParam.rawMode = getUserPrinterInfo().rawMode;
        mJniRasterParam.closeWaitDisusingStatusCheckSec = getUserPrinterInfo().timeout.closeWaitDisusingStatusCheckSec;
        mJniRasterParam.useLegacyHalftoneEngine = getUserPrinterInfo().useLegacyHalftoneEngine;
        mJniRasterParam.banishMargin = getUserPrinterInfo().banishMargin;
        mJniRasterParam.forceStretchPrintableArea = getUserPrinterInfo().forceStretchPrintableArea;
        mJniRasterParam.biColorRedEnhancement = getUserPrinterInfo().biColorRedEnhancement;
        mJniRasterParam.biColorGreenEnhancement = getUserPrinterInfo().biColorGreenEnhancement;
        mJniRasterParam.biColorBlueEnhancement = getUserPrinterInfo().biColorBlueEnhancement;
        mJniRasterParam.customRecord = getUserPrinterInfo().customRecord;
        // getBytePath creates the work directory; with no workPath the directory path is empty,
        // creation fails and ERROR_WORKPATH_NOT_SET is reported, a code that sendBinary later
        // clears.
        boolean getBytePathResult = getBytePath();
        if (!getBytePathResult) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Workpath of print setting is not set.",
                    PrinterInfo.ErrorCode.ERROR_WORKPATH_NOT_SET.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            // mResult is the same object getResult() returns elsewhere.
            mResult.errorCode = PrinterInfo.ErrorCode.ERROR_WORKPATH_NOT_SET;
            return false;
        }
        return true;
    }


    /**
     * 印刷データ(iamge/prn)を印刷します<br>
     * 印刷後はfinishを呼びコネクションを切断します。
     *
     * @param filepath
     *            prn、jpg、jpeg、bmp、pngファイルパス
     * @return
     *         印刷結果
     */
    public PrinterStatus printFile(String filepath) {
        // Takes the text after the last dot: "a/b.PNG" gives "PNG", matched case-insensitively
        // below, while "prn" must be lower case, so "x.PRN" is rejected as unsupported; a path
        // with no dot yields the whole path.
        String extention = filepath.substring(filepath.lastIndexOf(".", filepath.length()) + 1, filepath.length());
        if(extention.equalsIgnoreCase("jpg") ||
           extention.equalsIgnoreCase("jpeg")||
           extention.equalsIgnoreCase("bmp")||
           extention.equalsIgnoreCase("png")) {
            // Both branches leave their outcome in the shared status, which is returned below.
            sendPrintData(filepath);
        } else if (extention.equals("prn")){
            sendFile(filepath);
        } else {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Extension \"%s\" is not supported for file printing.", extention),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
        }

        return getResult();
    }

    /*
     * jpeg,bmp,pngデータ印刷を行う。
     */
    private PrinterStatus sendPrintData(String filePath) {
        // Steps run in the order init, paper check, optional JPEG conversion, decode, print; any
        // error from a step calls finish and returns the shared status.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }

        if(!checkPaper()) {
            finish();
            return getResult();
        }

        // With soft focusing the image is rescaled into temp.jpeg, whose path convertToJpeg puts
        // in byteFilePath; otherwise the caller's file is decoded as is.
        if(getUserPrinterInfo().softFocusing) {
            getResult().errorCode = convertToJpeg(filePath);
        } else {
            byteFilePath = filePath;
        }

        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            finish();
            return getResult();
        }

        // decodeFile returns null with ERROR_OUT_OF_MEMORY only in ORIGINAL mode or SCALE mode at
        // 1.0; a file BitmapFactory cannot read gives null with no error and is handled in
        // printImage.
        Bitmap bitmap = decodeFile(byteFilePath);

        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            finish();
            return getResult();
        }

        // printImage resets the status and runs init and the paper check again on the connection
        // that is already open.
        return printImage(bitmap);
    }

    /*
     * prn printing.
     */
    private boolean sendFile(String filePath) {
        // Sends a prn file as it is through JNIWrapper.sendPrn; no paper check is made, and the
        // result is true whenever init succeeds, with send errors left in the shared status.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        Logger.f_d(TAG, "sendFile start");
        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return false;
        }
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        JNIWrapper.sendPrn(observer, filePath);

        finish();
        return true;
    }

    /* Rasterデータをファイルに保存し、その結果をbitmapに反映する */
    public Bitmap saveBitmap(Bitmap bmp, int halftone,int halfThreshold, int gamaAdjust) {
        // Sends the bitmap to JNIWrapper as RGB data and reads back one byte per pixel from
        // print.data, then repaints the bitmap in place; bytePath must already be set by init or
        // setPrinterInfo.
        BitmapData bitmapData = new BitmapData();
        bitmapData.bitmapHeight = bmp.getHeight();
        bitmapData.bitmapWidth = bmp.getWidth();
        bitmapData.bitmapFile = bytePath;
        String dirPath = getWorkPath();
        // Returns null without touching the bitmap when the work directory cannot be made.
        if (!createWorkPath(dirPath)) {
            return null;
        }
        String saveFile = dirPath + "/print.data";
        JNIWrapper.byteFileWriteRGB(bmp, bytePath);
        JNIWrapper.saveBitmapJNI(bitmapData, saveFile, halftone, halfThreshold, gamaAdjust);

        // readBinaryDataFromFile returns null and sets the status when the file cannot be read.
        byte[] data = readBinaryDataFromFile(saveFile);
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                // Byte index is y * width + x, so a 3x2 bitmap reads pixel (2,1) from byte 5; a
                // non-zero byte paints 0xFFFFFF and zero paints 0.
                if(data[y * width + x] != 0) {
                    bmp.setPixel(x, y, 0xFFFFFF);
                } else {
                    bmp.setPixel(x, y, 0);
                }
            }
        }
        // Removes every file in the work directory, print.data and the raster file included.
        tempFileDelete();
        return bmp;
    }

    /**
     * bitmapデータを印刷します。
     *
     * @param bmp
     *            印刷するbitmapデータ
     * @return
     *         印刷結果
     */
    public PrinterStatus printImage(Bitmap bmp) {
        Logger.f_d(TAG, "printImage start");
        // Order is null check, init, paper check, print, recycle, finish; each early exit after
        // init calls finish so the connection is released.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        if(bmp == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Bitmap is null.",
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
            // Releases the connection that printFile opened for an image it could not decode.
            finish();
            return getResult();
        }

        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }

        if(!checkPaper()) {
            finish();
            return getResult();
        }

        // The observer is built from the connection init just opened and the current settings.
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());

        BitmapData bitmapData = new BitmapData();
        bitmapData.bitmapHeight = bmp.getHeight();
        bitmapData.bitmapWidth = bmp.getWidth();
        // bytePath here is the one getBytePath set during init.
        bitmapData.bitmapFile = bytePath;
        JNIWrapper.print(bmp, bitmapData, observer);

        // The caller's bitmap is recycled after printing and cannot be drawn again.
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }

        finish();

        return getResult();
    }

    /**
     * 印刷ファイルリストを印刷します。
     * 画像ファイルのみ対応
     * @param fileList 印刷ファイルリスト
     * @return
     *         印刷結果
     */
    public PrinterStatus printFileList(List<String> fileList) {
        // One init, paper check and observer serve the whole list; each file is printed on the
        // same open connection.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        if (!checkPaper()) {
            finish();
            return getResult();
        }
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        for (int i = 0; i < fileList.size(); i++) {
            // Same extension rule as printFile, but prn files are rejected here.
            String extention = fileList.get(i).substring(fileList.get(i).lastIndexOf(".", fileList.get(i).length()) + 1, fileList.get(i).length());
            if (extention.equalsIgnoreCase("jpg") ||
                    extention.equalsIgnoreCase("jpeg")||
                    extention.equalsIgnoreCase("bmp")||
                    extention.equalsIgnoreCase("png")) {
                // Passes the file index and a total of files × copies; 3 files with 2 copies give
                // indexes 0, 1, 2 and a total of 6.
                sendPrintData(fileList.get(i), observer, i, fileList.size() * getUserPrinterInfo().numberOfCopies);
            } else {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        String.format("Extension \"%s\" is not supported for list file printing.", extention),
                        PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
            }
            // The first failing file stops the list.
            if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                finish();
                return getResult();
            }
        }
        finish();

        return getResult();
    }

    /**
     *  ビットマップを生成するファンクションを受け取り印刷を行う。
     */
    @RequiresApi(24)
    public PrinterStatus printImagesWithFunction(List<Function0<Bitmap>> imageSupplierList) {
        // Shares the connection across pages like printFileList; each supplier runs only when its
        // page is reached, so one bitmap is decoded at a time.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        if (!checkPaper()) {
            finish();
            return getResult();
        }
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        for (int i = 0 ; i < imageSupplierList.size() ; i++) {
            Bitmap image = imageSupplierList.get(i).invoke();
            // The total is suppliers × copies, as in printFileList.
            printImage(image, observer, i, imageSupplierList.size() * getUserPrinterInfo().numberOfCopies);
            if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                finish();
                return getResult();
            }
        }
        finish();
        return getResult();
    }

    /**
     * jpeg,bmp,pngデータ印刷を行う。（接続済みのobserverを使用）
     *
     */
    private void sendPrintData(String filePath, ConnectionObserver observer, int currentPage, int maxPage) {
        // No init or finish here: the caller owns the open connection and reads the error code
        // this leaves behind.
        if(getUserPrinterInfo().softFocusing) {
            getResult().errorCode = convertToJpeg(filePath);
        } else {
            byteFilePath = filePath;
        }

        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return;
        }

        Bitmap bitmap = decodeFile(byteFilePath);

        // A null bitmap is reported as ERROR_FILE_NOT_SUPPORTED, which replaces an out-of-memory
        // code set by decodeFile.
        if(bitmap == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Bitmap is null.",
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
        }

        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return;
        }

        printImage(bitmap, observer, currentPage, maxPage);
    }


    /**
     * bitmapデータ印刷を行う。（接続済みのobserverを使用）
     *
     */
    private void printImage(Bitmap bmp, ConnectionObserver observer, int currentPage, int maxPage) {
        // Expects a non-null bitmap and an open connection; it neither resets the status nor
        // closes anything, and recycles the bitmap afterwards.
        BitmapData bitmapData = new BitmapData();
        bitmapData.bitmapHeight = bmp.getHeight();
        bitmapData.bitmapWidth = bmp.getWidth();
        bitmapData.bitmapFile = bytePath;
        JNIWrapper.print(bmp, bitmapData, observer, currentPage, maxPage);

        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    private boolean checkPaper() {
        // mPaper is null when setPaper never found a matching id; the error code depends on
        // whether the model uses custom paper.
        if(getPaper() == null) {
            if(getUserPrinterInfo().printerModel.customPaperPrinter()) {
                Logger.f_d(TAG, "mResult.errorCode = ErrorCode.ERROR_WRONG_CUSTOM_INFO");
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        "Custom paper of print setting has some problem",
                        PrinterInfo.ErrorCode.ERROR_WRONG_CUSTOM_INFO.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_WRONG_CUSTOM_INFO;
            } else {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        "Label of print setting has some problem",
                        PrinterInfo.ErrorCode.ERROR_WRONG_LABEL.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_WRONG_LABEL;
            }
            return false;
        }
        return true;
    }

    /**
     * PDFファイル印刷（PdfRenderer使用）<br>
     * 印刷後はfinishを呼びコネクションを切断します。
     *
     * @param filepath
     *            PDFファイルパス
     * @param pagenum
     *            印刷PDFページ番号
     * @return
     *            印刷結果
     */
    @SuppressLint("NewApi")
    public PrinterStatus printPdfFile(String filepath, int pagenum) {
        // Prints the page as the first page of a job whose total is the copy count; it reads the
        // static settings directly, so setPrinterInfo must have run. pagenum is 1-based.
        return printPdfPage(filepath, pagenum, 0, mPrinterInfo.numberOfCopies);
    }

    /**
     * PDFファイル印刷（PdfRenderer使用）<br>
     * 印刷後はfinishを呼びコネクションを切断します。
     *
     * @param filepath
     *            PDFファイルパス
     * @param pageIndexOfPDF
     *            印刷PDFページ番号 (1が１ページ目）
     * @param pageIndexOfPrint
     *            印刷ページindex （0が１ページ目）
     * @param sumPageCount
     *            印刷ページ数
     * @return
     *            印刷結果
     */
    public PrinterStatus printPdfPage(String filepath, int pageIndexOfPDF, int pageIndexOfPrint, int sumPageCount) {
        // Order is file check, paper check, init, render, print, finish; the paper check runs
        // before init, so mPaper must already be set by setPrinterInfo or setLabelInfo.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        File file = new File(filepath);
        if(file.exists() == false) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("File \"%s\" is not found.", file),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND;
            finish();
            return getResult();
        }
        if(!checkPaper()) {
            finish();
            return getResult();
        }
        init();
        if(getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            // printPdfRenderer returns null and sets the status for a bad page number or an I/O
            // failure, so the print step is skipped.
            Bitmap bitmap = printPdfRenderer(file, pageIndexOfPDF);
            if(getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                printImage(bitmap, new ConnectionObserver(mConnect, getUserPrinterInfo()), pageIndexOfPrint, sumPageCount);
            }
        }
        finish();
        return getResult();
    }

    /**
     * PDFファイルのページ枚数を取得（PdfRenderer使用）
     *
     * @param filepath
     *            PDFファイルパス
     * @return
     *         PDFファイルのページ枚数
     */
    @SuppressLint("NewApi")
    public int getPDFFilePages(String filepath) {
        // Returns 0 with ERROR_OS_VERSION_NOT_SUPPORTED before API 21; an I/O failure also gives 0
        // but sets no error code.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OS_VERSION_NOT_SUPPORTED;
            return 0;
        }

        int pageCount = 0;
        // The descriptor is closed here too, as a renderer that fails to open leaves it open.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filepath), ParcelFileDescriptor.MODE_READ_ONLY)) {
            PdfRenderer renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
            // The renderer is closed before the try statement closes the descriptor.
            renderer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return pageCount;
    }

    /**
     * 縮小率を計算する
     * 回転角が横向きの場合は縦横逆で計算される
     *
     *
     * @param srcWidth
     *         元画像の幅
     * @param srcHeight
     *         元画像の高さ
     * @param targetWidth
     *         印刷先用紙の幅
     * @param targetHeight
     *         印刷先用紙の高さ
     * @param rotation
     *         印刷するときの回転角
     * @return
     *         縮小率
     */
    private float calculateScale(int srcWidth, int srcHeight, int targetWidth, int targetHeight, PrinterInfo.Rotation rotation) {
        //比率計算
        float resizeScaleWidth;
        float resizeScaleHeight;
        float scale;

        // Landscape adds 1 to the rotation id; an odd sum swaps the axes. With src 200x100 and
        // target 400x300 in the even case, the width ratio is 2.0, the height ratio 3.0 and the
        // result min 2.0.
        if(((mJniRasterParam.orientation == PrinterInfo.Orientation.LANDSCAPE.getId() ? 1 : 0) + rotation.getId()) % 2 == 0) {
            resizeScaleWidth = (float)targetWidth / srcWidth;
            resizeScaleHeight = (float)targetHeight / srcHeight;
            scale = resizeScaleWidth;
        } else {
            //回転時は縦横が逆になる
            resizeScaleWidth = (float)targetHeight / srcWidth;
            resizeScaleHeight = (float)targetWidth / srcHeight;
            scale = resizeScaleHeight;
        }

        // With a target height of 0 or less only one ratio is used: src 200x100 and target 400x0
        // give 2.0 from the width when the axes are not swapped.
        if(targetHeight > 0) {
            //縦横を同じ比率で変える
            scale = Math.min(resizeScaleWidth, resizeScaleHeight);
        }

        return scale;
    }
    /*
     * PDFの指定ページをBitmapに描画します。
     * 用紙サイズに合わせて、xy同じ比率で拡大・縮小した大きさのBitmapを作成して、その上に描画します。
     */
    @SuppressLint("NewApi")
    private Bitmap printPdfRenderer(File file, int pagenum) {
        // The page, renderer and descriptor are closed after the try on every path, in reverse
        // order of opening; a failure leaves the bitmap null.
        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        Bitmap bitmap = null;
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            // Converts the 1-based page number to PdfRenderer's 0-based index: page 1 opens index
            // 0.
            page = renderer.openPage(pagenum - 1);

            //pdf Page width height
            int pdfWidth = page.getWidth();
            int pdfHeight = page.getHeight();

            //paper width height
            int paperWidth = getPaper().mImageAreaWidthDot;
            int paperHeight = getPaper().mImageAreaHeightDot;
            if(getUserPrinterInfo().printMode == PrinterInfo.PrintMode.FIT_TO_PAPER) {
                paperWidth = getPaper().mPaperWidthDot;
                paperHeight = getPaper().mPaperHeightDot;
            }
            PrinterInfo printerInfo = getPrinterInfo();
            float scale = calculateScale(pdfWidth, pdfHeight, paperWidth, paperHeight, printerInfo.rotation);
            // (int) truncates: a 612x792 page at scale 0.5 gives a 306x396 bitmap.
            bitmap = Bitmap.createBitmap(
                    (int)(pdfWidth * scale),
                    (int)(pdfHeight * scale),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap starts transparent, so it is filled white before the page is
            // drawn on it.
            canvas.drawColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (IllegalArgumentException e) {
            // openPage rejects a page number that the document does not have, such as 0.
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Page %d is not in the PDF file.", pagenum),
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
        } catch (IOException e) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Low memory.",
                    PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY;
        }
        if(page != null) {
            page.close();
        }
        if(renderer != null) {
            renderer.close();
        }
        if(fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /*
     * pdzの場合は解凍したファイル一覧、pd3/blfの場合はそのファイルを返す。
     * 対象外の形式またはファイルがない場合はnull
     */
    private String[] transferFileCheck(String filepath) {
        // Takes the last three characters whether or not they follow a dot: "file.pdz" gives
        // "pdz". The path must have at least three characters.
        String extension = filepath.substring(filepath.length() - 3);
        ArrayList<String> list = null;
        if (extension.equalsIgnoreCase("pdz")) {
            // A pdz archive is extracted into the work directory and its extracted paths become
            // the list.
            list = unzipFile(filepath);
        } else if (extension.equalsIgnoreCase("blf") ||
                extension.equalsIgnoreCase("pd3")) {
            list = new ArrayList<String>();
            list.add(filepath);
        }

        // Null means an unsupported extension or an archive with no extracted entries.
        if(list == null || list.size() == 0) {
            return null;
        }

        return list.toArray(new String[list.size()]);
    }

    //ワークパウスパスにある全てのファイルを削除する。
    private void tempFileDelete() {
        // Deletes only the plain files at the top of the work directory; the directory itself goes
        // only if it is then empty. With no workPath the path is empty and nothing is found.
        String dirPath = getWorkPath();
        File folder = new File(dirPath);
        if (folder.exists()) {
            File[] files = new File(dirPath).listFiles();
            if (files == null)
                return;
            for (File file : files) {
                if (file.isFile())
                    file.delete();
            }
            folder.delete();
        }
    }

    /**
     * Returns "" when workPath is null or empty; creating that empty path fails, which callers
     * treat as a work-path error.
     */
    private String getWorkPath() {
        String dirPath = "";
        if (getUserPrinterInfo().workPath != null && !getUserPrinterInfo().workPath.equals("")) {
            // With workPath "/data/x", the directory is
            // "/data/x/com.obvovan.ptouch.sdk.temporary.dir".
            dirPath = new File(getUserPrinterInfo().workPath, TEMP_FILE_PATH.substring(1) + ".temporary.dir").getPath();
        }
        return dirPath;
    }

    /**
     * True when the directory already exists or mkdirs creates it along with any missing parents.
     */
    private boolean createWorkPath(String dirPath) {
        File newDir = new File(dirPath);
        if (!newDir.exists()) {
            if (!newDir.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets both paths to the same temp.dat file in the work directory; the directory is checked
     * again below before bytePath is set.
     */
    private boolean getBytePath() {
        getByteFilePath();
        String dirPath = getWorkPath();
        if (!createWorkPath(dirPath)) {
            return false;
        }
        bytePath = dirPath + TEMP_FILE_NAME;
        return true;
    }

    /**
     * Removes the raster data file and forgets its path, but only when the file still exists.
     */
    private void deleteTempFile() {
        if(bytePath != null) {
            File tmpfile = new File(bytePath);
            if(tmpfile == null) {
                return;
            }
            if (tmpfile.exists()) {
                tmpfile.delete();
                bytePath = null;
            }
        }
    }

    /**
     * Leaves byteFilePath unchanged and returns false when the work directory cannot be created.
     */
    private boolean getByteFilePath() {
        String path = getWorkPath();
        File newDir = new File(path);
        if (!newDir.exists()) {
            if (!newDir.mkdirs()) {
                return false;
            }
        }
        byteFilePath = path
                + TEMP_FILE_NAME;
        return true;
    }

    /**
     * テンプレートファイル(pdz/blf/pd3)をプリンターへ転送します。
     * 転送後はfinishを呼びコネクションを切断します。
     *
     * @param filepath
     *            pdz/blf/pd3ファイルパス
     * @return
     *         転送結果
     */
    public PrinterStatus transfer(String filepath) {
        // A null path is rejected before init, so no connection is opened.
        if(filepath == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Transfer file is null.",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }

        String dirPath;
        String[] fileList;
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        // From here on, every failure calls finish so the opened connection is closed.
        init();
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        // Its result is not used; the createWorkPath check below decides whether the directory
        // exists.
        getByteFilePath();

        dirPath = getWorkPath();
        if (!createWorkPath(dirPath)) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Fail to create work directory \"%s\".", dirPath),
                    PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
            finish();
            return getResult();
        }

        File file = new File(filepath);
        if(file.exists() == false) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Transfer file \"%s\" is not found.", filepath),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND;
            finish();
            return getResult();
        }

        fileList = transferFileCheck(filepath);
        if(fileList == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("File \"%s\" is not support for file transfer.", filepath),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
            finish();
            return getResult();
        }

        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        // All files of a pdz archive are sent in one call.
        JNIWrapper.templateFile(fileList, observer);

        finish();

        return getResult();
    }

    public PrinterStatus updateFirm(String filepath) {
        // Only USB, Bluetooth and network ports are accepted, and the check runs before any
        // connection is opened.
        if(getUserPrinterInfo().port != PrinterInfo.Port.USB &&
                getUserPrinterInfo().port != PrinterInfo.Port.BLUETOOTH &&
                getUserPrinterInfo().port != PrinterInfo.Port.NET) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Firm Update is not support in this connection interface",
                    PrinterInfo.ErrorCode.ERROR_PORT_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(),
                    Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_PORT_NOT_SUPPORTED;
            return getResult();
        }
        if(filepath == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "File path is null",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(),
                    Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }
        String dirPath;
        String[] fileList;
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        getByteFilePath();

        dirPath = getWorkPath();
        if (!createWorkPath(dirPath)) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Fail to create work directory \"%s\".", dirPath),
                    PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
            finish();
            return getResult();
        }

        File file = new File(filepath);
        if(file.exists() == false) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Firm file \"%s\" is not found.", filepath),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND;
            finish();
            return getResult();
        }

        fileList = transferFileCheck(filepath);
        // Exactly one file is required: a pd3 or blf gives one, and a pdz must contain exactly one
        // entry.
        if(fileList != null && fileList.length == 1) {
            ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
            JNIWrapper.updateFirm(fileList[0], observer);
            // getResult() is the shared object, so the status returned reflects the state at
            // return, after finish.
            PrinterStatus status = getResult();
            finish();
            return status;
        }
        Logging.sendLogWithLevelV3(
                Log.Level.Error,
                String.format("File \"%s\" is not support for firm update.", filepath),
                PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                Logging.getCurrentFileName(), Logging.getCurrentLine()
        );
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
        finish();
        return getResult();
    }

    /**
     * Each path is checked for existence and format before anything is sent; the first missing or
     * unsupported file aborts the whole update.
     */
    public PrinterStatus updateFirm(ArrayList<String> filepaths) {
        if(filepaths == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Array of file path is null",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(),
                    Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }
        String dirPath;
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        getByteFilePath();

        dirPath = getWorkPath();
        if (!createWorkPath(dirPath)) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Fail to create work directory \"%s\".", dirPath),
                    PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
            finish();
            return getResult();
        }

        ArrayList<String> transferFileList = new ArrayList<String>();
        for(String filepath : filepaths) {
            File file = new File(filepath);
            if (file.exists() == false) {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        String.format("Firm file \"%s\" is not found.", filepath),
                        PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND;
                finish();
                return getResult();
            }
            String[] fileList = transferFileCheck(filepath);
            if(fileList != null && fileList.length == 1) {
                transferFileList.add(fileList[0]);
            } else {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        String.format("File \"%s\" is not support for firm update.", filepath),
                        PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
                finish();
                return getResult();
            }
        }

        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        // All checked files go to the printer in one call, in the order given.
        JNIWrapper.updateFirms(transferFileList.toArray(new String[transferFileList.size()]), observer);
        PrinterStatus status = getResult();
        finish();
        return status;
    }

    /**
     * Clears the status first; unlike the other senders it does not clear the cancel flag.
     */
    public PrinterStatus sendDatabase(String filepath) {
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        if (filepath == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "File path is null",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }
        File file = new File(filepath);
        String file_name = file.getName();
        // The extension test is case-sensitive: "data.CSV" is rejected; a name with no dot yields
        // the whole name and is rejected too, so the cut below always finds a dot.
        String extension = file_name.substring(file_name.lastIndexOf('.') + 1, file_name.length());
        if(!extension.equals("csv")) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "File extention is not \"csv\".",
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
            return getResult();
        }

        // Strips the extension: "/a/b/data.csv" gives "data", which is passed along with the full
        // path.
        String file_name_remove_extension = file_name.substring(0, file_name.lastIndexOf('.'));

        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        JNIWrapper.sendDatabaseData(file_name_remove_extension, filepath, observer);
        finish();
        return getResult();
    }

    private byte[] readBinaryDataFromFile(String filePath) {
        // The stream is closed on every path, a read error included.
        try (FileInputStream fis = new FileInputStream(filePath))
        {
            // available() gives the size of the buffer, and the whole file is read with a single
            // read call.
            byte[] data = new byte[fis.available()];
            fis.read(data);
            return data;
        }
        catch(FileNotFoundException fe) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("File \"%s\" is not found.", filePath),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND;
        }
        catch(IOException ie) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("File \"%s\" is not supported.", filePath),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
        }
        // Reached only after a failure, once the status has been set.
        return null;
    }

    /**
     * The null check comes before init, so nothing is opened for a missing path.
     */
    public PrinterStatus sendBinaryFile(String filepath){
        if(filepath == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "File path is null",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            finish();
            return getResult();
        }
        // The whole file is held in memory before sending.
        byte[] data = readBinaryDataFromFile(filepath);
        if(data == null) {
            finish();
            return getResult();
        }
        // sendBinary performs the final finish.
        return sendBinary(data);
    }

    /**
     * Expects mConnect to be open, as after init in sendBinaryFile or startCommunication; the send
     * timeout is converted to milliseconds, so 10 s becomes 10000.
     */
    public PrinterStatus sendBinary(byte[] data){
        mConnect.send(data, data.length, getUserPrinterInfo().timeout.sendTimeoutSec * 1000);
        PrinterStatus result = getResult();
        // This path does not use the work directory, so a work-path error left by
        // createRasterPrint is cleared instead of being reported.
        if(result.errorCode == PrinterInfo.ErrorCode.ERROR_WORKPATH_NOT_SET) {
            result.errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        }

        // When the settings ask to wait for completion, the status query fills the shared status
        // that is returned.
        if(mPrinterInfo.waitCompletionOfSendingDataAndFile && result.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            result = getPrinterStatus();
        }
        // The status query runs its own init()/finish() pair on the same connection before the
        // final finish. It shares the returned status, so it runs only after a send that succeeded
        // and a failed send keeps its error.
        if(result.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            getPrinterStatus();
        }
        finish();
        return result;
    }

    /**
     * The init result is not checked before the observer is built; an error stays in the shared
     * status.
     */
    public String getFirmVersion(){
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        String ret = JNIWrapper.getFirmVerJNI(observer);
        finish();
        return ret;
    }

    /**
     * JSON key that the deserialisers read the requested value from.
     */
    private static String RunRequestPrinterInfoDeserializeValueKey = "value";
    public static final int PrinterInternalModelTypeFlagUnsupported = 0xfe;
    public static final int PrinterInternalModelTypeFlagCommunicationFailed = 0xff;

    /**
     * Outcome codes read from the "result" field of the JSON returned by the request functions.
     */
    public enum RequestPrinterInfoResult {
        SUCCESS(0),
        CONNECTIONERROR(1),
        UNSUPPORT(2),
        UNKNOWN(3);

        int mId;

        RequestPrinterInfoResult(int id) {
            this.mId = id;
        }

        int getId() { return this.mId; }

        /**
         * Any id that matches no constant maps to UNKNOWN: 2 gives UNSUPPORT and 7 gives UNKNOWN.
         */
        public static RequestPrinterInfoResult valueFromID(int id) {
            for(RequestPrinterInfoResult num : RequestPrinterInfoResult.values()) {
                if(num.getId() == id) return  num;
            }
            return UNKNOWN;
        }
    }

    /**
     * Opens the connection, runs the request and closes the connection before parsing, so a parse
     * failure never leaves it open.
     */
    private <T> Pair<RequestPrinterInfoResult, T> runRequestPrinterInfo(Function<ConnectionObserver, String> requestFunctionOfJNI, Function<JSONObject, T> deserializeFunction) {
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        RequestPrinterInfoResult result = RequestPrinterInfoResult.UNKNOWN;
        T value = null;
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        String serializedResult = requestFunctionOfJNI.apply(observer);
        finish();

        try {
            JSONObject main = new JSONObject(serializedResult);
            // The value is deserialised only on SUCCESS; other outcomes pair with null.
            result = RequestPrinterInfoResult.valueFromID(main.getInt("result"));
            if (result == RequestPrinterInfoResult.SUCCESS) {
                value = deserializeFunction.apply(main);
            }
        } catch (JSONException e) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Fail to parse json.",
                    PrinterInfo.ErrorCode.ERROR_SYSTEM_ERROR.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            // Malformed JSON gives UNKNOWN with a null value, whatever the printer returned.
            return Pair.create(RequestPrinterInfoResult.UNKNOWN, null);
        }
        return Pair.create(result, value);
    }

    /**
     * A missing "value" key still reports SUCCESS, with an empty string as the value.
     */
    private Pair<RequestPrinterInfoResult, String> runRequestPrinterInfoOfAnyString(Function<ConnectionObserver, String> requestFunction) {
        return runRequestPrinterInfo(
                requestFunction,
                json -> {
                    try {
                        return json.getString(RunRequestPrinterInfoDeserializeValueKey);
                    } catch (JSONException e) {
                        Logging.sendLogWithLevelV3(
                                Log.Level.Error,
                                "Fail to parse json.",
                                PrinterInfo.ErrorCode.ERROR_SYSTEM_ERROR.getId(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine()
                        );
                        return "";
                    }
                });
    }

    /**
     * A missing "value" key still reports SUCCESS, with -1 as the value.
     */
    private Pair<RequestPrinterInfoResult, Integer> runRequestPrinterInfoOfAnyInteger(Function<ConnectionObserver, String> requestFunction) {
        return runRequestPrinterInfo(
                requestFunction,
                json -> {
                    try {
                        return json.getInt(RunRequestPrinterInfoDeserializeValueKey);
                    } catch (JSONException e) {
                        Logging.sendLogWithLevelV3(
                                Log.Level.Error,
                                "Fail to parse json.",
                                PrinterInfo.ErrorCode.ERROR_SYSTEM_ERROR.getId(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine()
                        );
                        return -1;
                    }
                });
    }

    /**
     * Each request method below differs only in the JNIWrapper function passed to the shared
     * runner.
     */
    public Pair<RequestPrinterInfoResult, String> requestMainFirmVersion() {
        Function<ConnectionObserver, String> function = observer -> JNIWrapper.getMainFirmVerJNI(observer);
        return runRequestPrinterInfoOfAnyString(function);
    }

    public Pair<RequestPrinterInfoResult, String> requestBluetoothFirmVersion() {
        Function<ConnectionObserver, String> function = observer -> JNIWrapper.getBluetoothFirmVerJNI(observer);
        return runRequestPrinterInfoOfAnyString(function);
    }

    public Pair<RequestPrinterInfoResult, String> requestMediaVersion() {
        Function<ConnectionObserver, String> function = observer -> JNIWrapper.requestMediaVersionJNI(observer);
        return runRequestPrinterInfoOfAnyString(function);
    }

    public Pair<RequestPrinterInfoResult, String> requestSerialNumber() {
        Function<ConnectionObserver, String> function = observer -> JNIWrapper.requestSerialNumberJNI(observer);
        return runRequestPrinterInfoOfAnyString(function);
    }

    public Pair<RequestPrinterInfoResult, String> requestSystemReport() {
        Function<ConnectionObserver, String> function = observer -> JNIWrapper.requestSystemReportJNI(observer);
        return runRequestPrinterInfoOfAnyString(function);
    }

    public Pair<RequestPrinterInfoResult, Integer> requestInternalModelFlag() {
        Function<ConnectionObserver, String> function = observer -> JNIWrapper.requestInternalModelFlagJNI(observer);
        return runRequestPrinterInfoOfAnyInteger(function);
    }

    /**
     * Returns the raw string from JNIWrapper; the init result is not checked first.
     */
    public String getMediaVersion(){
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        String ret = JNIWrapper.getMediaVerJNI(observer);
        finish();
        return ret;
    }

    /**
     * Same pattern as getMediaVersion; errors are left in the shared status.
     */
    public String getSerialNumber(){
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        String ret = JNIWrapper.getSerialNumberJNI(observer);
        finish();
        return ret;
    }
    /**
     * Returns the raw integer from JNIWrapper, with errors in the shared status.
     */
    public int getInternalModelFlag() {
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        int ret = JNIWrapper.getInternalModelFlagJNI(observer);
        finish();
        return ret;
    }
    /**
     * Same connect, query and finish pattern, returning the raw integer.
     */
    public int getBatteryWeak(){
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        int ret = JNIWrapper.getBatteryWeakJNI(observer);
        finish();
        return ret;
    }

    /**
     * Same pattern; the returned integer is passed through unchanged.
     */
    public int getBootMode(){
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        int ret = JNIWrapper.getBootModeJNI(observer);
        finish();
        return ret;
    }

    /**
     * Reads a version from a firmware file without opening a connection: "" for a null path, a
     * missing file or a failed directory, and null for an unsupported extension or an empty pdz.
     */
    public String getFirmFileVer(String filePath){
        if(filePath == null){
            return "";
        }

        String dirPath;
        getByteFilePath();

        dirPath = getWorkPath();
        if (!createWorkPath(dirPath)) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Fail to create directory \"%s\".", dirPath),
                    PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
            // finish also deletes the work files and closes any connection that is still open.
            finish();
            return "";
        }

        File file = new File(filePath);
        if (file.exists() == false) {
            return "";
        }
        // Last three characters, as in transferFileCheck.
        String extension = filePath.substring(filePath.length() - 3);
        if (extension.equalsIgnoreCase("pdz") ||
                extension.equalsIgnoreCase("pd3") ||
                extension.equalsIgnoreCase("blf")) {
            if(extension.equalsIgnoreCase("pdz")) {
                ArrayList<String> list = unzipFile(filePath);
                if (list == null || list.size() == 0) {
                    return null;
                }
                // Only the first entry of a pdz is read.
                filePath = list.get(0);
            }
            String ret = JNIWrapper.getFirmFileVerJNI(filePath);
            return ret;
        }
        return null;
    }

    /**
     * Re-initialises JNIWrapper with this instance's parameters and reads the file without
     * connecting; the settings only need to exist.
     */
    public String getMediaFileVer(String filePath){
        if(filePath == null){
            return "";
        }
        if(getUserPrinterInfo() == null) {
            return "";
        }
        JNIWrapper.init(mJniRasterParam);
        String ret = JNIWrapper.getMediaFileVerJNI(filePath);
        return ret;
    }

    /**
     * A null or empty key list is rejected before any connection is opened.
     */
    public PrinterStatus removeTemplate(List<Integer> keyList) {
        if(keyList == null || keyList.size() == 0 ) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Remove template key list is null or empty",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }

        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        JNIWrapper.removeTemplate(keyList, observer);
        finish();
        return getResult();
    }

    public PrinterStatus getTemplateList(List<TemplateInfo> tmplList) {
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        // The JNI call fills the caller's list.
        JNIWrapper.getTemplateList(tmplList, observer);
        finish();
        return getResult();
    }

    /**
     * プリンタ情報を保存する。成功時はtrue、失敗時はfalse
     *
     * @param printerInfo
     *            プリンタ情報
     * @return
     *            設定結果
     */
    public boolean setPrinterInfo(PrinterInfo printerInfo){
        // The order matters: store the settings, build the raster parameters (which also creates
        // the work directory), initialise JNIWrapper, choose the paper, then refresh the spec.
        setUserPrinterInfo(printerInfo);

        boolean createRasterPrintResult = createRasterPrint();
        JNIWrapper.init(mJniRasterParam);
        Logger.f_d(TAG, "setPrinterInfo start");
        // Plain models pick the paper by their paperSize id; label and custom-paper models use the
        // paperId that createRasterPrint already put in the raster parameters.
        if(!getUserPrinterInfo().printerModel.customPaperPrinter() &&
                !getUserPrinterInfo().printerModel.labelPrinter()) {
            setPaper(getUserPrinterInfo().paperSize.getPaperId());
        } else {
            setPaper(mJniRasterParam.paperId);
        }

        getPrinterSpec();

        // Only the work-path result is returned; a failed paper lookup shows later in checkPaper.
        return createRasterPrintResult;
    }

    /**
     * プリンタ情報を返す。未設定の場合は新しく生成する。
     *
     * @return
     *            PrinterInfo
     */
    public PrinterInfo getPrinterInfo(){
        // Creates default settings on first use and stores them as the shared settings.
        if(getUserPrinterInfo() == null) {
            setUserPrinterInfo(new PrinterInfo());
        }
        return getUserPrinterInfo();
    }

    /*
     * ワークディレクトリにtemp.jpeg(一時画像)ファイルパス生成
     */
    private boolean getTempJpegPath() {
        // Points byteFilePath at temp.jpeg in the work directory.
        String dirPath = getWorkPath();
        if (!createWorkPath(dirPath)) {
            return false;
        }
        byteFilePath = dirPath + TEMP_JPEG_NAME;
        return true;
    }

    /*
     * 画像を印刷モードに合わせて拡大・縮小し、一時ファイル(temp.jpeg)にjpegで保存する。
     */
    public PrinterInfo.ErrorCode convertToJpeg(String path) {
        // Needs a selected paper, which sendPrintData checks before calling. Steps: decode, choose
        // a target size by print mode, scale, free the original, then write a JPEG and check that
        // the file can be read back.
        getTempJpegPath();
        File outFilename = new File(byteFilePath);
        FileOutputStream fout = null;
        Bitmap bmp;
        PrinterInfo.ErrorCode ret = PrinterInfo.ErrorCode.ERROR_NONE;
        int paperWidth;
        int paperHeight;

        try {
            // Requests a collection before a potentially large decode.
            System.gc();

            bmp = ConvertImage.decodeFile(path);
            if (bmp == null) {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        String.format("File \"%s\" cannot open as image file.", path),
                        PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                return PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
            }

            ConvertImage convImg = new ConvertImage();
            Bitmap originalBmp = bmp;
            // The image area is the target for any mode not handled below.
            paperWidth = getPaper().mImageAreaWidthDot;
            paperHeight = getPaper().mImageAreaHeightDot;

            if (getUserPrinterInfo().printMode == PrinterInfo.PrintMode.FIT_TO_PAPER) {
                paperWidth = getPaper().mPaperWidthDot;
                paperHeight = getPaper().mPaperHeightDot;
            } else if (getUserPrinterInfo().printMode == PrinterInfo.PrintMode.ORIGINAL){
                // ORIGINAL uses the bitmap's own size, so without an axis swap the scale is 1.0.
                paperWidth = bmp.getWidth();
                paperHeight = bmp.getHeight();
            } else if (getUserPrinterInfo().printMode == PrinterInfo.PrintMode.SCALE){
                // A scale of zero or less is rejected; otherwise 0.5 on a 400x300 bitmap gives a
                // 200x150 target and a scale of 0.5.
                if(getUserPrinterInfo().scaleValue <= 0) {
                    Logging.sendLogWithLevelV3(
                            Log.Level.Error,
                            "Scale value is minus.",
                            PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                            Logging.getCurrentFileName(), Logging.getCurrentLine()
                    );
                    return PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
                }
                paperWidth = (int) (bmp.getWidth() * getUserPrinterInfo().scaleValue);
                paperHeight = (int) (bmp.getHeight() * getUserPrinterInfo().scaleValue);
            }
            PrinterInfo printerInfo = getPrinterInfo();
            float scale = calculateScale(bmp.getWidth(), bmp.getHeight(), paperWidth, paperHeight, printerInfo.rotation);
            bmp = convImg.convert(originalBmp, scale);
            if (! originalBmp.isRecycled()) {
                originalBmp.recycle();
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Low memory.",
                    PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            return PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY;
        }
        try {
            fout = new FileOutputStream(outFilename);
            // The stream is flushed and closed before the file is checked, so the check sees the
            // finished JPEG.
            bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, fout);
            fout.flush();
            fout.close();
            if((!outFilename.exists()) || (!outFilename.isFile())
                    || (!outFilename.canRead())) {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        "File is blocken.",
                        PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                ret = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
            }
        } catch (IOException e) {
            // On a write error the stream is closed quietly before the error is returned.
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "File is blocken.",
                    PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            return PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
        } finally {
            // The scaled bitmap is recycled on every path, success included, since only the file
            // is used afterwards.
            if (bmp != null)
                bmp.recycle();
        }
        return ret;
    }

    /**
     * Decodes in RGB_565 at 2 bytes per pixel; each OutOfMemoryError raises inSampleSize by 1 (1,
     * 2, 3, ...) and retries.
     */
    private Bitmap decodeFile(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap;
        int scale = 1;
        while (true) {
            try {
                options.inSampleSize = scale;
                // BitmapFactory returns null for a file it cannot decode; that breaks the loop
                // with no error set.
                bitmap = BitmapFactory.decodeFile(pathName, options);
                break;
            } catch (OutOfMemoryError ex) {
                bitmap = null;
                scale++;

                // ORIGINAL mode, and SCALE at exactly 1.0, stop at the first OutOfMemoryError with
                // ERROR_OUT_OF_MEMORY; other modes keep retrying at smaller sample sizes.
                if(getUserPrinterInfo().printMode == PrinterInfo.PrintMode.ORIGINAL ||
                        (getUserPrinterInfo().printMode == PrinterInfo.PrintMode.SCALE &&
                                getUserPrinterInfo().scaleValue == 1.0) ) {
                    Logging.sendLogWithLevelV3(
                            Log.Level.Error,
                            "Low memory.",
                            PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY.getId(),
                            Logging.getCurrentFileName(), Logging.getCurrentLine()
                    );
                    getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY;
                    return null;
                }
            }
        }
        return bitmap;
    }

    /**
     * プリンター状態を取得します。
     *
     * @return
     *         プリンター状態
     */
    public PrinterStatus getPrinterStatus() {
        // The status query fills the shared status object, which is returned.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        Logger.f_d(TAG, "getPrinterStatus");

        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        JNIWrapper.getStatus(observer);

        finish();
        return getResult();
    }

    /**
     * プリンター状態を取得します。
     *
     * @return
     *         プリンター状態のJSON文字列
     */
    public String getPrinterStatusV4() {
        // Returns null when init fails; otherwise the JSON string from JNIWrapper, with errors in
        // the shared status.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        Logger.f_d(TAG, "getPrinterStatusV4");

        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return null;
        }

        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        String json = JNIWrapper.getStatusV4JNI(observer);

        finish();

        return json;
    }

    /**
     * プリンター設定を変更します。
     *
     * @param settings：設定値
     *            setting
     * @return
     *         プリンター設定
     */
    public PrinterStatus updatePrinterSettings( final Map<PrinterInfo.PrinterSettingItem, String> settings) {
        // The settings map is only read; the outcome is in the returned status.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }


        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());

        // 設定データをプリンターへ送信
        JNIWrapper.setSettings(settings, observer);

        finish();
        return getResult();
    }

    /**
     * プリンター設定を取得します。
     * @param keys 取得項目
     * @param values 取得した設定値
     * @return
     *         プリンター設定
     */
    public PrinterStatus getPrinterSettings( List<PrinterInfo.PrinterSettingItem> keys, final Map<PrinterInfo.PrinterSettingItem, String> values) {

        // The JNI call fills the caller's values map for the requested keys.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }

        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        // プリンターから設定値を取得
        JNIWrapper.getSettings(keys,values, observer);
        finish();
        return getResult();
    }

    /**
     * システムレポートを取得します。
     *
     * @return 文字列ーシステムレポート
     */
    public String getSystemReport(){
        // The init result is not checked; errors stay in the shared status.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        String ret = JNIWrapper.getSystemReportJNI(observer);
        finish();
        return ret;
    }

    /**
     * fieldAlias pairs the names that JNIUtil uses when it maps the "value" JSON onto the class; a
     * parse error gives an empty list.
     */
    public Pair<RequestPrinterInfoResult, ArrayList<PtouchDeviceDependedDataHeader>> requestPtouchDeviceDependedDataHeaderList() {
        return runRequestPrinterInfo(
                observer -> JNIWrapper.requestPtouchDeviceDependedDataHeaderListJNI(observer),
                json -> {
                    try {
                        String value = json.getString(RunRequestPrinterInfoDeserializeValueKey);
                        HashMap<String, String> fieldAlias = new HashMap<>();
                        fieldAlias.put("modifiedDate", "modifiedDateByTimeT");
                        return JNIUtil.JSONArrayDeserialize(PtouchDeviceDependedDataHeader.class, value, fieldAlias);
                    } catch (JSONException e) {
                        Logging.sendLogWithLevelV3(
                                Log.Level.Error,
                                "Fail to parse json.",
                                PrinterInfo.ErrorCode.ERROR_SYSTEM_ERROR.getId(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine()
                        );
                        return new ArrayList<PtouchDeviceDependedDataHeader>();
                    }
                });
    }

    /**
     * Same pattern with three name pairs; a parse error gives an empty BatteryInfo.
     */
    public Pair<RequestPrinterInfoResult, BatteryInfo> requestBatteryInfo() {
        return runRequestPrinterInfo(
                observer -> JNIWrapper.requestBatteryInfoJNI(observer),
                json -> {
                    try {
                        String value = json.getString(RunRequestPrinterInfoDeserializeValueKey);
                        HashMap<String, String> fieldAlias = new HashMap<>();
                        fieldAlias.put("batteryChargeLevel", "chargeLevel");
                        fieldAlias.put("batteryHealthLevel", "healthLevel");
                        fieldAlias.put("batteryHealthStatus", "healthStatus");
                        return (BatteryInfo) JNIUtil.JSONObjectDeserialize(BatteryInfo.class, value, fieldAlias);
                    } catch (JSONException e) {
                        Logging.sendLogWithLevelV3(
                                Log.Level.Error,
                                "Fail to parse json.",
                                PrinterInfo.ErrorCode.ERROR_SYSTEM_ERROR.getId(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine()
                        );
                        return new BatteryInfo();
                    }
                });
    }

    /**
     * Six name pairs map the template fields; a parse error gives an empty list.
     */
    public Pair<RequestPrinterInfoResult, ArrayList<PtouchTemplateInfo>> requestTemplateInfoList() {
        return runRequestPrinterInfo(
                observer -> JNIWrapper.requestTemplateInfoListJNI(observer),
                json -> {
                    try {
                        String value = json.getString(RunRequestPrinterInfoDeserializeValueKey);
                        HashMap<String, String> fieldAlias = new HashMap<>();
                        fieldAlias.put("key", "template_key");
                        fieldAlias.put("fileSize", "data_size");
                        fieldAlias.put("checkSum", "checksum");
                        fieldAlias.put("modifiedDate", "modified_date");
                        fieldAlias.put("fileName", "file_name");
                        fieldAlias.put("rawModifiedDate", "modified_date_filetime");
                        return JNIUtil.JSONArrayDeserialize(PtouchTemplateInfo.class, value, fieldAlias);
                    } catch (JSONException e) {
                        Logging.sendLogWithLevelV3(
                                Log.Level.Error,
                                "Fail to parse json.",
                                PrinterInfo.ErrorCode.ERROR_SYSTEM_ERROR.getId(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine()
                        );
                        return new ArrayList<PtouchTemplateInfo>();
                    }
                });
    }

    /**
     * バッテリー情報を取得します。
     *
     * @return
     *         battery_infoの内容をまとめたクラス
     */
    public BatteryInfo getBatteryInfo(){
        // Older form that returns the BatteryInfo from JNIWrapper directly, with errors in the
        // shared status.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        BatteryInfo getInfo = JNIWrapper.getBatteryInfoJNI(observer);
        finish();
        return getInfo;
    }

    /*
     * Bluetooth設定を取得します。
     *
     * @param
     *        btPre： 設定値
     * @return
     *         プリンタ設定
     */
    public PrinterStatus getBluetoothPreference( BluetoothPreference btPre ) {

        // Settings must exist before the model check can be made.
        if (getUserPrinterInfo() == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "User printer info is null.",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }

        // Bluetooth対応のモデルかチェックする。
        if (getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_145BT ||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_145MFi ||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_260 ||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_260MFi||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_170 ) {

            // Only the five models listed can report these settings; for them a status query first
            // confirms the printer answers.
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
            setCancel(false);

            init();
            if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                return getResult();
            }

            ConnectionObserver ob = new ConnectionObserver(mConnect, getUserPrinterInfo());
            JNIWrapper.getStatus(ob);
            if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                finish();
                return getResult();
            }

            Bluetooth_21 settings = new Bluetooth_21(mConnect, getUserPrinterInfo());

            BluetoothPreference newBt = settings.getBluetoothSettingFromPrinter();

            // The caller's object is updated only when the read succeeded, and only its two fields
            // are copied.
            if (getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {

                btPre.enableSsp = newBt.enableSsp;
                btPre.powerMode = newBt.powerMode;

            }

        } else {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Printer is not support to get bluetooth preference.",
                    PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );

            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED;
            return getResult();
        }

        finish();

        return getResult();
    }

    /*
     * Bluetooth設定情報を書き込みます。
     *
     * @param
     *        btPre： 設定値
     * @return
     *         印刷結果
     */
    public PrinterStatus updateBluetoothPreference( BluetoothPreference btPre )
    {

        // Same guards as getBluetoothPreference.
        if (getUserPrinterInfo() == null) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "User printer info is null.",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return getResult();
        }

        // Bluetooth対応のモデルかチェックする。
        if( getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_145BT ||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_145MFi ||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_260 ||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_260MFi ||
            getUserPrinterInfo().printerModel == PrinterInfo.Model.MW_170 ) {

            // Opens the connection and checks the printer's status before writing the new
            // settings.
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
            setCancel(false);
            init();
            if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                return getResult();
            }


            ConnectionObserver ob = new ConnectionObserver(mConnect, getUserPrinterInfo());
            JNIWrapper.getStatus(ob);
            if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                finish();
                return getResult();
            }

            Bluetooth_21 settings = new Bluetooth_21(mConnect, getUserPrinterInfo());
            // Errors from the write stay in the shared status returned after finish.
            settings.updatePrinterBluetoothSetting( btPre );
        } else {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Printer is not support to update bluetooth preference.",
                    PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED;
            return getResult();
        }

        finish();

        return getResult();
    }

    /**
     * カスタム紙を使用する機種で使用するカスタム紙ファイル情報を指定します。<br>
     *
     * @param printerModel モデル
     * @param filePath  カスタム紙ファイルのパス
     * @return 成功の場合はTRUE、エラーの場合はFALSE
     */
    public boolean setCustomPaper(PrinterInfo.Model printerModel, String filePath) {
        // A null or empty path, or a model without custom paper, returns false before the settings
        // are touched.
        if(filePath == null || "".equals(filePath)) {
            return false;
        }
        if(!printerModel.customPaperPrinter()) {
            return false;
        }
        // Needs existing shared settings; the model, paper size and file path are overwritten in
        // them.
        getUserPrinterInfo().printerModel = printerModel;
        getUserPrinterInfo().paperSize = PrinterInfo.PaperSize.CUSTOM;
        // Kept in the printer info, from which createRasterPrint copies the path.
        getUserPrinterInfo().customPaper = filePath;
        // The work-path result is not used here; success depends on getLabelParam finding a paper.
        createRasterPrint();

        JNIWrapper.init(mJniRasterParam);
        getPrinterSpec();

        LabelParam param = getLabelParam();
        if(param == null) {
            Logger.f_d(TAG, "LabelParam param = getLabelParam()");
            return false;
        }

        return true;
    }

    /**
     * Encoding name set by startPTTPrint and used by getBytes; null means the platform default.
     */
    private String charEncode;

    /**
    *  PTTの印刷初期化を行います。
    *
    * @param key
    *            テンプレートキー
    * @param charEncode
    *            文字コード
    * @return
    *         成功の場合はTRUE、エラーの場合はFALSE
    */
    public boolean startPTTPrint(int key, String charEncode) {
        // No connection is opened; the expected sequence is startPTTPrint, then the replace calls,
        // then flushPTTPrint.
        this.charEncode = charEncode;
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        JNIWrapper.initPTTCommand(key);
        return getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE;
    }

    /**
    * 文字列を設定します。
    *
    * @param data
    *            設定文字列
    * @return
    *         成功の場合はTRUE、エラーの場合はFALSE
    */
    public boolean replaceText(String data) {
        // An unknown encoding makes getBytes return null and set the error, so nothing is sent and
        // false is returned.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        byte[] buf = getBytes(data);
        if (buf != null) JNIWrapper.replaceText(buf);
        return getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE;
    }

    /**
    * index番目のオブジェクトに文字列を設定します。
    *
    * @param data
    *            設定文字列文字列
    * @param index
    *            オブジェクトのインデックス
    * @return
    *        常にtrue
    */
    public boolean replaceTextIndex(String data, int index) {
        // Returns true even when encoding failed; the error is visible only in the shared status.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        byte[] buf = getBytes(data);
        if (buf != null) JNIWrapper.replaceTextIndex(buf, index);
        return true;
    }

    /**
    *
    * index番目のオブジェクトに文字列を設定します。エンコードも変更できる。
    *
    * @param data
    *            設定文字列
    * @param index
    *            オブジェクトのインデックス
    * @param encoding
    *            文字コード
    * @return
    *        常にtrue
    */
    public boolean replaceTextIndex(String data, int index, Charset encoding) {
        // Uses the given charset and ignores charEncode.
        byte[] buf = data.getBytes(encoding);
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        JNIWrapper.replaceTextIndex(buf, index);
        return true;
    }

    /**
    *
    * object_nameのオブジェクトに文字列を設定します。
    *
    * @param data
    *            設定文字列
    * @param objectName
    *            オブジェクト名
    * @return
    *        成功の場合はTRUE、エラーの場合はFALSE
    */
    public boolean replaceTextName(String data, String objectName) {
        // Both strings are encoded with charEncode; if either fails, nothing is sent.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        byte[] bufObjName = getBytes(objectName);
        byte[] buf = getBytes(data);

        if (bufObjName != null && buf != null) JNIWrapper.replaceTextName(bufObjName, buf);
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return false;
        }
        return true;
    }

    /**
    * object_nameのオブジェクトに文字列を設定します。（エンコードも変更できる）
    *
    * @param data
    *            設定文字列
    * @param objectName
    *            オブジェクト名
    * @param encoding
    *            文字コード
    * @return
    *        成功の場合はTRUE、エラーの場合はFALSE
    */
    public boolean replaceTextName(String data, String objectName, Charset encoding) {
        // Encodes both strings with the given charset and ignores charEncode.
        byte[] bufObjName = objectName.getBytes(encoding);
        byte[] buf = data.getBytes(encoding);
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        JNIWrapper.replaceTextName(bufObjName, buf);
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return false;
        }
        return true;
    }

    /**
    *   PTTをプリンターに送信して印刷します。
    *
    * @return
    *         印刷結果
    */
    public PrinterStatus flushPTTPrint() {
        // Opens the connection, sets the template print options from the current settings, then
        // sends the print command.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);
        init();
        if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return getResult();
        }
        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());

        JNITemplatePrintOption option =  new JNITemplatePrintOption(mPrinterInfo);
        JNIWrapper.setTemplatePrintOption(option);

        JNIWrapper.printPTTCommand(observer);
        finish();
        return getResult();
    }

    private byte[] getBytes(String data) {
        // Without an encoding name, String.getBytes uses the platform default charset.
        if (charEncode == null) return data.getBytes();

        ByteArrayOutputStream baos = null;
        OutputStreamWriter osw = null;
        PrintWriter pw = null;
        try {
            baos = new ByteArrayOutputStream();
            // The name is looked up here, where an unknown name throws
            // UnsupportedEncodingException.
            osw = new OutputStreamWriter(baos, charEncode);
            pw = new PrintWriter(osw);
            pw.write(data);
            pw.flush();
            return baos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unknown encoding name gives null and an invalid parameter error; the callers
            // pass no null on to the JNI call.
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return null;
        } finally {
            // The writers and the stream are closed on every path after the bytes have been taken.
            if (pw != null) {
                pw.close();
            }
            try {
                if (osw != null) {
                    osw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bluetoothアダプターを設定します。
     *
     * @param bluetoothAdapter
     *            BluetoothAdapter
     */
    @TargetApi(5)
    public void setBluetooth(BluetoothAdapter bluetoothAdapter) {
        // Static, so it applies to every classic Bluetooth connection and to openNoMacAddress.
        BluetoothConnectionSetting.setBluetoothAdapter(bluetoothAdapter);
    }

    /**
     * Only stored here; getCom reads these values when the port is BLE.
     */
    public void setBluetoothLowEnergy(Context context, BluetoothAdapter bluetoothAdapter, long resolveTimeoutMilliSeconds) {
        mContextForBLE = context;
        mBluetoothAdapterForBLE = bluetoothAdapter;
        mBLEResolveTimeoutMilliSeconds = resolveTimeoutMilliSeconds;
    }

    /**
     * 指定したモデル名のNetworkプリンタ一覧を取得します。
     *
     * @param modelName
     *            モデル名
     * @return
     *            NetPrinterクラス配列
     */
    public NetPrinter[] getNetPrinters( String[] modelName ) {
        // Discovers devices, keeps one per IP, reads each model value once, then collects, for
        // every requested name, every device whose trimmed model ends with it.
        Map<String,String> valueMap = new HashMap<String,String>();
        Vector<DevSet> uniqueDevSet = getUniqueDevSet();

        DeviceFinder finder = new DeviceFinder();

        for( int i = 0; i < uniqueDevSet.size(); i++ ){
            DevSet devSet = uniqueDevSet.get(i);

            String ipAddress = devSet.getIp();
            String model = finder.getMibValue(ipAddress, "1.3.6.1.2.1.25.3.2.1.3.1");
            valueMap.put( ipAddress, model );
        }

        List<NetPrinter> list = new ArrayList<>();

        // Results are grouped by requested name; a device that matches two names appears twice,
        // and the order within a group follows the HashMap.
        for( String aModelName : modelName )  {
            for(Map.Entry<String,String> e : valueMap.entrySet() ) {
                String eModelName = e.getValue().trim();
                // Suffix match: a model of "ABC-100 " trims to "ABC-100" and matches both "100"
                // and "ABC-100".
                if ( eModelName.endsWith(aModelName) ) {
                    NetPrinter netPrinter = new NetPrinter();
                    netPrinter.modelName = e.getValue();
                    netPrinter.ipAddress = e.getKey();
                    netPrinter.serNo = finder.getMibValue( netPrinter.ipAddress, "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0" );
                    netPrinter.nodeName = finder.getMibValue( netPrinter.ipAddress, "1.3.6.1.4.1.1240.2.3.4.1.1.0" );
                    netPrinter.macAddress = finder.getMibValue( netPrinter.ipAddress, "1.3.6.1.2.1.2.2.1.6.1" );
                    netPrinter.location = finder.getMibValue( netPrinter.ipAddress, "1.3.6.1.2.1.1.6.0" );
                    list.add( netPrinter );
                }
            }
        }

        return list.toArray(new NetPrinter[]{});

    }

    /**
     * 指定したモデル名のNetworkプリンタ一覧を取得します。
     *
     * @param modelName
     *            モデル名
     * @return
     *            NetPrinterクラス配列
     */
    public NetPrinter[] getNetPrinters( String modelName ) {
        // Single-name form: devices are checked in discovery order and each matching device is
        // queried for its details.
        ArrayList<NetPrinter> netPrinterList = new ArrayList<>();
        Vector<DevSet> uniqueDevSet = getUniqueDevSet();

        DeviceFinder finder = new DeviceFinder();

        for( int i = 0; i < uniqueDevSet.size(); i++ ){
            DevSet devSet = uniqueDevSet.get(i);

            String ipAddress = devSet.getIp();
            String model = finder.getMibValue(ipAddress, "1.3.6.1.2.1.25.3.2.1.3.1");
            String eModelName = model.trim();
            if ( eModelName.endsWith(modelName) ) {
                NetPrinter netPrinter = new NetPrinter();
                netPrinter.modelName = model;
                netPrinter.ipAddress = ipAddress;
                netPrinter.serNo = finder.getMibValue( ipAddress, "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0" );
                netPrinter.nodeName = finder.getMibValue( ipAddress, "1.3.6.1.4.1.1240.2.3.4.1.1.0" );
                netPrinter.macAddress = finder.getMibValue( ipAddress, "1.3.6.1.2.1.2.2.1.6.1" );
                netPrinter.location = finder.getMibValue( ipAddress, "1.3.6.1.2.1.1.6.0" );
                netPrinterList.add( netPrinter );
            }
        }

        return netPrinterList.toArray(new NetPrinter[]{});
    }

    /**
     * Tethering comes from the settings, or false without them; the first DevSet for each IP is
     * kept through a pairwise scan.
     */
    private Vector<DevSet>  getUniqueDevSet() {
        DeviceFinder finder = new DeviceFinder();

        Vector<DevSet> devSets = null;
        if (getUserPrinterInfo() == null) {
            devSets = finder.discoverDevice(false);
        } else {
            devSets = finder.discoverDevice(getUserPrinterInfo().enabledTethering);
        }
        Vector<DevSet> uniqueDevSet = new Vector<DevSet>();

        for( int i = 0; i < devSets.size(); i++ ){
            DevSet devSet = devSets.get(i);
            boolean isExist = false;
            for( int j = 0; j < uniqueDevSet.size(); j++ ) {
                DevSet set = uniqueDevSet.get(j);
                if ( set.getIp().equals(devSet.getIp()) ) {
                    isExist = true;
                    break;
                }
            }

            if ( !isExist ) {
                uniqueDevSet.add(devSet);
            }
        }

        return uniqueDevSet;
    }


    /**
     * Networkプリンタ情報を取得します。
     *
     * @param ipAddress
     *            プリンタのIPアドレス
     * @return
     *            Networkプリンタ情報。取得に失敗した項目以降は空のままになります。
     */
    public NetPrinter getNetPrinterInfo(String ipAddress) {
        // Fields are read in order and the first empty value ends the lookup: an empty serNo
        // leaves nodeName, macAddress and location unset.
        DeviceFinder finder = new DeviceFinder();
        NetPrinter netPrinter = new NetPrinter();

        netPrinter.ipAddress = ipAddress;

        netPrinter.modelName = finder.getMibValue(ipAddress, "1.3.6.1.2.1.25.3.2.1.3.1");
        if ( "".equals(netPrinter.modelName)) {
            return netPrinter;
        }

        netPrinter.serNo = finder.getMibValue( ipAddress, "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0" );
        if ( "".equals(netPrinter.serNo)) {
            return netPrinter;
        }

        netPrinter.nodeName = finder.getMibValue( ipAddress, "1.3.6.1.4.1.1240.2.3.4.1.1.0" );
        if ( "".equals(netPrinter.nodeName)) {
            return netPrinter;
        }

        netPrinter.macAddress = finder.getMibValue( ipAddress, "1.3.6.1.2.1.2.2.1.6.1" );
        if ( "".equals(netPrinter.macAddress)) {
            return netPrinter;
        }

        netPrinter.location = finder.getMibValue( ipAddress, "1.3.6.1.2.1.1.6.0" );
        if ( "".equals(netPrinter.location)) {
            return netPrinter;
        }

        return netPrinter;
    }

    /**
     *　mJniRasterParamの印刷設定にラベル情報に設定する。失敗時はfalse
     */
    private boolean setLabelInfoToRasterParam(int index) {
        // Label printers turn the index into a paper id through the model; 0xFF makes it return
        // false before the cut flags are copied, leaving paperId at 0xFF.
        if (getUserPrinterInfo().printerModel.labelPrinter()) {
            mJniRasterParam.paperId = getUserPrinterInfo().printerModel.getLabelID(index);
            if(mJniRasterParam.paperId == 0xFF) {
                return false;
            }
        } else {
            // Other models take the id of the selected paper size.
            mJniRasterParam.paperId = getUserPrinterInfo().paperSize.getPaperId();
        }
        mJniRasterParam.isAutoCut = getUserPrinterInfo().isAutoCut;
        mJniRasterParam.isCutAtEnd = getUserPrinterInfo().isCutAtEnd;
        mJniRasterParam.isHalfCut = getUserPrinterInfo().isHalfCut;
        mJniRasterParam.isSpecialTape = getUserPrinterInfo().isSpecialTape;
        mJniRasterParam.isCutMark = getUserPrinterInfo().isCutMark;
        return true;
    }

    /* 印刷設定にラベル情報を設定する */
    public boolean setLabelInfo(LabelInfo label) {
        // The cut flags go into the shared settings first, because setLabelInfoToRasterParam
        // copies them from there.
        getUserPrinterInfo().isAutoCut = label.isAutoCut;
        getUserPrinterInfo().isCutAtEnd = label.isEndCut;
        getUserPrinterInfo().isHalfCut = label.isHalfCut;
        getUserPrinterInfo().isSpecialTape = label.isSpecialTape;
        getUserPrinterInfo().isCutMark = label.isCutMark;

        setLabelInfoToRasterParam(label.labelNameIndex);
        // Re-initialises JNIWrapper so that setPaper searches the new paper list.
        JNIWrapper.init(mJniRasterParam);
        if(!setPaper(mJniRasterParam.paperId)) {
            Logger.f_d(TAG, "getPaper error");
            return false;
        }

        getPrinterSpec();
        return true;
    }

    /* getLabelParamJNIからLabelParamに変換 */
    public LabelParam getLabelParam() {
        // Only label and custom-paper models have label parameters; others get null without an
        // error code.
        if (!getUserPrinterInfo().printerModel.customPaperPrinter() &&
                !getUserPrinterInfo().printerModel.labelPrinter()) {
            return null;
        }

        Logger.f_d(TAG, "getLabelParamJNI start");
        // Selects the paper whose id JNIWrapper reports for the current label.
        setPaper(JNIWrapper.getLabelParamJNI());

        /* 異常終了判定 */
        if(getPaper() == null) {
            Logger.f_d(TAG, "mResult.errorCode = ErrorCode.ERROR_WRONG_CUSTOM_INFO");
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_WRONG_CUSTOM_INFO;
            return null;
        }

        LabelParam label = new LabelParam();
        label.headPinNum = getSpec().mHeadpin;
        label.tubeHeadPinNum =getSpec().mTubeHeadpin;
        label.labelWidth = getPaper().mLabelWidth;
        label.labelLength = getPaper().mLabelLength;
        label.paperWidth = getPaper().mPaperWidth;
        label.paperLength = getPaper().mPaperHeight;
        label.imageAreaWidth = getPaper().mImageAreaWidthDot;
        label.imageAreaLength = getPaper().mImageAreaHeightDot;
        label.pinOffsetLeft = getPaper().mPinOffsetLeft;
        label.pinOffsetRight = getPaper().mPinOffsetRight;
        label.physicalOffsetX =getPaper().mPhysicalOffsetXDot;
        label.physicalOffsetY =getPaper().mPhysicalOffsetYDot;
        label.labelType = getPaper().mLabelType;
        label.isAutoCut = mJniRasterParam.isAutoCut;
        label.isEndCut = mJniRasterParam.isCutAtEnd;
        label.isHalfCut = mJniRasterParam.isHalfCut;
        label.isSpecialTape = mJniRasterParam.isSpecialTape;
        label.isCutMark = mJniRasterParam.isCutMark;
        label.paperName = getPaper().mPaperName;
        label.paperNameInch = getPaper().mPaperNameInch;
        label.paperID = getPaper().mPaperId;
        return label;
    }

    /*
     * プリンターからラベル情報(labelColor,labelFontColor等)を取得する
     */
    public LabelInfo getLabelInfo() {
        // Always returns an object; when init fails it comes back in its default state.
        LabelInfo label = new LabelInfo();
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        setCancel(false);

        init();
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            return label;
        }

        ConnectionObserver observer = new ConnectionObserver(mConnect, getUserPrinterInfo());
        JNIWrapper.getLabelInfo(observer);

        finish();

        // On a query error the index is -1 and both colours are UNSUPPORT.
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
            label.labelNameIndex = -1;
            label.labelColor = LabelInfo.LabelColor.UNSUPPORT;
            label.labelFontColor = LabelInfo.LabelColor.UNSUPPORT;
        } else {
            label.labelNameIndex = checkLabelID();
            label.labelColor = getResult().labelColor;
            label.labelFontColor = getResult().labelFontColor;
        }
        // The cut flags come from the local raster parameters, not from the printer.
        label.isAutoCut = mJniRasterParam.isAutoCut;
        label.isEndCut = mJniRasterParam.isCutAtEnd;
        label.isHalfCut = mJniRasterParam.isHalfCut;
        label.isSpecialTape = mJniRasterParam.isSpecialTape;
        label.isCutMark = mJniRasterParam.isCutMark;
        label.labelType = getResult().labelType;

        return label;
    }

    /*
     * labelIDから取得したラベル名インデックスを返す
     */
    private int checkLabelID() {
        // Maps the label id from the status to the model's label order; other models give -1.
        if( getUserPrinterInfo().printerModel.labelPrinter() ){
            return getUserPrinterInfo().printerModel.getLabelOrder(getResult().labelId);
        }
        return -1;
    }

    /* labelIDからラベル名インデックスを返す */
    public int checkLabelInPrinter() {
        // Runs a full connect, query and finish cycle just for the index.
        LabelInfo label = getLabelInfo();
        return label.labelNameIndex;
    }

    /**
     * USBDeviceを取得します。
     *
     * @param usbManager
     *            USBManager
     * @return
     *         UsbDevice
     */
    @TargetApi(12)
    public UsbDevice getUsbDevice(UsbManager usbManager) {
        // The manager is also kept for the USB settings built later by getCom.
        UsbConnectionSetting.setUsbManager(usbManager);
        return UsbConnection.getUsbDevice(usbManager);
    }

    /*
     * 接続用の変数を初期化
     */
    private boolean init() {
        // Returns true only when a connection is open. A connection held by startCommunication
        // skips getCom and is opened again.
        Logger.f_d(TAG, "init start");
        if (getUserPrinterInfo() == null) {
            Logger.f_d(TAG, "mPrinterInfo == null");
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Printer info is null.",
                    PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return false;
        }
        // The work path needs the printer info, so it is prepared after the null check.
        getBytePath();

        /* Connection classの初期化 */
        if (mConnect == null) {
            // getCom runs before getPrinterSpec below, so a USB port relies on a spec fetched
            // earlier, for example by setPrinterInfo.
            if (!getCom(getUserPrinterInfo().port)) {
                Logger.f_d(TAG, "getCom == null");
                finish();
                return false;
            }
        }
        if (getUserPrinterInfo() != null) {
            /* Printer Classの初期化 */
            JNIWrapper.init(mJniRasterParam);

            /*プリンター仕様を取得*/
            getPrinterSpec();

            if (mConnect.open()) {
                if(timerTh == null) {
                    // The timer starts once per open period and finish stops it; a 30 s process
                    // timeout gives 30000 ms, checked in 60 steps of 500 ms.
                    timerTh = new TimerThread(getUserPrinterInfo().timeout.processTimeoutSec * 1000);
                    timerTh.start();
                }
                return true;
            }

            // A failed open releases everything through finish before false is returned.
            finish();
        } else {
            Logger.f_d(TAG, "mConnect == null");
            if(getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        "Printer info is null.",
                        PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            }
        }
        return false;
    }

    /**
     * A bonded device is accepted only if it opens without a MAC address and answers a status
     * query with no error; otherwise it is marked disconnected and closed.
     */
    private boolean checkBluetooth(BluetoothDevice device) {
        BluetoothConnectionSetting setting = new BluetoothConnectionSetting();
        BluetoothConnection btConnect = new BluetoothConnection(setting, getResult(), getUserPrinterInfo().timeout);
        if (btConnect.openNoMacAddress(device)) {
            JNIWrapper.init(mJniRasterParam);
            getPrinterSpec();
            ConnectionObserver observer = new ConnectionObserver(btConnect, getUserPrinterInfo());
            JNIWrapper.getStatus(observer);
            if (getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                mConnect = btConnect;
                return true;
            }
        }
        btConnect.setIsConnected(false);
        btConnect.close();
        return false;
    }

    @SuppressLint("NewApi")
    @RequiresPermission("android.permission.BLUETOOTH_SCAN")
    public boolean openNoMacAddress() throws SecurityException {
        // Needs the adapter given to setBluetooth; bonded devices are tried in the set's order and
        // the first one that answers wins.
        Set<BluetoothDevice> pairedDevices = BluetoothConnectionSetting.getBluetoothAdapter().getBondedDevices();
        if (pairedDevices.size() <= 0) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Printer is not found.",
                    PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND;
            return false;
        }
        BluetoothConnectionSetting setting = new BluetoothConnectionSetting();
        for (BluetoothDevice device : pairedDevices) {
            // The same setting object is reused, with its MAC address overwritten for each device.
            setting.macAddress = device.getAddress();
            mConnect = new BluetoothConnection(setting, getResult(), getUserPrinterInfo().timeout);
            // A cancel stops the search at the next device.
            if (isCancel()) {
                mConnect = null;
                return false;
            }
            // A failure from the previous device is cleared so it does not reject the next one; a
            // cancel code is kept.
            if (getResult().errorCode != PrinterInfo.ErrorCode.ERROR_CANCEL){
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
            }
            if (checkBluetooth(device)) return true;
        }
        Logging.sendLogWithLevelV3(
                Log.Level.Error,
                "Brother printer is not found.",
                PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND.getId(),
                Logging.getCurrentFileName(), Logging.getCurrentLine()
        );
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND;
        mConnect = null;
        return false;
    }

    /*
     * 接続を切断する
     */
    private boolean finish() {
        // Any error clears the multi flag, so a failed job closes even a held connection.
        if(getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE &&
                mConnect != null) {
            mConnect.setMulti(false);
        }
        if (mConnect != null) {
            // 保留中コネクションの場合は閉じない
            if (!mConnect.getMulti()) {
                mConnect.close();
                mConnect = null;
            }
        }
        // Work files are deleted even while the connection stays held.
        tempFileDelete();
        deleteTempFile();

        if( timerTh != null ) {
            // The thread checks the flag after each 500 ms sleep, so this 100 ms wait loop ends
            // within about one step; interrupts are ignored.
            timerTh.stopFlag();
            while (timerTh.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            timerTh = null;
        }

        return true;
    }

    /**
     * BLEプリンターを検索し、見つかったプリンターのリストを返します。
     * 見つからない場合は空のリストが返ります。
     */
    @TargetApi(21)
    @SuppressLint("MissingPermission")
    public List<BLEPrinter> getBLEPrinters(BluetoothAdapter bluetoothAdapter, long resolveTimeoutMilliSeconds) {
        // Before API 21 the list holds one placeholder printer named after the error code instead
        // of being empty.
        ArrayList<BLEPrinter> printers = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    "Get BLE printers is not supported in this OS version.",
                    PrinterInfo.ErrorCode.ERROR_OS_VERSION_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OS_VERSION_NOT_SUPPORTED;
            BLEPrinter printer = new BLEPrinter("ERROR_OS_VERSION_NOT_SUPPORTED");
            printers.add(printer);
            return printers;
        }
        BLEDeviceSearcher searcher = new BLEDeviceSearcher(bluetoothAdapter);
        List<BLEDeviceSearcherResult> results = searcher.scanSync(resolveTimeoutMilliSeconds);
        for (BLEDeviceSearcherResult result : results) {
            // Printer names come from the scan records of the devices found within the timeout.
            BLEPrinter printer = new BLEPrinter(result.scanRecord.getDeviceName());
            printers.add(printer);
        }
        return printers;
    }

    /**
     * 複数の印刷処理を行う。その間の接続状態と、JNIとの状態を保持する。
     * （呼び出し後、必ず印刷後endCommunicationを呼ぶこと）
     *
     * @return initの結果
     */
    public boolean startCommunication() {
        // The multi flag makes each job's finish keep the connection, and later inits reuse it;
        // endCommunication must close it.
        setCancel(false);
        if (init()) {
            mConnect.setMulti(true);
            return true;
        }
        return false;
    }

    /**
     * 複数の印刷処理が終わったら呼ぶ。
     *
     * @return 常にtrue
     */
    public boolean endCommunication() {
        // With no connection it returns at once; otherwise it clears the flag so finish really
        // closes.
        setCancel(false);
        if (mConnect == null)
            return true;
        mConnect.setMulti(false);
        finish();
        return true;
    }

    /**
     * 印刷のキャンセルを行います。コネクションも切断されます。
     *
     * @return
     *         常にtrue
     */
    public boolean cancel () {
        Logging.sendLogWithLevelV3(
                Log.Level.Notice,
                "Printer canceled.",
                PrinterInfo.ErrorCode.ERROR_CANCEL.getId(),
                Logging.getCurrentFileName(), Logging.getCurrentLine()
        );
        // The status and cancel flag are set before the connection and JNIWrapper are told, so
        // loops that poll them stop; TimerThread also calls this from its own thread.
        getResult().errorCode = PrinterInfo.ErrorCode.ERROR_CANCEL;
        setCancel(true);

        if (mConnect != null) {
            mConnect.cancel();
        }

        JNIWrapper.cancelJNI();
        return true;
    }

    /**
     * 印刷ステータスを受信するためのハンドラーを登録する
     *
     * @param handler 受信ハンドラ
     * @param MsgType 受信メッセージの種類
     */
    public void setMessageHandle(Handler handler, int MsgType) {
        // Stored statically, so one handler serves every instance.
        MessageHandler.setHandler(handler);
        MessageHandler.setMsgType(MsgType);
    }

    /*
     * 接続用クラスを生成
     * @param port 接続ポート
     */
    @TargetApi(4)
    private boolean getCom(PrinterInfo.Port port) {
        Logger.f_d(TAG, "getCom start");
        // The start message is sent before the port is checked, even for ports that fail.
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_COMMUNICATION);
        switch(port) {
        case USB:
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                mConnect = null;
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        "Get BLE printers is not supported in this OS version.",
                        PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
                Logger.f_d(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1");
                return false;
            }
            // The USB setting is built from the spec, so a missing spec stops here with
            // ERROR_INTERNAL_ERROR.
            if (getSpec() == null) {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        "Fail to get spec.",
                        PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
                return false;
            }
            UsbConnectionSetting usb = new UsbConnectionSetting(getSpec());
            mConnect = new UsbConnection(usb, getResult(), getUserPrinterInfo().timeout);
            return true;

        case NET:
            // Network connections take the IP, MAC and tethering flag from the settings.
            WifiConnectionSetting wifi = new WifiConnectionSetting();
            wifi.ipAddr = getUserPrinterInfo().ipAddress;
            wifi.macAddr = getUserPrinterInfo().macAddress;
            wifi.tethering = getUserPrinterInfo().enabledTethering;
            mConnect = new WifiConnection(wifi, getResult(), getUserPrinterInfo().timeout);
            return true;

        case BLUETOOTH:
            BluetoothConnectionSetting setting = new BluetoothConnectionSetting();
            setting.macAddress = getUserPrinterInfo().macAddress;

            // An empty MAC address searches the bonded devices, and openNoMacAddress sets mConnect
            // itself.
            if("".equalsIgnoreCase(getUserPrinterInfo().macAddress)) {
                return openNoMacAddress();
            } else {
                mConnect = new BluetoothConnection(setting, getResult(), getUserPrinterInfo().timeout);
            }

            return true;

        case BLE:
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Logging.sendLogWithLevelV3(
                        Log.Level.Error,
                        "Get Com is not supported in this OS version.",
                        PrinterInfo.ErrorCode.ERROR_OS_VERSION_NOT_SUPPORTED.getId(),
                        Logging.getCurrentFileName(), Logging.getCurrentLine()
                );
                getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OS_VERSION_NOT_SUPPORTED;
                return false;
            } else {
                // Without setBluetoothLowEnergy having been called, this fails without setting an
                // error code.
                if (mContextForBLE == null || mBluetoothAdapterForBLE == null) {
                    return false;
                }
                PrinterInfo userPrinterInfo = getUserPrinterInfo();
                String localName = userPrinterInfo.getLocalName();
                String lastConnectedAddress = userPrinterInfo.getLastConnectedAddress();
                BLEConnectionSetting bleSetting = BLEConnectionFacade.createBLEConnectionSetting(
                        mContextForBLE, mBluetoothAdapterForBLE, localName, lastConnectedAddress, mBLEResolveTimeoutMilliSeconds
                );
                if (bleSetting == null) {
                    return false;
                }
                // The resolved address is saved in the settings so the next lookup can use it.
                userPrinterInfo.setLastConnectedAddress(bleSetting.macAddress);
                setUserPrinterInfo(userPrinterInfo);
                mConnect = new BLEConnection(bleSetting, getResult(), userPrinterInfo.timeout);
                return true;
            }

        // The FILE port builds no connection, so init fails here without an error code.
        case FILE:
            mConnect = null;
            return false;

        default:
            mConnect = null;
            return false;
        }
    }

    /*
     * zipファイル（pdz)ファイルの解凍
     */
    public ArrayList<String> unzipFile(String filePath) {
        // Extracts each entry into the work directory one byte at a time; the directory must
        // already exist. Any exception stops extraction, sets ERROR_FILE_NOT_SUPPORTED and returns
        // the entries written so far.
        boolean bRet = true;
        ArrayList<String> pd3FileList = new ArrayList<String>();
        // Both streams are closed on every path, a bad entry included.
        try (ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)))) {
            ZipEntry zipEntry;
            int data;

            while( (zipEntry = input.getNextEntry() ) != null) {
                String destDirCanonicalPath = new File(getWorkPath()).getCanonicalPath();
                File f = new File(getWorkPath(), zipEntry.getName());
                String canonicalPath = f.getCanonicalPath();
                // An entry that resolves outside the work directory, such as "../x", throws and
                // ends the extraction; the separator keeps a sibling directory that shares the
                // name prefix from passing.
                if( ! canonicalPath.startsWith(destDirCanonicalPath + File.separator) ) {
                    throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                }
                String fileName = getWorkPath() + "/" + zipEntry.getName();
                try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(fileName))) {
                    while((data = input.read()) != -1) {
                        output.write(data);
                    }
                }
                input.closeEntry();
                pd3FileList.add(fileName);
            }
        } catch(Exception e) {
            bRet = false;
        }
        if(!bRet) {
            Logging.sendLogWithLevelV3(
                    Log.Level.Error,
                    String.format("Fail to unzip file \"%s\".", filePath),
                    PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED.getId(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine()
            );
            getResult().errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
        }
        return pd3FileList;
    }

    /**
     * Per-instance paper chosen by setPaper and read by checkPaper, the PDF and JPEG scaling, and
     * getLabelParam.
     */
    private Paper mPaper;
    /**
     * One timeout thread per open connection: started in init, stopped and cleared in finish.
     */
    private TimerThread timerTh;

    public Paper getPaper() {
        return mPaper;
    }

    public void setPaper(Paper mPaper) {
        this.mPaper = mPaper;
    }

    // 処理時間がタイムアウトを超えたらキャンセルする監視スレッド
    private class TimerThread extends Thread {
        /**
         * Timeout in milliseconds.
         */
        private int mProcessTime = 0;
        private volatile boolean mTimerStop;
        public TimerThread(int timer) {
            this.mProcessTime = timer;
            // Cleared here, not in run(), so a stopFlag() from a finish() that comes before the
            // thread runs is kept.
            mTimerStop = false;
        }

        public void stopFlag() {
            mTimerStop = true;
        }

        @Override
        public void run() {
            // A timeout of zero or less disables the watch.
            if(this.mProcessTime <= 0) {
                return ;
            }
            // Integer division drops the remainder: 1200 ms gives 2 steps (1000 ms), and any value
            // from 1 to 499 gives 0 steps, so the timeout fires at once.
            for(int i = 0; i < this.mProcessTime / 500; i++) {
                // A user cancel ends the thread without a second cancel.
                if(Printer.isCancel() == true) {
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                if(mTimerStop) {
                    return;
                }
            }
            // Clearing the multi flag makes the finish that follows close even a held connection.
            if(mConnect != null) {
                mConnect.setMulti(false);
            }
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_CANCEL;
            // Printer.this.cancel() logs the cancel and passes it on to the connection and
            // JNIWrapper.
            Printer.this.cancel();
        }
    }
}
