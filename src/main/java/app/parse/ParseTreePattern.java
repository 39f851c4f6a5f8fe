/*
 * Bundles a pattern string, an int kind, a parse tree and an ANTLR ParseTreePatternMatcher; the
 * constructor stores each argument unchanged in a final field.
 */
package app.parse;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.pattern.ParseTreePatternMatcher;

public class ParseTreePattern {

    private final ParseTreePatternMatcher matcher;

    private final String pattern;

    private final int kind;

    private final ParseTree tree;

    public ParseTreePattern(ParseTreePatternMatcher matcher, String pattern, int kind, ParseTree tree) {
        this.matcher = matcher;
        this.kind = kind;
        this.pattern = pattern;
        this.tree = tree;
    }
}
