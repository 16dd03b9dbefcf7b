// Stand-in for the mPaaS framework's MetaInfoCfg: a small working replacement written from this SDK's callers.
// The app's subclass (named by the meta-data "quinoxless.metainfo") describes its services, by bundle name.
package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

public abstract class MetaInfoCfg {
    public abstract boolean hasDescriptions();

    public abstract Map<String, List<MicroDescription<?>>> getDescriptions();
}
