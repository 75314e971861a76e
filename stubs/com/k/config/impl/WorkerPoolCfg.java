// Stand-in for the com.k library (served by no registry): only the members this project calls.
package com.k.config.impl;

public class WorkerPoolCfg {
    private int poolSize;
    private int ringBuferSize;

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public int getRingBuferSize() {
        return ringBuferSize;
    }

    public void setRingBuferSize(int ringBuferSize) {
        this.ringBuferSize = ringBuferSize;
    }
}
