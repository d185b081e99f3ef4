package com.alipay.sdk.app;

/**
 * 支付宝 SDK 的替代实现（stubs/）：环境切换。支付替身不联网，沙箱/正式环境对它没有区别，setEnv 不做事。
 */
public class EnvUtils {

    public enum EnvEnum {
        SANDBOX
    }

    /**
     * Ignores env; in the Alipay SDK, setEnv(SANDBOX) points payments at the sandbox gateway.
     */
    public static void setEnv(EnvEnum env) {
    }
}
