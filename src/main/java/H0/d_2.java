package H0;

/** A continuation: what runs when a suspended call resumes. A failure is resumed as an {@link a1.n}. */
public interface d_2 {
    void resumeWith(Object result);
}
