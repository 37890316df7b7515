// Stand-in for the billing library's purchases query listener (short name f_2).
package l0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface f_2 {

    void onQueryPurchasesResponse(d_2 billingResult, List<Purchase> purchases);
}
