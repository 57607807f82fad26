package H0;

/** The context a coroutine runs in. */
public interface i_2 {
}
