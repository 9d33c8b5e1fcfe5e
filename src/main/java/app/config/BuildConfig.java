package app.config;

/**
 * 构建配置常量
 */
public final class BuildConfig {
    // 是否为调试模式
    public static final boolean DEBUG = false;
    // 应用ID
    public static final String APPLICATION_ID = "com.color.by.number.dreamer.wow";
    // 构建类型
    public static final String BUILD_TYPE = "release";
    // 产品风格
    public static final String FLAVOR = "refact_ui";
    // 版本号
    public static final int VERSION_CODE = 1;
    // 版本名称
    public static final String VERSION_NAME = "1.0.0";
}
