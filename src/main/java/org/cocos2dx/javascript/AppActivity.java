package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：由 Cocos 引擎加载游戏的原生库并运行 JS 游戏。
 */
public class AppActivity extends Cocos2dxActivity {
}
