package K;

/** A channel's close handler: called once with the close cause. */
public interface M_2 {
    void e(Throwable cause);
}
