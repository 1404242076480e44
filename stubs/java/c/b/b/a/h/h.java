/* Stand-in for Play services' task: always already completed, with a result or an exception. */
package c.b.b.a.h;

public class h<T> {
    private final T result;
    private final Exception exception;

    /** A completed task: successful when exception is null. */
    public h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Successful. */
    public boolean e() {
        return exception == null;
    }

    /** The result. */
    public T b() {
        return result;
    }

    /** On completion: the task is complete, so the listener is called at once. */
    public h<T> a(c_2<T> listener) {
        listener.a(this);
        return this;
    }
}
