/*
 * Dagger factory whose create method returns one shared instance, held by a lazily loaded holder
 * class, while get builds a new InjectionTarget on every call.
 */
package app.injection;

import dagger.internal.Factory;

public final class InstanceFactory implements Factory<InjectionTarget> {
    public static InstanceFactory create() {
        return InstanceFactory.Holder.getInstance();
    }

    public static InjectionTarget newInstance() {
        return new InjectionTarget();
    }

    @Override
    public InjectionTarget get() {
        return newInstance();
    }

    private static final class Holder {
        private static final InstanceFactory INSTANCE = new InstanceFactory();

        static InstanceFactory getInstance() {
            return INSTANCE;
        }
    }
}
