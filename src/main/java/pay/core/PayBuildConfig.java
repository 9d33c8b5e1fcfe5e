package pay.core;

/**
 * 构建配置常量
 */
public final class PayBuildConfig {
  // 调试模式开关
  public static final boolean DEBUG = false;
  // 应用ID
  public static final String APPLICATION_ID = "com.meldevio.paymediation";
  // 构建类型
  public static final String BUILD_TYPE = "release";
}
