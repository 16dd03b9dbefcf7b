// Stand-in for the lansatec OCR/liveness SDK's BaseActivity: written from this SDK's callers (LiveHintActivity).
// The base of the SDK's screens. Its licenceRefused helper is what every scan screen runs first:
// the licence held by Bulider is checked, and on refusal (every key) the screen says so and closes.
package cn.lansatec.libproject;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

public class BaseActivity extends Activity {

    /**
     * True when the licence is refused; the screen then shows the refusal and finishes, and no
     * listener is called.
     */
    protected boolean licenceRefused() {
        if (Bulider.licenceAccepted(Bulider.licence)) {
            return false;
        }
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("The licence was refused; the scan cannot start.");
        setContentView(message);
        finish();
        return true;
    }
}
