/*
 * Connects app code to the native global logging. It sets up logging, forwards messages with a
 * level, an error code and a source location, and turns native log records delivered as JSON
 * strings into Log objects for a registered callback. The location helpers read the caller's frame
 * from the current thread's stack trace.
 */
package com.obvovan.ptouch.sdk;

import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;

import com.obvovan.sdk.lmprinter.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Logging {
    /**
     * Stack-trace index of the frame the helpers report. They must be called directly from the
     * method to be located, since any extra call in between shifts the frame by one.
     */
    static final int parentMethodIndexInStackTrace = 3;
    public static void setNewGlobalLogging(String description, Function<Integer,Integer> errorCodeParser) {
        JNIWrapper.setNewGlobalLoggingJNI(description, errorCodeParser);
    }

    public static void addCallback(Consumer<com.obvovan.sdk.lmprinter.Log> callback) {
        // Each incoming string must hold all six keys; a missing or mistyped one throws
        // JSONException, which is printed, and that record is dropped without calling callback.
        Consumer<String> callback_raw = new Consumer<String>() {
            @Override
            public void accept(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String timeStamp = object.getString("timeStamp");
                    int level = object.getInt("level");
                    String errorDescription = object.getString("errorDescription");
                    int errorCode = object.getInt("errorCode");
                    String whereCause = object.getString("whereCause");
                    String identificationCode = object.getString("identificationCode");
                    com.obvovan.sdk.lmprinter.Log log = new com.obvovan.sdk.lmprinter.Log(timeStamp, com.obvovan.sdk.lmprinter.Log.Level.valueOf(level), errorDescription, errorCode, whereCause, identificationCode);
                    callback.accept(log);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        JNIWrapper.addCallbackGlobalLoggingJNI(callback_raw);
    }

    public static void sendLogWithLevelV3(com.obvovan.sdk.lmprinter.Log.Level level, String errorDescription, int errorCodeV3, String filename, Integer line) {
        // line is unboxed for the native call, so a null line throws NullPointerException.
        JNIWrapper.sendLogToGlobalLoggingV3JNI(level.getID(), errorDescription, errorCodeV3, filename, line);
    }

    public static void sendLogWithLevelV4(com.obvovan.sdk.lmprinter.Log.Level level, String errorDescription, int errorCodeV4, String filename, Integer line) {
        JNIWrapper.sendLogToGlobalLoggingV4JNI(level.getID(), errorDescription, errorCodeV4, filename, line);
    }
    
    public static String getCurrentMethodName() {
        return Thread.currentThread().getStackTrace()[parentMethodIndexInStackTrace].getMethodName();
    }

    public static String getCurrentFileName() {
        return Thread.currentThread().getStackTrace()[parentMethodIndexInStackTrace].getFileName();
    }

    public static int getCurrentLine() {
        return Thread.currentThread().getStackTrace()[parentMethodIndexInStackTrace].getLineNumber();
    }
}
