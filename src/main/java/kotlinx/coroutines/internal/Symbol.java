/*
 * A marker object compared by identity; toString returns the name it was given, so it prints
 * readably.
 */
package kotlinx.coroutines.internal;

/** A named marker value. */
public final class Symbol {
    public final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
