// Stand-in for the billing library's purchases query parameters (short name h_2).
package l0;

public class h_2 {

    private final String productType;

    private h_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {

        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public h_2 a() {
            // Null type passes; library throws.
            return new h_2(productType);
        }
    }
}
