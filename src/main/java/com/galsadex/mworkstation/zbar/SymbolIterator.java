package com.galsadex.mworkstation.zbar;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Class representing Symbol iterator.
 * This class is a Java Iterator for zbar_symbol_t.
 * In order to provide Iterator semantics, the Symbol
 * list is immutable: {@link Iterator#remove}
 * is not supported.
 *
 * <p>Since this class is not part of the Iterable hierarchy,
 * it is only useful in conjunction with a
 * <code>while</code> loop:
 * <pre>
 * while(syms.hasNext()) {
 *     Symbol sym = syms.next();
 *     ...
 * }
 * </pre>
 *
 */
public class SymbolIterator
    implements Iterator<Symbol>
{
    private Symbol current;

    SymbolIterator (Symbol first)
    {
        this.current = first;
    }

    public boolean hasNext ()
    {
        return(current != null);
    }

    public Symbol next ()
    {
        if(current == null)
            throw new NoSuchElementException("access past end of SymbolIterator");

        Symbol result = current;
        // A zero handle from next() marks the end of the list; current then becomes null, so
        // hasNext() turns false and a further next() throws.
        long data = current.next();
        if(data != 0)
            current = new Symbol(data);
        else
            current = null;
        return(result);
    }

    public void remove ()
    {
        throw new UnsupportedOperationException("SymbolIterator is immutable");
    }
}
