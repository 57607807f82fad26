package kotlinx.coroutines.channels;

/** A channel. */
public interface Channel extends SendChannel {
}
