package app.injection;

import javax.inject.Inject;

/**
 * The object {@link InstanceFactory} makes; it holds no state of its own.
 */
public class InjectionTarget {

    @Inject
    public InjectionTarget() {
    }
}
