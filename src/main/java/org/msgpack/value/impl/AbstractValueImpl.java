package org.msgpack.value.impl;

import org.msgpack.core.MessageTypeCastException;
import org.msgpack.value.ImmutableExtensionValue;

/**
 * Default for values that are not extensions; ExtensionValueImpl overrides asExtensionValue() to
 * return itself.
 */
abstract class AbstractValueImpl
        extends AbstractImmutableValue
{
    @Override
    public boolean isExtensionValue()
    {
        return this.getValueType().isExtensionType();
    }

    @Override
    public ImmutableExtensionValue asExtensionValue()
    {
        throw new MessageTypeCastException();
    }
}
