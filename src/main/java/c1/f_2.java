package c1;

/** A channel. */
public interface f_2 extends r_2 {
}
