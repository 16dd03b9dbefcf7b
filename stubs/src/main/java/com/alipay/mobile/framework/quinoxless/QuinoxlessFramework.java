// Stand-in for the mPaaS framework's QuinoxlessFramework: a small working replacement written from this SDK's callers.
// setup keeps the Application in a new framework context (a second setup replaces the first), registers the
// built-in services under their class names, registers the ServiceDescriptions of the MetaInfoCfg subclass named
// by the application meta-data "quinoxless.metainfo", then calls the callback. init creates the non-lazy ones.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.ArrayList;
import java.util.List;

public class QuinoxlessFramework {
    public static final String META_INFO_KEY = "quinoxless.metainfo";
    private static final String TAG = "QuinoxlessFramework";
    private static final List<String> eagerServices = new ArrayList<>();

    public interface Callback {
        void onPostInit();
    }

    public static void setup(Application application, Callback callback) {
        MicroApplicationContext context = new MicroApplicationContext(application);
        eagerServices.clear();
        context.registerService(TaskScheduleService.class.getName(), new TaskScheduleService());
        context.registerService(RpcService.class.getName(), new RpcService());
        context.registerService(ConfigService.class.getName(), new ConfigService());
        context.registerService(H5Service.class.getName(), new H5Service());
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String cfgName = info.metaData == null ? null : info.metaData.getString(META_INFO_KEY);
            if (cfgName != null) {
                MetaInfoCfg cfg = (MetaInfoCfg) Class.forName(cfgName).getDeclaredConstructor().newInstance();
                if (cfg.hasDescriptions()) {
                    for (List<MicroDescription<?>> list : cfg.getDescriptions().values()) {
                        for (MicroDescription<?> description : list) {
                            if (description instanceof ServiceDescription) {
                                ServiceDescription service = (ServiceDescription) description;
                                context.registerService(service.getInterfaceClass(), service);
                                if (!service.isLazy()) {
                                    eagerServices.add(service.getInterfaceClass());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + META_INFO_KEY, e);
        }
        LauncherApplicationAgent.getInstance().setMicroApplicationContext(context);
        if (callback != null) {
            callback.onPostInit();
        }
    }

    /**
     * Creates the described services that are not lazy.
     */
    public static void init() {
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        for (String name : new ArrayList<>(eagerServices)) {
            context.findServiceByInterface(name);
        }
    }
}
