/*
 * An abstract base that holds a feed's URL and the callback for its records. Subclasses implement
 * parse, and ParseContext lets inner listeners reach the enclosing parser.
 */
package unnamed;

/**
 * A feed at a URL whose records go to a callback once parsed.
 */
public abstract class FeedParser {

    final String feedUrl;
    final RecordsCallback callback;

    FeedParser(String feedUrl, RecordsCallback callback) {
        this.feedUrl = feedUrl;
        this.callback = callback;
    }

    /** What the element listeners of one parse share: the parser. */
    final class ParseContext {
        final FeedParser parser = FeedParser.this;
    }

    public abstract void parse();
}
