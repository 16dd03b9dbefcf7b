/*
 * Plain mutable holder for one H5 plugin's registration data: class name, bundle name, scope and
 * event names. H5Config reads the class name, scope and events when it registers each plugin.
 */
package cn.com.selnovel.rpc.http.h5;

import java.util.Arrays;

public class GHBH5PluginBean {

    private String className;
    private String bundleName;
    private String scope;
    /**
     * The constructor and setter store the caller's array itself rather than a copy, and the
     * getter hands that same array back.
     */
    private String[] events;

    public GHBH5PluginBean(){

    }

    public GHBH5PluginBean(String className, String bundleName, String scope, String[] events) {
        this.className = className;
        this.bundleName = bundleName;
        this.scope = scope;
        this.events = events;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String[] getEvents() {
        return events;
    }

    public void setEvents(String[] events) {
        this.events = events;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the event names themselves and prints "null" when no array is
        // set.
        return "GHBH5PluginBean{" +
                "className='" + className + '\'' +
                ", bundleName='" + bundleName + '\'' +
                ", scope='" + scope + '\'' +
                ", events=" + Arrays.toString(events) +
                '}';
    }
}
