package com.mivorio.dev802625.app1013187;

public final class DeviceMemory {

    private DeviceMemory() {
    }

    /**
     * @return the heap this app may use, in megabytes
     */
    public static int getCacheMegabytes() {
        // Integer division floors the result; a 268,435,456-byte limit gives 256.
        return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }
}
