/*
 * Checks that WorkerPoolConfiguration reads the ring buffer size, the pool size and a wait
 * strategy class name. It expects an instance of the named Disruptor strategy, and a
 * BlockingWaitStrategy when the class cannot be loaded.
 */
package com.meldevel.core.helper.configuration;

import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.YieldingWaitStrategy;
import com.meldevel.thread.GroupParameter;
import com.meldevel.util.AppException;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class WorkerPoolConfigurationTest {

    private static WorkerPoolConfiguration fill(String waitStrategy) throws AppException {
        Map<String, Object> values = new HashMap<>();
        // The key is spelled RingBuferSize and must match exactly as written.
        values.put("RingBuferSize", "1024");
        values.put("PoolSize", "4");
        // The strategy is given as a fully qualified class name.
        values.put("WaitStrategy", waitStrategy);
        WorkerPoolConfiguration configuration = new WorkerPoolConfiguration();
        configuration.fillParameter(new GroupParameter(values));
        return configuration;
    }

    @Test
    public void fillsSizesAndMakesNamedStrategy() throws AppException {
        WorkerPoolConfiguration configuration = fill("com.lmax.disruptor.YieldingWaitStrategy");
        assertEquals(1024, configuration.getWorkerPoolCfg().getRingBuferSize());
        assertEquals(4, configuration.getWorkerPoolCfg().getPoolSize());
        assertTrue(configuration.getWaitStrategy() instanceof YieldingWaitStrategy);
    }

    @Test
    public void unloadableStrategyFallsBackToBlocking() throws AppException {
        // An unloadable class is expected not to raise an AppException. fill returns normally with
        // a BlockingWaitStrategy in place.
        assertTrue(fill("com.example.NoSuchStrategy").getWaitStrategy() instanceof BlockingWaitStrategy);
    }
}
