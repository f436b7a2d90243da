/*
 * Finds printers on the network. A worker thread discovers devices, drops duplicate IPs, reads a
 * model string for each through a MIB query, and keeps only those matching a PrinterModel. Further
 * MIB values are gathered into a Wi-Fi channel. startSearch waits on a one-shot latch until the
 * option's duration passes or cancelSearch counts it down. The _isFinish flag, set under the
 * instance lock when that wait ends, stops the worker from adding to the caller's list or calling
 * the callback afterwards.
 */
package com.obvovan.sdk.lmprinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.obvovan.adev.devicefinder.lib.DevSet;
import jp.co.obvovan.adev.devicefinder.lib.DeviceFinder;

public class PrinterSearcherModuleNetwork {
    private final NetworkSearchOption _option;
    private final Consumer<Channel> _callback;
    /**
     * Set by the first startSearch and never cleared, so an instance runs at most one search, and
     * a second call returns AlreadySearching.
     */
    private boolean _isSearch = false;
    /**
     * Guarded by the instance lock. It becomes true once the wait in startSearch ends, whatever
     * the outcome.
     */
    private boolean _isFinish = false;
    /**
     * One-shot: once cancelSearch counts it down, every later await on this instance returns at
     * once.
     */
    final CountDownLatch _countDownLatch = new CountDownLatch(1);

    /**
     * Constructor of this class
     */
    public PrinterSearcherModuleNetwork(NetworkSearchOption option, Consumer<Channel> callback) {
        this._option = option;
        this._callback = callback;
    }

    public PrinterSearchError.ErrorCode startSearch(ArrayList<Channel> outputFoundChannels) {
        synchronized (this) {
            if (_isSearch) {
                return PrinterSearchError.ErrorCode.AlreadySearching;
            }
            _isSearch = true;
        }

        (new Thread(new Runnable(){
            @Override
            public void run(){

                // Discovery and the per-device queries run on this worker, so the wait below
                // bounds how long startSearch blocks even when queries are slow. The worker keeps
                // running after the wait ends.
                Vector<DevSet> deviceList = getUniqueDevSet(_option.isTethering());
                DeviceFinder deviceFinder = new DeviceFinder();
                for(int i = 0; i < deviceList.size(); ++i){
                    DevSet dev = deviceList.get(i);
                    String target = dev.getIp();

                    // The model string decides whether a device is kept at all. The later queries
                    // run only for kept devices.
                    String modelName = deviceFinder.getMibValue(target, "1.3.6.1.2.1.25.3.2.1.3.1");
                    String trimmedModelName = modelName.trim();
                    // The check and the stored model name both use the trimmed name.
                    if (!isBrotherPrinter(trimmedModelName)){
                        continue;
                    }

                    HashMap<Channel.ExtraInfoKey, String> modelInfo = new HashMap<Channel.ExtraInfoKey, String>();
                    modelInfo.put(Channel.ExtraInfoKey.ModelName, modelNameForModel(trimmedModelName));

                    String macaddr = deviceFinder.getMibValue(target, "1.3.6.1.2.1.2.2.1.6.1");
                    modelInfo.put(Channel.ExtraInfoKey.MACAddress, macaddr);

                    String serial = deviceFinder.getMibValue(target, "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0");
                    modelInfo.put(Channel.ExtraInfoKey.SerialNubmer, serial);

                    String nodename = deviceFinder.getMibValue(target, "1.3.6.1.4.1.1240.2.3.4.1.1.0");
                    modelInfo.put(Channel.ExtraInfoKey.NodeName, nodename);

                    String location = deviceFinder.getMibValue(target, "1.3.6.1.2.1.1.6.0");
                    modelInfo.put(Channel.ExtraInfoKey.Location, location);

                    // Add search result
                    Channel channel = Channel.newWifiChannel(dev.getIp(), modelInfo);
                    // The worker may still run after startSearch returns. This flag stops it from
                    // adding to the caller's list or invoking the callback once the wait has
                    // ended; the lock keeps the check and the add together.
                    synchronized (PrinterSearcherModuleNetwork.this) {
                        if (!_isFinish)
                        {
                            outputFoundChannels.add(channel);
                            if (_callback != null) {
                                _callback.accept(channel);
                            }
                        }
                    }
                }
            }
        })).start();

        boolean canceled = false;
        try {
            // Seconds become truncated milliseconds, so 2.5 gives 2500. await returns true only
            // when cancelSearch counted the latch down, and false on timeout.
            canceled = _countDownLatch.await((int)(_option.getSearchDurationSecond() * 1000), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return PrinterSearchError.ErrorCode.UnknownError;
        }finally {
            // Runs on every exit path, interruption included, so once startSearch returns the
            // worker adds nothing more.
            synchronized (this) {
                _isFinish = true;
            }
        }

        // A timeout is the normal end of a search: it is reported as NoError, with whatever was
        // found by then.
        if (canceled) {
            return PrinterSearchError.ErrorCode.Canceled;
        }
        return PrinterSearchError.ErrorCode.NoError;
    }

    public void cancelSearch(){
        _countDownLatch.countDown();
    }

    private boolean isBrotherPrinter(String modelName) {
        // Hyphens become underscores so reported names compare with enum names: A-B in the string
        // matches a model named A_B or A_B_C. A substring match is enough, so surrounding text is
        // allowed.
        modelName = modelName.replace("-", "_");
        for(PrinterModel model:PrinterModel.values())
        {
            if(modelName.contains(modelNameWithoutResolution(model)))
                return true;
        }

        return false;
    }

    private String modelNameWithoutResolution(PrinterModel model)
    {
        // Names with exactly three underscore-separated parts lose the last one, so A_B_C compares
        // as A_B. Names with any other number of parts are used whole.
        final int splitNumOfModelNameWithResolution = 3;
        String[] split_name = model.name().split("_");
        if (split_name.length == splitNumOfModelNameWithResolution){
            return String.join("_", Arrays.copyOfRange(split_name, 0, split_name.length-1));
        } else {
            return model.name();
        }
    }

    private static String modelNameForModel(String model_raw) {
        // Removes the first occurrence of a fixed word and the space after it, keeping the text
        // before and after. A string without it is returned unchanged.
        Pattern modelPattern = Pattern.compile("Brother (.*)");
        Matcher modelMatcher = modelPattern.matcher(model_raw);
        if (modelMatcher.find()) {
            return modelMatcher.replaceFirst("$1");
        } else {
            return model_raw;
        }
    }

    // remove redundant(duplicated) devices
    private static Vector<DevSet> getUniqueDevSet(boolean isTethering){
        // Deduplicates by IP in quadratic time. The first DevSet seen for an address is kept and
        // later entries with the same IP are dropped.
        DeviceFinder deviceFinder = new DeviceFinder();
        Vector<DevSet> deviceList = deviceFinder.discoverDevice(isTethering);
        Vector<DevSet> uniqueDeviceList = new Vector<DevSet>();
        for(int i = 0; i < deviceList.size(); ++i) {
            DevSet dev = deviceList.get(i);
            boolean isExist = false;
            for (int j = 0; j < uniqueDeviceList.size(); j++) {
                DevSet sv = uniqueDeviceList.get(j);
                //same ip device already exist
                if (sv.getIp().equals(dev.getIp()) == true) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                uniqueDeviceList.add(dev);
            }
        }
        return uniqueDeviceList;
    }
}
