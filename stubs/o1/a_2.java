// Stand-in for the ads consent helper of an outside library (not served here): no consent form
// can be shown, so consent is reported as given. Only the members this app calls.
package o1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class a_2 {
    public interface ConsentListener {
        void onConsent(boolean success);
    }

    public a_2(Activity activity, String publisherId, String privacyPolicyUrl, boolean debug) {
    }

    public void h(ConsentListener listener, boolean showForm) {
        listener.onConsent(true);
    }

    /** The request to load ads with, once consent is known. */
    public static AdRequest k(Context context) {
        return new AdRequest();
    }
}
