// Stand-in for the consent SDK's entry point (short name f_2): a: the consent information;
// b: the consent form if required, c: the privacy options form. No form is required here,
// so each is dismissed at once with no error.
package e1;

import android.app.Activity;
import android.content.Context;

public class f_2 {

    public static c_2 a(Context context) {
        return new c_2();
    }

    public static void b(Activity activity, b_2.a_2 listener) {
        listener.a(null);
    }

    public static void c(Activity activity, b_2.a_2 listener) {
        listener.a(null);
    }
}
