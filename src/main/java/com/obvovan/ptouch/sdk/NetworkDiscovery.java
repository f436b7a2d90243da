/*
 * Runs printer discovery on one background thread. The thread repeatedly asks a DeviceFinder for
 * devices and filters each newly seen address by a model name read from that device. For each
 * match it builds a NetPrinter from further queries and passes it to the listener. start and stop
 * are serialized on mLock, and a non-null mExecutor marks a worker as started. The worker's loop
 * ends only once its own executor is shut down, which it checks between discovery passes and
 * between devices.
 */
package com.obvovan.ptouch.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.co.obvovan.adev.devicefinder.lib.DevSet;
import jp.co.obvovan.adev.devicefinder.lib.DeviceFinder;

public class NetworkDiscovery {

    private final Object mLock = new Object();
    private final NetworkDiscoveryListener mListener;
    private ExecutorService mExecutor;
    /**
     * Model filter read by the worker for every new device; each start replaces it.
     */
    private List<String> mTargetModelList;

    public NetworkDiscovery(NetworkDiscoveryListener listener) {
        mListener = listener;
    }

    public boolean start() {
        // An empty list disables model filtering, so every device found is reported.
        return start(new ArrayList<String>());
    }

    public boolean start(List<String> targetModelList) {
        synchronized (mLock) {
            if (mExecutor != null) {
                // A start while a worker exists is refused and leaves the current target list
                // unchanged.
                return false;
            }
            startDiscovery(targetModelList);
            return true;
        }
    }

    public void stop() {
        synchronized (mLock) {
            if (mExecutor == null) {
                return;
            }
            stopDiscovery();
        }
    }

    private void startDiscovery(List<String> targetModelList) {
        mTargetModelList = targetModelList;
        // A new map on each start means printers found in an earlier run are reported again.
        // The worker keeps its own executor and map, so a worker left over from an earlier start
        // still sees its own shutdown and never shares the new worker's map.
        final HashMap<String, NetPrinter> foundPrinters = new HashMap<>();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        mExecutor = executor;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                discoverContinuously(executor, foundPrinters);
            }
        });
    }

    private void stopDiscovery() {
        // shutdown only raises the flag the worker polls. Waiting up to 3 seconds lets the current
        // device query finish, and shutdownNow interrupts the worker if it does not. This wait
        // happens while mLock is held, so a concurrent start blocks until it ends.
        mExecutor.shutdown();
        try {
            boolean success = mExecutor.awaitTermination(3, TimeUnit.SECONDS);
            if (!success) {
                mExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            mExecutor.shutdownNow();
        } finally {
            // Cleared on every path, including timeout and interruption, so a later start is
            // accepted.
            mExecutor = null;
        }
    }

    // Takes no lock, so the worker is not blocked while stop() waits for it under mLock.
    private boolean isShutdown(ExecutorService executor) {
        return executor.isShutdown();
    }

    private void discoverContinuously(ExecutorService executor, HashMap<String, NetPrinter> foundPrinters) {
        DeviceFinder deviceFinder = new DeviceFinder();
        // Each pass calls discoverDevice again; only addresses not yet in foundPrinters cost
        // further queries.
        while (!isShutdown(executor)) {
            Vector<DevSet> devSets = deviceFinder.discoverDevice();
            for (DevSet devSet : devSets) {
                if (isShutdown(executor)) {
                    break;
                }
                final String ipAddress = devSet.getIp();
                // Keyed by IP address, so a device is reported at most once per run even though
                // every pass rediscovers it.
                if (foundPrinters.containsKey(ipAddress)) {
                    continue;
                }
                String modelName = deviceFinder.getMibValue(ipAddress, "1.3.6.1.2.1.25.3.2.1.3.1");
                if (!isTargetModel(modelName)) {
                    continue;
                }
                NetPrinter netPrinter = createNetPrinter(deviceFinder, ipAddress, modelName);
                foundPrinters.put(ipAddress, netPrinter);
                // The callback runs on the discovery thread, so a slow listener delays the next
                // device and the next pass.
                mListener.onPrinterFound(netPrinter);
            }
        }
    }

    private boolean isTargetModel(String modelName) {
        // Otherwise a suffix match is used: a target of "100" accepts "XY-100" but rejects
        // "XY-1000".
        if (mTargetModelList.isEmpty()) {
            return true;
        }

        for (String targetModel : mTargetModelList) {
            if (modelName.endsWith(targetModel)) {
                return true;
            }
        }
        return false;
    }

    private NetPrinter createNetPrinter(DeviceFinder deviceFinder, String ipAddress,
                                        String modelName) {
        // Each field comes from a separate query to the device at ipAddress and is stored exactly
        // as returned.
        NetPrinter p = new NetPrinter();
        p.ipAddress = ipAddress;
        p.modelName = modelName;
        p.serNo = deviceFinder.getMibValue(ipAddress, "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0");
        p.nodeName = deviceFinder.getMibValue(ipAddress, "1.3.6.1.4.1.1240.2.3.4.1.1.0");
        p.macAddress = deviceFinder.getMibValue(ipAddress, "1.3.6.1.2.1.2.2.1.6.1");
        p.location = deviceFinder.getMibValue(ipAddress, "1.3.6.1.2.1.1.6.0");
        return p;
    }

}
