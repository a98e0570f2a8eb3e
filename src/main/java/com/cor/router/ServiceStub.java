package com.cor.router;

/**
 * Registers the route interface T of a component: T is read from the subclass's type argument,
 * initModule() names the component (the scheme of its URIs).
 */
public abstract class ServiceStub<T extends RouterService> {
    public abstract String initModule();
}
