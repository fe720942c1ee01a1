/*
 * Builds a new QFSRegistry on every call through the IRegistryCreator interface: create uses no
 * provider, while createFromProvider passes the given contribution provider to the constructor.
 */
package com.ixdaro.tech.composer.internal.registry;

import com.ixdaro.tech.internal.registry.IRegistryCreator;
import com.syvirel.fwk.IRegistry;
import com.syvirel.fwk.contributions.IContributionProvider;
import com.syvirel.fwk.impl.QFSRegistry;

/**
 * Registry creator that creates instances of {@link QFSRegistry} .
 */
public final class QfsRegistryCreator implements IRegistryCreator {

  @Override
  public IRegistry create() {
    return new QFSRegistry();
  }

  @Override
  public IRegistry createFromProvider(IContributionProvider provider) {
    return new QFSRegistry(provider);
  }

}
