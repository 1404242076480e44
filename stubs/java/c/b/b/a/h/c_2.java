/* Stand-in for Play services' task completion listener. */
package c.b.b.a.h;

public interface c_2<T> {
    void a(h<T> task);
}
