package com.pelvero.utils;

import android.os.Debug;

public class MemoryInfoHelper {
    /**
     * Each call reads a fresh snapshot, so the two getters may report different moments.
     */
    private static Debug.MemoryInfo readMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * This process's proportional set size, in kB.
     */
    public static int getPssMemory() {
        return readMemoryInfo().getTotalPss();
    }

    /**
     * This process's unique set size (private dirty plus private clean), in kB.
     */
    public static int getUssMemory() {
        Debug.MemoryInfo memoryInfo = readMemoryInfo();
        // For example, 30000 kB private dirty plus 5000 kB private clean gives 35000 kB.
        return memoryInfo.getTotalPrivateDirty() + memoryInfo.getTotalPrivateClean();
    }
}
