/* Stand-in for the billing library's transaction details: what a stored purchase says. */
package c.a.a.a.a;

import java.util.Date;

public class g {
    /** The purchase info. */
    public final Info f;

    g(String productId, boolean autoRenewing) {
        Data data = new Data(new Date(), State.PurchasedSuccessfully, autoRenewing);
        f = new Info("{\"productId\":\"" + productId + "\",\"purchaseTime\":" + data.e.getTime()
                + ",\"autoRenewing\":" + autoRenewing + "}", data);
    }

    public static final class Info {
        /** Response data (the purchase as JSON text). */
        public final String b;
        /** Purchase data. */
        public final Data d;

        Info(String b, Data d) {
            this.b = b;
            this.d = d;
        }
    }

    public static final class Data {
        /** Purchase time. */
        public final Date e;
        /** Purchase state. */
        public final State f_2;
        /** Auto-renewing. */
        public final boolean i;

        Data(Date e, State f_2, boolean i) {
            this.e = e;
            this.f_2 = f_2;
            this.i = i;
        }
    }

    public enum State {
        PurchasedSuccessfully
    }
}
