// Stand-in for the billing library's product details listener (short name e_2).
package l0;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.List;

public interface e_2 {

    void a(d_2 billingResult, List<f_2> productDetailsList);
}
