package c1;

public interface r_2 {
    Object d(Object value);

    Object i(H0.d_2 continuation, Object value);
}
