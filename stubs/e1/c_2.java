// Stand-in for the consent SDK's consent information (short name c_2): the update succeeds,
// and ads may be requested after it.
package e1;

import android.app.Activity;

public class c_2 {

    private boolean canRequestAds = false;

    public void requestConsentInfoUpdate(Activity activity, d_2 params, b_2 successListener, a_2 failureListener) {
        // Grants ads regardless of consent state.
        canRequestAds = true;
        successListener.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public interface a_2 {
        void onConsentInfoUpdateFailure(e_2 formError);
    }

    public interface b_2 {
        void onConsentInfoUpdateSuccess();
    }
}
