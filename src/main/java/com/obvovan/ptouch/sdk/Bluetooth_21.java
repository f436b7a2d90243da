/*
 * Reads and changes a printer's SSP and power-save settings over a BaseConnect.
 * getBluetoothSettingFromPrinter sends one 7-byte query per setting and reads a one-byte reply for
 * each. updatePrinterBluetoothSetting reads the current settings and, for one model, asks whether
 * an authentication entry is needed. It then builds a single command holding only the settings
 * that differ, sends it and waits for the printer. Failures are recorded in the shared
 * Printer.getResult().errorCode, which the update checks between steps, and progress is announced
 * through MessageHandler.
 */
package com.obvovan.ptouch.sdk;

import android.util.Log;

import com.obvovan.ptouch.sdk.connection.BaseConnect;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Bluetooth_21 {
    private class ResponseCommand {
        byte[] resCommand;
        int resSize;
    }
    private final BaseConnect mConnect;
    private final PrinterInfo mPrinterInfo;

    public  Bluetooth_21(BaseConnect connect, PrinterInfo printerInfo){
        mConnect = connect;
        mPrinterInfo = printerInfo;
    }

    /**
     * Maps a PRE_ power mode to its plain mode, for example PRE_ECO_MODE (5) to ECO_MODE (2);
     * codes 0 to 2 come back unchanged, and NOCHANGE (0xFF), though also above 2, matches no
     * branch and stays NOCHANGE.
     */
    public static BluetoothPreference.PowerSaveMode convertNewPowerSaveModeCommand(BluetoothPreference.PowerSaveMode oldSetting) {
        if(2 < oldSetting.getCommand()) {
            if (oldSetting == BluetoothPreference.PowerSaveMode.PRE_CONNECTION_MODE) {
                return BluetoothPreference.PowerSaveMode.CONNECTION_MODE;
            }
            if (oldSetting == BluetoothPreference.PowerSaveMode.PRE_ECO_MODE) {
                return BluetoothPreference.PowerSaveMode.ECO_MODE;
            }
            if (oldSetting == BluetoothPreference.PowerSaveMode.PRE_STANDARD_MODE) {
                return BluetoothPreference.PowerSaveMode.STANDARD_MODE;
            }

            return BluetoothPreference.PowerSaveMode.NOCHANGE;

        }

        return oldSetting;
    }

    /**
     * プリンタからBluetooth設定を取得する
     *
     * @return 取得した設定、キャンセルされ取得に失敗した場合は{@code null}
     */
    BluetoothPreference getBluetoothSettingFromPrinter(){
        boolean ret;
        byte [] cmd1;
        // One reply byte, reused for both queries.
        byte [] readBuffer = new byte[1];
        byte [] cmd2;
        BluetoothPreference buf = new BluetoothPreference();

         // The SSP query; the power-mode query below differs only in its last byte.
         cmd1 = new byte[]{0x1b, 0x69, 0x61, 0x00, 0x55, 0x0d, 0x0a};
         cmd2 = new byte[]{};


        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_GET_BLUETOOTH_SETTING);

        // Timeouts are configured in seconds and passed to the connection in milliseconds.
        ret = mConnect.send(cmd1, 7, mPrinterInfo.timeout.sendTimeoutSec * 1000);
        if( ret ) {
            ret = mConnect.receive( readBuffer, readBuffer.length, mPrinterInfo.timeout.receiveTimeoutSec * 1000, true );
            mConnect.send(cmd2, cmd2.length, mPrinterInfo.timeout.sendTimeoutSec * 1000);
        }

        if(ret){
            // The byte is sign-extended to int before the lookup; an unknown code leaves NOCHANGE.
            buf.enableSsp = BluetoothPreference.SSP.getSsp(readBuffer[0]);
        }else{
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        }
        // Returns null only when the operation was cancelled and this read failed; an uncancelled
        // failure goes on to the power-mode query, leaving enableSsp at NOCHANGE with the error
        // code set.
        if((Printer.isCancel()) && (!ret)){
            return null;
        }
        cmd1  = new byte[]{0x1b, 0x69, 0x61, 0x00, 0x55, 0x0d, 0x08};
         cmd2 = new byte[]{};

        ret = mConnect.send( cmd1, 7, mPrinterInfo.timeout.sendTimeoutSec * 1000 );
        if( ret ) {
            ret = mConnect.receive( readBuffer, readBuffer.length, mPrinterInfo.timeout.receiveTimeoutSec * 1000, true );
            mConnect.send( cmd2, cmd2.length, mPrinterInfo.timeout.sendTimeoutSec * 1000 );
        }

        if(ret) {
            buf.powerMode = BluetoothPreference.PowerSaveMode.getPowerSaveMode(readBuffer[0]);
        }else{
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        }

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_GET_BLUETOOTH_SETTING);

        // Returned even if a read failed, so callers must check Printer.getResult().errorCode
        // rather than rely on a non-null result.
        return buf;
    }

    boolean updatePrinterBluetoothSetting(BluetoothPreference newBt){
        boolean ret;

        // Nothing is requested, so this returns success without talking to the printer.
        if( (newBt.enableSsp == BluetoothPreference.SSP.NOCHANGE) &&  newBt.powerMode == BluetoothPreference.PowerSaveMode.NOCHANGE ){
            return true;
        }

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_UPDATE_BLUETOOTH_SETTING);

        BluetoothPreference preBt = getBluetoothSettingFromPrinter();
        boolean isNeedAuthChange = this.needBluetoothAuthChange();
        // A null preBt only comes with ERROR_COMMUNICATION_ERROR already set, so the update stops
        // here; a failed send in the auth probe stops it here too.
        if ((Printer.getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE)) {
            return false;
        }
        byte[] sendCommand = this.createSettingChangeCommand(newBt, preBt, isNeedAuthChange);
        // null when every requested value already matches the printer, which counts as success
        // with nothing sent.
        if(sendCommand == null){
            return true;
        }

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_SEND_DATA);
        ret = this.mConnect.send(sendCommand, sendCommand.length, this.mPrinterInfo.timeout.sendTimeoutSec * 1000);
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_SEND_DATA);
        if ((Printer.getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) && (!ret)) {
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
            return false;
        }

        // Blocks the calling thread for 6 s on USB and 3 s on other ports before reporting
        // completion; an interrupt only shortens the wait.
        try{
            if ( this.mPrinterInfo.port == PrinterInfo.Port.USB ) {
                Thread.sleep( 6 * 1000 );
            }
            else {
                Thread.sleep( 3 * 1000 );
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_UPDATE_BLUETOOTH_SETTING);
        return true;

    }

    /**
     * Only for PrinterInfo.Model.MW_145BT: sends a query, reads up to 32 reply bytes, decodes them
     * as Shift_JIS and returns true if the text contains "1.00"; any other model gets false with
     * no traffic.
     */
    private boolean needBluetoothAuthChange(){
        boolean ret;
        if(this.mPrinterInfo.printerModel == PrinterInfo.Model.MW_145BT) {
            byte[] cmd1 = new byte[]{0x1b, 0x69, 0x61, 0x00, 0x55, 0x0d, 0x01};
            ret = this.mConnect.send(cmd1, 7, this.mPrinterInfo.timeout.sendTimeoutSec * 1000);
            byte[] revData = new byte[32];
            if (!ret) {
                // Recording the error makes updatePrinterBluetoothSetting abort after this call.
                Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
                return false;
            } else {
                this.mConnect.receive(revData, revData.length, this.mPrinterInfo.timeout.receiveTimeoutSec * 1000, true);
                String strRevData;
                try {
                    strRevData = new String(revData, "Shift_JIS");
                }catch (UnsupportedEncodingException e){
                    Log.e( "Brother Print SDK","UnsupportedEncodingException is caught in ResponseCommand class. " + e.getMessage());
                    if(Printer.getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                        Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
                    }
                    return false;
                }
                if (strRevData.contains("1.00")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a 4-byte header, then one 4-byte entry (3 selector bytes plus a value) per setting to
     * change, then a 3-byte trailer; for example, changing only SSP from DISABLE to ENABLE on
     * another model gives 4 + 4 + 3 = 11 bytes.
     */
    private byte[] createSettingChangeCommand(BluetoothPreference newBtPre, BluetoothPreference preBtPre, boolean isNeedAuth){
        if( (newBtPre == null) || ( preBtPre == null) ) {
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return null;
        }

        List<Byte> byteArray = new ArrayList<>(Arrays.asList((byte)0x1b, (byte)0x69, (byte) 0x61, (byte) 0x01));
        this.createUpdateEnabledSspCommand(newBtPre.enableSsp, preBtPre.enableSsp, byteArray);
        // The authentication entry follows the requested SSP value rather than any difference from
        // the printer, and it adds nothing when SSP is NOCHANGE.
        if((this.mPrinterInfo.printerModel == PrinterInfo.Model.MW_145BT) && ( isNeedAuth != false) ) {
            /** authentication */
            this.createUpdateAuthCommand(newBtPre.enableSsp, byteArray);
        }
        this.createUpdatePowerSaveModeCommand(newBtPre.powerMode, preBtPre.powerMode, byteArray);
        // Only the 4 header bytes: nothing to change.
        if(byteArray.size() <= 4){
            return null;
        }

        byteArray.addAll(Arrays.asList((byte)0x55, (byte) 0x0d, (byte) 0x03));
        Byte [] setDefaultModeCommand =  new Byte[]{};
        byteArray.addAll(Arrays.asList(setDefaultModeCommand));
        // Unboxes the list into the byte array the connection sends.
        byte[] byteArray2 = new byte[byteArray.size()];

        int i=0;
        for(byte b:byteArray){
            byteArray2[i++]=b;
        }
        return byteArray2;
    }

    private void createUpdateEnabledSspCommand(BluetoothPreference.SSP newSsp, BluetoothPreference.SSP preSsp, List<Byte> byteArray){
        // An entry is written only for a concrete SSP value that differs from the one the printer
        // reported.
        if( (newSsp.equals(BluetoothPreference.SSP.NOCHANGE)) || (newSsp.equals(preSsp) ) ) {
            return;
        }
        byteArray.addAll(Arrays.asList((byte)0x55, (byte) 0x0d, (byte) 0x0a, (byte) newSsp.getCommand()));

    }
    private void createUpdateAuthCommand(BluetoothPreference.SSP newSsp,List<Byte> byteArray){
        // The pairing is inverse: enabling SSP sets AUTH_NO_ENC_NO and disabling it sets
        // AUTH_ON_ENC_ON.
        if( (newSsp.equals(BluetoothPreference.SSP.ENABLE))){
            byteArray.addAll(Arrays.asList((byte)0x55, (byte) 0x0d, (byte) 0x09, (byte) BluetoothPreference.AuthMode.AUTH_NO_ENC_NO.getCommand()));

        }else if(newSsp.equals(BluetoothPreference.SSP.DISABLE)){
            byteArray.addAll(Arrays.asList((byte)0x55, (byte) 0x0d, (byte) 0x09, (byte) BluetoothPreference.AuthMode.AUTH_ON_ENC_ON.getCommand()));
        }
    }
    /**
     * Writes no entry for NOCHANGE or an unchanged mode. If the printer is in a plain mode, or a
     * PRE_ mode is requested, the requested code is written as it is. If the printer is in a PRE_
     * mode and a plain one is requested, the PRE_ state is kept: ECO_MODE against PRE_ECO_MODE
     * writes nothing, while CONNECTION_MODE against PRE_ECO_MODE writes 3, which is
     * PRE_CONNECTION_MODE.
     */
    private void createUpdatePowerSaveModeCommand(BluetoothPreference.PowerSaveMode newMode, BluetoothPreference.PowerSaveMode preMode, List<Byte> byteArray){
        if( (newMode.equals(BluetoothPreference.PowerSaveMode.NOCHANGE)) || (newMode.equals(preMode) ) ) {
            return;
        }else if( (2 >= preMode.getCommand()) || (2 < newMode.getCommand()) ){
            if( (2 < newMode.getCommand() ) || (!newMode.equals(preMode)) ) {
                byteArray.addAll(Arrays.asList((byte) 0x55, (byte) 0x0d, (byte) 0x08, (byte) newMode.getCommand()));
            }
        }else if((2 < preMode.getCommand()) && (2 >= newMode.getCommand())){
            if( (2 < newMode.getCommand())){
                return;
            }else if( newMode.getCommand() + 0x03 == preMode.getCommand() ) {
                return;
            }else {
                byteArray.addAll(Arrays.asList((byte) 0x55, (byte) 0x0d, (byte) 0x08, (byte)(newMode.getCommand() + 3)));
            }
        }
    }
}
