/*
 * Starts full screen with a splash dialog, loads config.ini, then checks the network and app
 * updates before creating the game engine. initEngine runs only when the update check reports 1;
 * any other value finishes the activity. When the config asks for a network check and none is
 * connected, a dialog offers the network settings. Returning from those settings with
 * AR_CHECK_UPDATE runs the whole check again. isLoad records that the engine and GdSdk exist, and
 * it gates lifecycle calls and result forwarding.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity
{
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    public final static int AR_CHECK_UPDATE = 1;
    boolean isLoad =  false;
    public static SplashDialog mSplashDialog;
    boolean isExit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content view is set, which happens later in
        // initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(MainActivity.this);
        mSplashDialog.showSplash();
        // Engine startup happens from this check's callback, not directly in onCreate.
        checkApkUpdate(MainActivity.this);
        /* AdMob init*/
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Bugly 初始化
        CrashReport.initCrashReport(getApplicationContext());
    }

    public void initEngine()
    {
        // GdSdk is set up first so its ad and pay objects exist before the engine starts.
        GdSdk.getInstance().init(MainActivity.this);
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize","true");
        mPlugin.game_plugin_set_option("gameUrl","http://stand.alone.version/index.js");
        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());
        isLoad =true;
    }

    public boolean isOpenNetwork(Context context) {
        // When the config turns the check off, the device is treated as online without asking
        // ConnectivityManager.
        boolean bCheckNetwork = config.GetInstance().m_bCheckNetwork;

        if (bCheckNetwork == false) {
            return true;
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, an unavailable one, or one that is not connected all count as
        // offline.
        if (connManager.getActiveNetworkInfo() == null || connManager.getActiveNetworkInfo().isAvailable() == false || connManager.getActiveNetworkInfo().isConnected() == false) {
            return false;
        }

        return true;
    }

    public void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                try {
                    // Build.VERSION.SDK is a string, so it is parsed. Levels above 10 use the
                    // standard wireless settings action; older ones name the settings component
                    // directly.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings"));
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Outside touches cannot close the dialog, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            /* config.ini获取 */
            /* isHandleUpdateAPK */
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context,new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            // The callback is not called in this branch; startup resumes only when the settings
            // screen returns.
            settingNetwork(context, AR_CHECK_UPDATE);
        }

    }

    public void checkApkUpdate(final Context context)
    {
        // The config is read again on each run, including reruns from onActivityResult.
        InputStream configStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(configStream);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // Only 1 continues to the engine. A finished update or an error finishes the
                // activity.
                if (value.intValue() == 1) {
                    initEngine();
                } else {//更新完成， 或者错误
                    MainActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the engine has started, every result, including AR_CHECK_UPDATE, is also forwarded
        // to GdSdk for the pay SDK.
        if(requestCode == AR_CHECK_UPDATE){
            // The rerun repeats the network check, so a device still offline sees the settings
            // dialog again.
            checkApkUpdate(this);
        }
        /* Pay */
        if( isLoad )
            GdSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Engine lifecycle calls are skipped until initEngine has created mPlugin.
        if( isLoad )
            mPlugin.game_plugin_onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if( isLoad )
            mPlugin.game_plugin_onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only a started engine gets lifecycle calls. Before initEngine, mPlugin and GdSdk's
        // VdmSdk are still null.
        if( isLoad ) {
            mPlugin.game_plugin_onDestory();
            /* Pay */
            GdSdk.getInstance().onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
