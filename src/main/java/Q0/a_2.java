package Q0;

/** A block with no arguments. */
public interface a_2 {
    Object invoke();
}
