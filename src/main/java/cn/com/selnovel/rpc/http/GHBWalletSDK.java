/*
 * Starts the SDK in two stages. init hands QuinoxlessFramework.setup to the main thread, and
 * setup's completion callback runs frameworkInit. frameworkInit starts the framework and
 * configures the keyboard and RPC. It then does H5 package and container setup on an urgent
 * background executor.
 */
package cn.com.selnovel.rpc.http;

import android.app.Application;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.com.selnovel.rpc.http.h5.GHBH5Service;
import cn.com.selnovel.rpc.http.h5.pipeline.GHBAmrInfoObtainPipeline;
import cn.com.selnovel.rpc.http.h5.pipeline.GHBAmrPresetPipeline;
import cn.com.selnovel.rpc.http.h5.pipeline.GHBAmrUpdatePipeline;
import cn.com.selnovel.rpc.http.keyboard.KeyboardConfig;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

public class GHBWalletSDK {

    public static void init(Application application) {
        GHBUIHandler.post(() -> QuinoxlessFramework.setup(application, () -> {
            Log.i("tag", "============= onPostInit");
            frameworkInit(application);

        }));
        // If init is called on the main thread, the posted setup runs inline before this line;
        // otherwise the order depends on when the main thread picks up the post.
        MultiDex.install(application.getBaseContext());
    }

    private static void frameworkInit(Application application) {
        // Runs inline on the main thread and is queued otherwise, so the steps below may run
        // before framework init completes.
        GHBUIHandler.post(() -> QuinoxlessFramework.init());
        KeyboardConfig.init("YOUR_KEYBOARD_LICENSE_KEY");
        RpcConfig.initNetTask();
        TaskScheduleService taskScheduleService = GHBUtil.getServiceByInterface(TaskScheduleService.class);
        // Without TaskScheduleService, the pipelines and H5 setup below are skipped.
        if (null != taskScheduleService) {
            taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(() -> {
                // The three pipelines run in sequence on one thread, before the H5 service is
                // configured and its update check starts.
                new GHBAmrPresetPipeline().run();
                new GHBAmrInfoObtainPipeline().run();
                new GHBAmrUpdatePipeline().run();
                GHBH5Service.getInstance().registerOptionPlugin()
                        .setGlobalAppId("YOUR_GLOBAL_APP_ID")
                        .setUserAgent(application.getPackageName())
                        .init();
                GHBH5Service.getInstance().checkAmrUpdate();
            });
        }
    }


}
