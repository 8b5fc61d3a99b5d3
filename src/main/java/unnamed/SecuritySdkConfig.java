/*
 * Holds the host-supplied parts the security SDK uses, which can be filled only through the nested
 * builder because the fields are private. The builder writes into one config instance and build
 * returns that same instance. Setters called after build therefore still change it, and calling
 * build twice gives the same object. Any part that was not set stays null.
 */
package unnamed;

/**
 * 安全 SDK 的宿主配置: 云控文本、状态上报、用户信息、结果回调、存储、上传与录音
 */
public class SecuritySdkConfig {
    private TextSupplier configSupplier;
    private SdkInitializer sdkInitializer;
    private UserInfoProvider userInfoProvider;
    private ResultCallback4 resultCallback;
    private SdkStorageAccessor storageAccessor;
    private UploadInvoker uploadInvoker;
    private AudioRecordBridge audioRecordBridge;

    public TextSupplier getConfigSupplier() {
        return configSupplier;
    }

    public SdkInitializer getSdkInitializer() {
        return sdkInitializer;
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public ResultCallback4 getResultCallback() {
        return resultCallback;
    }

    public SdkStorageAccessor getStorageAccessor() {
        return storageAccessor;
    }

    public UploadInvoker getUploadInvoker() {
        return uploadInvoker;
    }

    public AudioRecordBridge getAudioRecordBridge() {
        return audioRecordBridge;
    }

    public static class SdkConfigBuilder {
        /**
         * One config per builder; building does not copy it.
         */
        private final SecuritySdkConfig config = new SecuritySdkConfig();

        /** The supplier of the security cloud config text. */
        public SdkConfigBuilder setSdkNameSupplier(TextSupplier supplier) {
            // This sets configSupplier, the value getConfigSupplier returns.
            config.configSupplier = supplier;
            return this;
        }

        public SdkConfigBuilder setInitializer(SdkInitializer initializer) {
            // Each setter overwrites any earlier value and returns the builder, so calls can be
            // chained in any order.
            config.sdkInitializer = initializer;
            return this;
        }

        public SdkConfigBuilder setUserInfoProvider(UserInfoProvider provider) {
            config.userInfoProvider = provider;
            return this;
        }

        public SdkConfigBuilder setResultCallback(ResultCallback4 callback) {
            config.resultCallback = callback;
            return this;
        }

        public SdkConfigBuilder setStorageAccessor(SdkStorageAccessor accessor) {
            config.storageAccessor = accessor;
            return this;
        }

        public SdkConfigBuilder setUploadInvoker(UploadInvoker invoker) {
            config.uploadInvoker = invoker;
            return this;
        }

        public SdkConfigBuilder setAudioRecordBridge(AudioRecordBridge bridge) {
            config.audioRecordBridge = bridge;
            return this;
        }

        public SecuritySdkConfig build() {
            // Returns the builder's own instance without checking which parts were set; unset ones
            // come back null from the getters.
            return config;
        }
    }
}
