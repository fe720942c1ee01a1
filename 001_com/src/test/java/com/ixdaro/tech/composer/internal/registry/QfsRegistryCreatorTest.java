/*
 * Checks QfsRegistryCreator: a registry created without contributions gives an empty IBean plugin,
 * and one built from an IContributionProvider returns the contributed FactoryValue under its key.
 * The last steps install the same provider through Registry.setContributionProvider and read the
 * value back through the static Registry.
 */
package com.ixdaro.tech.composer.internal.registry;

import static org.junit.jupiter.api.Assertions.*;

import com.syvirel.fwk.IRegistry;
import com.syvirel.fwk.Registry;
import com.syvirel.fwk.contributions.IContributionProvider;
import com.syvirel.fwk.types.IExtendedPlugin;
import com.syvirel.fwk.types.impl.Bean;
import com.syvirel.fwk.types.impl.IBean;
import com.syvirel.fwk.types.impl.FactoryValue;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class QfsRegistryCreatorTest {

  @Test
  void emptyOrFilledFromAProvider() {
    final IRegistry empty = new QfsRegistryCreator().create();
    final IExtendedPlugin<IBean> plugin = empty.getExtendedPlugin(IBean.class);
    assertTrue(plugin.keys().isEmpty());
    // Asking again for the same type returns the same plugin instance.
    assertSame(plugin, empty.getExtendedPlugin(IBean.class));
    final FactoryValue<IBean> value = new FactoryValue<>("bean", "Bean", Bean.class);
    // The provider maps IBean to a list holding one value keyed "bean".
    final IContributionProvider provider = () -> Map.of(IBean.class, List.of(value));
    assertSame(value, new QfsRegistryCreator().createFromProvider(provider).getExtendedPlugin(IBean.class).valueOf("bean"));
    // This swaps the provider behind the static Registry, which the next lookup reads. The test
    // does not restore an earlier provider.
    Registry.setContributionProvider(provider);
    assertSame(value, Registry.getExtendedPlugin(IBean.class).valueOf("bean"));
  }
}
