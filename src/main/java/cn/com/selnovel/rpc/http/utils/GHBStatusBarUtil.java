/*
 * Colors the status bar and switches its icons between light and dark across API levels and two
 * vendor systems. For color, 5.0 and later let the window paint the bar background. On 4.4 the bar
 * is made translucent and a tagged view of status-bar height is laid over the top of the decor
 * view. For icon mode, API 23 and later use the standard light-status-bar flag. Older systems try
 * flags that are reached by reflection, either a meizuFlags field on LayoutParams or a
 * setExtraFlags method on the window, and each attempt reports false when these are absent. Vendor
 * detection reads Build strings and a system property, the latter through reflection.
 */
package cn.com.selnovel.rpc.http.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Description: 状态栏工具类
 */
public class GHBStatusBarUtil {

    /**
     * Computed once in the static block by a case-insensitive search of Build.DISPLAY, and used as
     * the third alternative in isFlyme4Later.
     */
    private static final boolean IS_FLYME_OS_DISPLAY;


    public static void setStatusColor(Activity activity, int color) {

        // Below KitKat nothing is changed.
        if (null != activity && VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                View decorView = window.getDecorView();
                // android 5.0
                window.clearFlags(WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_STATUS);
                // Lets content lay out beneath the status bar, so the colored bar is drawn over
                // the top of the activity's layout.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect while the window draws system bar
                // backgrounds, and the translucent flag cleared above would override it.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // KitKat has no setStatusBarColor, so a colored view is laid under the translucent
                // bar instead.
                setKitKatStatusBarColor(activity, color);
            }
        }
    }


    /**
     * The decor view is searched for the "statusBarView" tag and any previous overlay is removed
     * first, so repeated calls replace the bar view instead of stacking several.
     */
    public static void setKitKatStatusBarColor(Activity activity, int color) {
        if (null != activity) {
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            // 找到它并删除
            View fakeView = contentView.findViewWithTag("statusBarView");
            if (null != fakeView) {
                contentView.removeView(fakeView);
            }
            // 重新创建一个
            View statusBarView = new View(activity);
            FrameLayout.LayoutParams lParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GHBWindowUtil.getStatusBarHeight(activity));
            lParams.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(lParams);
            statusBarView.setBackgroundColor(color);
            statusBarView.setTag("statusBarView");
            contentView.addView(statusBarView);
        }
    }


    public static void setStatusBarDarkMode(Activity activity, boolean darkmode) {
        // The activity must not be null, and the boolean result is discarded here.
        setStatusBarDarkMode(activity.getWindow(), darkmode);
    }

    /**
     * The checks run in a fixed order: M first, then Flyme, then MIUI, so on API 23 and later the
     * vendor paths never run. If no branch applies, false is returned.
     */
    public static boolean setStatusBarDarkMode(Window window, boolean darkmode) {
        boolean result = false;

        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            result = setStatusBarDarkModeForM(window, darkmode);
        } else if (isFlyme4Later()) {
            result = setStatusBarDarkModeForFlyme4(window, darkmode);
        } else if (isMiui6Later()) {
            result = setStatusBarDarkModeForMiui6(window, darkmode);
        }

        return result;
    }


    public static boolean setStatusBarDarkModeForM(Window window, boolean darkmode) {
        // Toggles only the light-status-bar bit and keeps the other visibility flags. darkmode
        // true sets the flag, which gives dark icons.
        int systemUI = window.getDecorView().getSystemUiVisibility();
        if (darkmode) {
            systemUI |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUI &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        window.getDecorView().setSystemUiVisibility(systemUI);
        return true;
    }


    public static boolean setStatusBarDarkModeForFlyme4(Window window, boolean darkmode) {
        boolean result = true;
        if (window != null) {
            try {
                LayoutParams attributes = window.getAttributes();
                // Both fields are looked up by reflection on LayoutParams. If either is missing,
                // an exception is thrown, logged, and false is returned.
                Field darkFlag = LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(attributes);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(attributes, value);
                // The changed flags only take effect once the attributes are set back on the
                // window.
                window.setAttributes(attributes);
            } catch (Exception exception) {
                result = false;
                GHBLog.error(exception);
            }
        } else {
            result = false;
        }

        return result;
    }


    public static boolean setStatusBarDarkModeForMiui6(Window window, boolean darkmode) {

        boolean result = true;
        Class clazz = window.getClass();

        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag is a static field, so getInt ignores its argument.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE,
                    Integer.TYPE});
            if (darkmode) {
                // Passes the flag twice to set it; the clear branch below passes 0 with the flag.
                setExtraFlags.invoke(window, new Object[]{darkModeFlag,
                        darkModeFlag});
            } else {
                setExtraFlags.invoke(window, new Object[]{0, darkModeFlag});
            }
        } catch (Exception exception) {
            result = false;
            exception.printStackTrace();
        }

        return result;
    }


    public static boolean isFlyme4Later() {
        // Matches "Flyme_OS_4" in the fingerprint or the incremental version, or falls back to the
        // display pattern.
        return Build.FINGERPRINT.contains("Flyme_OS_4") || Build.VERSION.INCREMENTAL.contains
                ("Flyme_OS_4") || IS_FLYME_OS_DISPLAY;
    }


    public static boolean isMiui6Later() {
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[]{String.class});
            // SystemProperties.get is static, so the class works as the receiver. Removing v/V
            // turns "V12" into 12, which passes. A missing class, a null value or a non-integer
            // value throws, and the method gives false.
            String uiCode = (String) get.invoke(systemProperties, new Object[]{"ro.miui.ui.version.name"});
            int code = Integer.parseInt(uiCode.replaceAll("[vV]", ""));
            return code >= 6;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * 设置状态栏黑色字体图标
     * <p>
     * 适配4.4以上版本miuiV6、flyme和6.0以上版本其他Android
     *
     * @param activity
     */
    public static void statusBarLightMode(Activity activity) {
        // Dark icons. On API 23 and later the whole visibility is replaced by LIGHT_STATUS_BAR |
        // LAYOUT_FULLSCREEN, dropping any other flags. Below 23, Flyme is tried only when MIUI
        // reports false, and the empty branches discard the results.
        if (null != activity && VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                if (miuiSetStatusBarLightMode(activity, true)) {
                } else if (flymeSetStatusBarLightMode(activity.getWindow(), true)) {
                }
            }
        }
    }

    /**
     * 设置状态栏白色字体图标
     * <p>
     * 适配4.4以上版本miuiV6、flyme和6.0以上版本其他Android
     *
     * @param activity
     */
    public static void statusBarDarkMode(Activity activity) {
        if (null != activity && VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                // Setting only LAYOUT_FULLSCREEN clears the light flag, which gives light icons.
                activity.getWindow().getDecorView().setSystemUiVisibility
                        (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                if (miuiSetStatusBarLightMode(activity, false)) {
                } else if (flymeSetStatusBarLightMode(activity.getWindow(), false)) {
                }
            }
        }
    }


    /**
     * Same reflective Flyme flag toggle as setStatusBarDarkModeForFlyme4, but failures are not
     * logged.
     */
    public static boolean flymeSetStatusBarLightMode(Window window, boolean dark) {

        boolean result = true;
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                Field darkFlag = LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(attributes);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(attributes, value);
                window.setAttributes(attributes);
            } catch (Exception exception) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The activity must not be null. After the vendor flag is applied, API 23 and later also set
     * the standard flag. In that step dark false resets visibility to 0, which clears every flag,
     * and any exception there is swallowed while the result stays true.
     */
    public static boolean miuiSetStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = true;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();

            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (dark) {
                    setExtraFlags.invoke(window, new Object[]{darkModeFlag, darkModeFlag});
                } else {
                    setExtraFlags.invoke(window, new Object[]{0, darkModeFlag});
                }
            } catch (Exception exception) {
                // Returning false here is what lets statusBarLightMode and statusBarDarkMode fall
                // back to the Flyme attempt.
                return false;
            }

            try {
                if (VERSION.SDK_INT >= VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception exception) {
            }
        } else {
            result = false;
        }

        return result;
    }

    static {
        // Runs once at class load, because Build.DISPLAY does not change while the process runs.
        IS_FLYME_OS_DISPLAY = Pattern.compile("Flyme OS [4|5|6]", Pattern.CASE_INSENSITIVE).matcher(Build
                .DISPLAY).find();
    }
}
