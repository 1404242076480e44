/* Stand-in for the billing library's processor: no store, no licence check; nothing is ever paid. */
package c.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    /** The billing callbacks. */
    public interface c_3 {
        /** Error: errorCode (1 = user cancelled), error may be null. */
        void a(int errorCode, Throwable error);

        /** Product purchased. */
        void a(String productId, g details);

        /** Purchase history restored. */
        void a();

        /** Initialised. */
        void b();
    }

    private static final Map<String, g> OWNED = new HashMap<>();
    private final c_3 handler;
    private boolean ready;

    private c_2(c_3 handler) {
        this.handler = handler;
    }

    /** Test hook: records id as owned (purchased and subscribed), bought now. */
    public static synchronized void setOwned(String id, boolean autoRenewing) {
        OWNED.put(id, new g(id, autoRenewing));
    }

    /** Test hook: forgets everything owned. */
    public static synchronized void reset() {
        OWNED.clear();
    }

    /** Billing service available. */
    public static boolean a(Context context) {
        return true;
    }

    public static c_2 a(Context context, String licenceKey, String merchantId, c_3 handler) {
        return new c_2(handler);
    }

    /** Initialise: becomes ready, then the handler hears b(). */
    public void c() {
        if (!ready) {
            ready = true;
            handler.b();
        }
    }

    public boolean d() {
        return ready;
    }

    /** One-time purchases supported. */
    public boolean e() {
        return true;
    }

    /** Subscription update supported. */
    public boolean f() {
        return true;
    }

    /** Load owned purchases: nothing to refresh from. */
    public void g() {
    }

    /** Buy: ends unpaid. */
    public void a(Activity activity, String productId) {
        cancelled();
    }

    /** Subscribe: ends unpaid. */
    public void b(Activity activity, String subscriptionId) {
        cancelled();
    }

    /** The stored transaction details, or null. */
    public g b(String id) {
        synchronized (c_2.class) {
            return OWNED.get(id);
        }
    }

    /** Purchased. */
    public boolean c(String id) {
        return b(id) != null;
    }

    /** Subscribed. */
    public boolean d(String id) {
        return b(id) != null;
    }

    private void cancelled() {
        new Handler(Looper.getMainLooper()).post(() -> handler.a(1, null));
    }
}
