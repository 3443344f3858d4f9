package com.welvelia.cpuspike;

/**
 * A class to demonstrate high CPU usage by continuously performing CPU-intensive tasks.
 */
public class CPUSpikerThread extends Thread {
    /**
     * Volatile so the loop sees the shutdown hook's write from another thread.
     */
    private volatile boolean running = true;

    @Override
    public void run() {

        // The flag is checked only between full passes, so a stop takes effect after the current
        // batch of loops ends.
        while (running) {
            // Perform CPU-intensive tasks until stopped
            runIntegerCalculations();
            runTrigCalculations();

        }

    }

    // Loop with integer calculations
    private void runIntegerCalculations() {
        for (int i = 0; i < 1_000_000; i++) {
            // Perform some arbitrary integer calculations
            int result = complexCalculation(i);
        }
        // Nested loop to increase CPU load
        runSquareLoop();
    }

    // Loop with trigonometric calculations
    private void runTrigCalculations() {
        for (int i = 0; i < 1_000_000; i++) {
            // Perform some arbitrary trigonometric calculations
            double result = complexTrigCalculation(i);
        }
        // Nested loop to increase CPU load
        runSqrtLoop();
    }

    // Nested loop to increase CPU load by doing more computations
    private void runSquareLoop() {
        for (int i = 0; i < 1_000_000; i++) {
            int result = i * i;
        }
        // Additional nested loop for heavier load
        runFibonacciLoop();
    }

    // Nested loop to increase CPU load by doing more computations
    private void runSqrtLoop() {
        for (int i = 0; i < 1_000_000; i++) {
            double result = Math.sqrt(i);
        }
    }

    // Another nested loop for heavier computation
    private void runFibonacciLoop() {
        for (int i = 0; i < 1_000_000; i++) {
            // Recursive fibonacci is exponential; capping n at 29 keeps each call bounded, e.g.
            // fibonacci(29) makes about 1.6 million calls.
            long result = fibonacci(i % 30); // Keep input within reasonable bounds
        }
    }

    /**
     * Can overflow int for large input, e.g. 999999 squared wraps, so the remainder may be
     * negative.
     */
    private int complexCalculation(int input) {
        // Some arbitrary complex integer calculation
        return (input * input + input) % 123456;
    }

    private double complexTrigCalculation(int input) {
        // Some arbitrary complex trigonometric calculation
        return Math.sin(input) * Math.cos(input);
    }

    private long fibonacci(int n) {
        // Returns n for 0 and 1, and for negative n, so recursion always ends.
        if (n <= 1) return n;
        return fibonacci(n - 1) + fibonacci(n - 2);
    }

    public void stopRunning() {
        running = false;
    }

    public static void main(String[] args) {
        // Start multiple threads to keep CPU busy
        CPUSpikerThread thread1 = new CPUSpikerThread();
        CPUSpikerThread thread2 = new CPUSpikerThread();
        CPUSpikerThread thread3 = new CPUSpikerThread();

        thread1.start();
        thread2.start();
        thread3.start();

        // Stop the threads when the JVM shuts down (like pressing Ctrl+C)
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            thread1.stopRunning();
            thread2.stopRunning();
            thread3.stopRunning();
        }));
    }
}
