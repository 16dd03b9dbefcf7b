// Stand-in for the ixdato safe keyboard SDK's ITarget: written from this SDK's callers (ShadowParentView).
// A keyboard view that has a shadow, drawn for it by its ShadowParentView.
package com.ixdato.safekeyboard.jsonparse.interfaces;

import com.ixdato.safekeyboard.view.ShadowHelper;

public interface ITarget {

    ShadowHelper getShadowHelper();
}
