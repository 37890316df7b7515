// Stand-in for the billing library's connection listener (short name c_2): a() set-up finished,
// b() service disconnected.
package l0;

import com.android.billingclient.api.d_2;

public interface c_2 {

    void a(d_2 billingResult);

    void b();
}
