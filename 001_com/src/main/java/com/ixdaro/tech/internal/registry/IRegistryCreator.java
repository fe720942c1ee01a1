package com.ixdaro.tech.internal.registry;

import com.syvirel.fwk.IRegistry;
import com.syvirel.fwk.contributions.IContributionProvider;

/**
 * Interface to centralize the creation of {@link IRegistry} objects.
 */
public interface IRegistryCreator {

  /** Creates an empty registry. */
  IRegistry create();

  /** Creates a registry from a {@link IContributionProvider}. */
  IRegistry createFromProvider(IContributionProvider provider);

}
