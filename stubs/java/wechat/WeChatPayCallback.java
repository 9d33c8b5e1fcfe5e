// Stand-in for the payment module's WeChat Pay result callback (wechat.WeChatPayCallback): 0 paid, -1 failed, -2 cancelled.
package wechat;

public interface WeChatPayCallback {
    void onResult(int resultCode);
}
