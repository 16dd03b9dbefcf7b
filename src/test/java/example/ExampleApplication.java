package example;

import android.app.Application;

import cn.com.selnovel.rpc.http.GHBWalletSDK;

/** The example app: starts the SDK as an app does. */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GHBWalletSDK.init(this);
    }
}
