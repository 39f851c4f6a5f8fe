package org.msgpack.value.impl;

import V6.c_2;

import org.msgpack.core.MessageTypeCastException;

/**
 * Default for values that are not extensions; b_2 overrides c() to return itself.
 */
abstract class a_2
        implements c_2
{
    @Override
    public boolean b()
    {
        return this.getValueType().isExtensionType();
    }

    @Override
    public V6.b_2 c()
    {
        throw new MessageTypeCastException();
    }
}
