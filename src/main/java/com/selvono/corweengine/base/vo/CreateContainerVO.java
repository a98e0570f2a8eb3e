package com.selvono.corweengine.base.vo;

import java.io.Serializable;

/** What a container (engine.container.ContainerViewPager) was made from; its holder reads nothing of it yet. */
public class CreateContainerVO implements Serializable {
}
