package com.cor.router;

/** Marker of the interfaces that describe a component's routes. */
public interface RouterService {
}
