package com.pelvero.voice;

public interface AudioConfig {
    /**
     * Ordinals travel in Message.what between invokeMainThreadMethod and handleMessage. Keep this
     * order.
     */
    enum AudioStatus {
        /**
         * AudioNativeStartRecord travels as what == 0. Add new statuses at the end.
         */
        AudioNativeStartRecord,
        AudioNativeStopRecord,
        AudioNativeCancelRecord,
        AudioNativeStartPlay,
        AudioNativeStopPlay,
    }
}
