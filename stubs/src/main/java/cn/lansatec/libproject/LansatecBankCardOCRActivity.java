// Stand-in for the lansatec OCR/liveness SDK's LansatecBankCardOCRActivity: a small working replacement written from this SDK's callers.
// The bank card scan screen. It checks the licence held by Bulider, which is refused for every key, so it shows
// that the licence was refused and closes without calling any listener.
package cn.lansatec.libproject;

import android.os.Bundle;

public class LansatecBankCardOCRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licenceRefused();
    }
}
