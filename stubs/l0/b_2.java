// Stand-in for the billing library's acknowledge listener (short name b_2).
package l0;

import com.android.billingclient.api.d_2;

public interface b_2 {

    void a(d_2 billingResult);
}
