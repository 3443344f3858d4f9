package com.welvelia.cpuspike;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * Tests the program's jobs: spiking the CPU until the JVM shuts down, and the stop flag.
 */
class CPUSpikerThreadTest {

    /**
     * Starts the built program in a child JVM, checks that it keeps the CPU busy, then stops it
     * with SIGTERM, which runs the shutdown hook as Ctrl+C does.
     */
    @Test
    void spikesTheCpuUntilShutDown() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-p", "target/classes",
                "-m", "cpuusage/com.welvelia.cpuspike.CPUSpikerThread").inheritIO().start();
        try {
            Instant started = Instant.now();
            Thread.sleep(3000);
            assertTrue(process.isAlive(), "the program ended by itself");
            // orElseThrow fails the test where the platform cannot report the child's CPU time.
            Duration cpu = process.info().totalCpuDuration().orElseThrow();
            long elapsed = Duration.between(started, Instant.now()).toMillis();
            // Total CPU time covers every thread of the child, so on several cores the ratio can
            // pass 1: 6000 ms over 3000 ms elapsed gives 2.0.
            double ratio = (double) cpu.toMillis() / elapsed;
            System.out.println("CPU time per elapsed time: " + ratio);
            // An idle JVM uses about 1% of one core; three busy threads keep the cores busy.
            assertTrue(ratio > 0.5, "CPU time per elapsed time was only " + ratio);
        } finally {
            process.destroy();
        }
        assertTrue(process.waitFor(5, TimeUnit.SECONDS), "the program did not stop on SIGTERM");
    }

    /**
     * A thread stopped before it starts checks the flag before its first pass and ends at once.
     */
    @Test
    void threadStoppedBeforeStartEndsAtOnce() throws Exception {
        CPUSpikerThread thread = new CPUSpikerThread();
        thread.stopRunning();
        thread.start();
        // The timeout keeps a thread that ignores the flag from hanging the test; isAlive then
        // fails it.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
