// Stand-in for the mPaaS framework's MicroApplicationContext: a small working replacement written from this SDK's callers.
// Services are kept by interface name. A ServiceDescription registered as a service is created on its first
// look-up (QuinoxlessFramework.init looks up the ones that are not lazy): the class is made by reflection and, for an
// ExternalService, onCreate(Bundle) is called. The top activity is the last created or resumed activity of the
// Application that is not yet destroyed.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private static final String TAG = "MicroApplicationContext";
    private final Application application;
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final MicroApplication topApp = new MicroApplication();

    public MicroApplicationContext(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    Application getApplication() {
        return application;
    }

    private void toTop(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /**
     * Host side: registers a service under an interface name, replacing any earlier one. A ServiceDescription
     * is created on its first look-up.
     */
    public void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    public Object findServiceByInterface(String interfaceName) {
        Object service = services.get(interfaceName);
        if (service instanceof ServiceDescription) {
            // Only creations wait for each other; look-ups of made services never wait.
            synchronized (this) {
                service = services.get(interfaceName);
                if (service instanceof ServiceDescription) {
                    service = create(interfaceName, (ServiceDescription) service);
                }
            }
        }
        return service;
    }

    private Object create(String interfaceName, ServiceDescription description) {
        try {
            Object service = Class.forName(description.getClassName()).getDeclaredConstructor().newInstance();
            // Kept before onCreate, so a look-up from onCreate finds this instance.
            services.put(interfaceName, service);
            if (service instanceof ExternalService) {
                Method onCreate = ExternalService.class.getDeclaredMethod("onCreate", Bundle.class);
                onCreate.setAccessible(true);
                onCreate.invoke(service, new Bundle());
            }
            return service;
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + description.getClassName(), e);
            services.remove(interfaceName);
            return null;
        }
    }

    public WeakReference<Activity> getTopActivity() {
        synchronized (activities) {
            return new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
        }
    }

    public MicroApplication findTopRunningApp() {
        return topApp;
    }
}
