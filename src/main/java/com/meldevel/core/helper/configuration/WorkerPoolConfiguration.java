/*
 * Loads worker pool settings from a parameter group. The ring buffer size and pool size are
 * written into a WorkerPoolCfg that already exists. The WaitStrategy entry names a class that is
 * created by reflection as an LMAX Disruptor wait strategy. getWaitStrategy returns null until
 * fillParameter has run.
 */
package com.meldevel.core.helper.configuration;

import com.k.config.impl.WorkerPoolCfg;
import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.WaitStrategy;
import com.meldevel.thread.GroupParameter;
import com.meldevel.thread.ParameterUtil;
import com.meldevel.util.AppException;

import java.util.Vector;

public class WorkerPoolConfiguration {

    /**
     * Created up front so that fillParameter can write into it; after setWorkerPoolCfg replaces
     * it, later fills write into the new object.
     */
    WorkerPoolCfg workerPoolCfg = new WorkerPoolCfg();
    WaitStrategy waitStrategy;

    public static Vector getParameterDefinition() {
        Vector vtReturn = new Vector();
        vtReturn.add(ParameterUtil.createParameter("RingBuferSize", "", 2, "9999", ""));
        vtReturn.add(ParameterUtil.createParameter("PoolSize", "", 2, "9999", ""));
        vtReturn.add(ParameterUtil.createParameter("WaitStrategy", "", 2, "9999", ""));
        return vtReturn;
    }

    public WaitStrategy getWaitStrategy() {
        return waitStrategy;
    }

    public WorkerPoolCfg getWorkerPoolCfg() {
        return workerPoolCfg;
    }

    public void setWorkerPoolCfg(WorkerPoolCfg workerPoolCfg) {
        this.workerPoolCfg = workerPoolCfg;
    }

    public void fillParameter(GroupParameter groupParameter) throws AppException {
        int ringBuferSize = groupParameter.loadInteger("RingBuferSize");
        int poolSize = groupParameter.loadInteger("PoolSize");
        workerPoolCfg.setPoolSize(poolSize);
        workerPoolCfg.setRingBuferSize(ringBuferSize);
        try {
            // Expects a fully qualified class name with a public no-argument constructor; if the
            // class is missing, cannot be created or is not a WaitStrategy, the catch below
            // handles it.
            Class strategyClass = Class.forName(groupParameter.loadString("WaitStrategy"));
            waitStrategy = (WaitStrategy)strategyClass.newInstance();
        }catch (Exception e) {
            // Unknown or unloadable strategy class falls back to blocking
            waitStrategy = new BlockingWaitStrategy();
        }
    }
}
