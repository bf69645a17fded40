package com.pelvero.usersystem;

public class UserSystemConfig {
    /**
     * Ordinals are sent to native code with each callback. Keep this order.
     */
    public enum USAction {
        /**
         * Native code receives this constant as 0. Add new constants after it.
         */
        kActionSensor,
    }
}
