package cn.uc.gamesdk.even;

/**
 * 游戏的SDK事件接收者：以{@link Subscribe}标记处理方法，经UCGameSdk.registeSDKEventReceiver注册
 */
public abstract class SDKEventReceiver extends BaseReceiver
{
}
